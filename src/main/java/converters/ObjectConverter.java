/*
 * Picks the Java type from the current token alone and hands objects and arrays to the Map and
 * List mappers. Those mappers come back here for each nested value, so nesting of any depth is
 * followed by recursion.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jsonmapper.JsonMapper;
import jsonmapper.JsonMapperRegistry;

/**
 * Parses any json value: null, Boolean, Long for a whole number, Double for a fraction, String,
 * Map for an object and List for an array.
 */
public class ObjectConverter extends JsonMapper<Object> {
    @Override
    public Object parseObject(JsonParser jsonParser) throws IOException {
        switch (jsonParser.getCurrentToken()) {
            case VALUE_FALSE:
                return false;
            case VALUE_TRUE:
                return true;
            case VALUE_NUMBER_INT:
                // Every whole number becomes a Long, even a small one: 5 gives 5L, never an
                // Integer.
                return jsonParser.getLongValue();
            case VALUE_NUMBER_FLOAT:
                return jsonParser.getDoubleValue();
            case VALUE_STRING:
                return jsonParser.getText();
            case START_OBJECT:
                return JsonMapperRegistry.requireMapper(Map.class).parseObject(jsonParser);
            case START_ARRAY:
                return JsonMapperRegistry.requireMapper(List.class).parseObject(jsonParser);
            // VALUE_NULL lands here, as does any token that starts no value, such as an end token.
            default:
                return null;
        }
    }
}
