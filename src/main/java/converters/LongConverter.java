/*
 * Turns the token the parser already stands on into a Long; the caller must have advanced the
 * parser onto the value first.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jsonmapper.JsonMapper;

/**
 * Parses a json number into Long; a json null gives null.
 */
public class LongConverter extends JsonMapper<Long> {
    @Override
    public Long parseObject(JsonParser jsonParser) throws IOException {
        if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            return null;
        }
        // A fraction is truncated, and a number outside the long range makes Jackson throw rather
        // than wrap.
        return jsonParser.getLongValue();
    }
}
