/*
 * Hands the whole object to the mapper registered for Object, so every member value, including
 * nested arrays and objects, follows ObjectConverter's rules.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.Map;

import jsonmapper.JsonMapper;
import jsonmapper.JsonMapperRegistry;

/**
 * Parses a json object into a Map by name, whose values are parsed as {@link ObjectConverter}
 * does.
 */
public class MapConverter extends JsonMapper<Map<String, Object>> {
    @Override
    public Map<String, Object> parseObject(JsonParser jsonParser) throws IOException {
        return JsonMapperRegistry.requireMapper(Object.class).parseMap(jsonParser);
    }
}
