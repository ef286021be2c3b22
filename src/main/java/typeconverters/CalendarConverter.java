package typeconverters;

import com.bluelinelabs.logansquare.typeconverters.DefaultCalendarConverter;

import java.util.Calendar;

/**
 * Parses and writes a Calendar as ISO 8601 text in UTC (yyyy-MM-dd'T'HH:mm:ss.SSSZ).
 */
public class CalendarConverter extends DefaultCalendarConverter implements TypeConverter<Calendar> {
}
