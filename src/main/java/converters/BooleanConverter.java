/*
 * A JsonMapper for Boolean that reads only the parser's current token, without advancing it.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jsonmapper.JsonMapper;

/**
 * Parses a json true or false into Boolean; a json null gives null.
 */
public class BooleanConverter extends JsonMapper<Boolean> {
    @Override
    public Boolean parseObject(JsonParser jsonParser) throws IOException {
        // Checked first because getBooleanValue throws on any token other than true or false, null
        // included.
        if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            return null;
        }
        return jsonParser.getBooleanValue();
    }
}
