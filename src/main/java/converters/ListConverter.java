/*
 * Hands the whole array to the mapper registered for Object, so each element, including nested
 * arrays and objects, follows ObjectConverter's rules.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.List;

import jsonmapper.JsonMapper;
import jsonmapper.JsonMapperRegistry;

/**
 * Parses a json array into a List whose items are parsed as {@link ObjectConverter} does.
 */
public class ListConverter extends JsonMapper<List<Object>> {
    @Override
    public List<Object> parseObject(JsonParser jsonParser) throws IOException {
        return JsonMapperRegistry.requireMapper(Object.class).parseList(jsonParser);
    }
}
