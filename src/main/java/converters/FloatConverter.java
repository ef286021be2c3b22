/*
 * Turns the token the parser already stands on into a Float; the caller must have advanced the
 * parser onto the value first.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jsonmapper.JsonMapper;

/**
 * Parses a json number into Float; a json null gives null.
 */
public class FloatConverter extends JsonMapper<Float> {
    @Override
    public Float parseObject(JsonParser jsonParser) throws IOException {
        if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            return null;
        }
        // A number with more precision than a float holds is rounded to about seven significant
        // digits.
        return jsonParser.getFloatValue();
    }
}
