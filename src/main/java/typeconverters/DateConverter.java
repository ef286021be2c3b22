package typeconverters;

import com.bluelinelabs.logansquare.typeconverters.DefaultDateConverter;

import java.util.Date;

/**
 * Parses and writes a Date as ISO 8601 text in UTC (yyyy-MM-dd'T'HH:mm:ss.SSSZ).
 */
public class DateConverter extends DefaultDateConverter implements TypeConverter<Date> {
}
