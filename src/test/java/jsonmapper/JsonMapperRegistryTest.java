/*
 * Checks that the registry parses a JSON object into a map from key to a value of the requested
 * class. With List.class, nested objects come back as maps and JSON scalars as plain Java values.
 * A class the registry has no mapper for is refused with NoSuchMapperException.
 */
package jsonmapper;

import com.bluelinelabs.logansquare.NoSuchMapperException;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class JsonMapperRegistryTest {

    private static InputStream json(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parsesAFeedOfListsOfObjects() throws Exception {
        Map<String, List> feed = JsonMapperRegistry.parseMap(json("{"
                + "\"Nature\": [{\"name\": \"Sea\", \"url\": \"http://localhost:8089/sea.mp4\", \"size\": 1024,"
                + " \"ratio\": 1.5, \"pro\": false, \"tags\": [\"blue\", 2], \"thumb\": null,"
                + " \"author\": {\"name\": \"Ann\"}},"
                + " {\"name\": \"Hill\"}],"
                + " \"Empty\": [], \"Gone\": null}"), List.class);

        assertEquals(3, feed.size());
        List nature = feed.get("Nature");
        assertEquals(2, nature.size());
        Map sea = (Map) nature.get(0);
        assertEquals("Sea", sea.get("name"));
        assertEquals("http://localhost:8089/sea.mp4", sea.get("url"));
        // Whole numbers come back as Long and decimals as Double; the same holds inside mixed
        // lists such as tags.
        assertEquals(1024L, sea.get("size"));
        assertEquals(1.5, sea.get("ratio"));
        assertEquals(false, sea.get("pro"));
        assertEquals(Arrays.asList("blue", 2L), sea.get("tags"));
        // A JSON null is kept as a key mapped to null rather than dropped, both inside objects and
        // at the top level, as Gone shows.
        assertTrue(sea.containsKey("thumb"));
        assertNull(sea.get("thumb"));
        assertEquals("Ann", ((Map) sea.get("author")).get("name"));
        assertEquals("Hill", ((Map) nature.get(1)).get("name"));
        assertTrue(feed.get("Empty").isEmpty());
        assertTrue(feed.containsKey("Gone"));
        assertNull(feed.get("Gone"));
    }

    @Test
    public void parsesTypedValuesAndRefusesATypeWithoutMapper() throws Exception {
        Map<String, Integer> counts = JsonMapperRegistry.parseMap(json("{\"a\": 3, \"b\": null}"), Integer.class);
        assertEquals(Integer.valueOf(3), counts.get("a"));
        // A null value stays null in the typed parse instead of failing it.
        assertNull(counts.get("b"));

        try {
            // The refusal comes even for an empty object, so it happens before any value is
            // mapped.
            JsonMapperRegistry.parseMap(json("{}"), JsonMapperRegistryTest.class);
            fail();
        } catch (NoSuchMapperException expected) {
        }
    }
}
