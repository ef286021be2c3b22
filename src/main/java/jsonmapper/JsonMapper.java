/*
 * Provides a base for streaming Jackson parsers that turn JSON into objects of type T. Subclasses
 * supply parseObject for one value, and parseList and parseMap call it once per array element or
 * object field. Each method needs the parser already positioned on a particular token, and
 * parseMapStream arranges that for a raw stream. The parser is shared with parseObject, which must
 * leave it on the last token of the value it consumed so that the next nextToken call lands on the
 * following element or field.
 */
package jsonmapper;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to simplify parsing json into object. An instance of JsonMapper allows for easy delegation of parsing responsibility for
 * any parseable object.
 *
 * @param <T> The class type to parse into
 */
public abstract class JsonMapper<T> {
    /**
     * Parse a list of json objects of the type T from the JsonParser
     *
     * @param jsonParser The JsonParser to parse from
     * @return A {@link java.util.List} with the objects
     */
    public List<T> parseList(JsonParser jsonParser) throws IOException {
        List<T> list = new ArrayList<T>();

        // The parser must already sit on START_ARRAY. Otherwise the list comes back empty and no
        // tokens are consumed, so a caller that has not advanced past a field name gets nothing.
        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                list.add(parseObject(jsonParser));
            }
        }

        return list;
    }

    /**
     * Parse a map of json objects of the type T from the JsonParser
     *
     * @param jsonParser The JsonParser to parse from
     * @return A {@link java.util.Map} with the objects
     */
    public Map<String, T> parseMap(JsonParser jsonParser) throws IOException {
        Map<String, T> objectMap = new HashMap<String, T>();

        // The parser must already sit on START_OBJECT. Each pass moves to a FIELD_NAME, reads its
        // name, then steps onto the value. A repeated key overwrites the earlier entry, because
        // HashMap put replaces the old value.
        while(jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String key = jsonParser.getCurrentName();
            jsonParser.nextToken();

            // A JSON null is stored directly as a null value, so parseObject never sees VALUE_NULL
            // here.
            if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                objectMap.put(key, null);
            } else {
                T obj = parseObject(jsonParser);
                objectMap.put(key, obj);
            }
        }

        return objectMap;
    }

    /**
     * Parse a map of json objects of the type T from the InputStream.
     *
     * @param inputStream The InputStream to parse from
     * @return A {@link java.util.Map} with the objects
     */
    public Map<String, T> parseMapStream(InputStream inputStream) throws IOException {
        JsonParser parser = JsonMapperRegistry.factory.createParser(inputStream);
        // This moves the parser onto the root START_OBJECT, which parseMap requires before its own
        // first nextToken.
        parser.nextToken();
        return parseMap(parser);
    }

    /**
     * Parse the Json from the JsonParser into the class type used with this mapper
     *
     * @param jsonParser The JsonParser to parse from
     * @return A parsed object with the type of this mapper
     */
    public abstract T parseObject(JsonParser jsonParser) throws IOException;
}
