/*
 * Reads the current token as text with no type check, so any scalar is accepted. An object or
 * array gives the default, here null.
 */
package converters;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

import jsonmapper.JsonMapper;

/**
 * Parses a json value into its text; a number or boolean gives its text, a json null gives null.
 */
public class StringConverter extends JsonMapper<String> {
    @Override
    public String parseObject(JsonParser jsonParser) throws IOException {
        return jsonParser.getValueAsString(null);
    }
}
