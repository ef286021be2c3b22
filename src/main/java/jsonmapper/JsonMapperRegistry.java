/*
 * Keeps a registry that resolves a JsonMapper for a class. Built-in converters for common boxed
 * types and collections are found first. Otherwise the registry falls back to a generated class
 * loaded by a naming convention. Successful lookups are stored in a concurrent map, so later calls
 * skip reflection. parseMap is the stream entry point and chains requireMapper into the mapper's
 * parseMapStream. All parsers come from the one shared factory.
 */
package jsonmapper;

import com.bluelinelabs.logansquare.NoSuchMapperException;
import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import converters.BooleanConverter;
import converters.DoubleConverter;
import converters.FloatConverter;
import converters.IntegerConverter;
import converters.ListConverter;
import converters.LongConverter;
import converters.MapConverter;
import converters.ObjectConverter;
import converters.StringConverter;
import registry.ClassKeyedMap;
import typeconverters.CalendarConverter;
import typeconverters.DateConverter;
import typeconverters.TypeConverter;

/**
 * The registry class for declaring which {@link jsonmapper.JsonMapper}s and {@link typeconverters.TypeConverter}s should be applied when parsing json objects
 */
public class JsonMapperRegistry {
    /**
     * These single instances let both the interface key and the concrete key (List and ArrayList,
     * Map and HashMap) resolve to the same converter object.
     */
    private static final ListConverter listConverter = new ListConverter();
    private static final MapConverter mapConverter = new MapConverter();

    /**
     * Lookup matches the exact class only, so a subclass of a registered type is not found here
     * and goes to the reflective fallback instead.
     */
    private static final Map<Class, JsonMapper> mappers = new ConcurrentHashMap<Class, JsonMapper>();
    static {
        mappers.put(String.class, new StringConverter());
        mappers.put(Integer.class, new IntegerConverter());
        mappers.put(Long.class, new LongConverter());
        mappers.put(Float.class, new FloatConverter());
        mappers.put(Double.class, new DoubleConverter());
        mappers.put(Boolean.class, new BooleanConverter());
        mappers.put(Object.class, new ObjectConverter());
        mappers.put(List.class, listConverter);
        mappers.put(ArrayList.class, listConverter);
        mappers.put(Map.class, mapConverter);
        mappers.put(HashMap.class, mapConverter);
    }

    private static final ConcurrentHashMap<Object, JsonMapper> cache =
            new ConcurrentHashMap<Object, JsonMapper>();

    /**
     * This must be declared before the static block below. Static initializers run in textual
     * order, and registerConverter would otherwise write to a null map.
     */
    private static final ClassKeyedMap<Class, TypeConverter> typeConverters =
            new ClassKeyedMap<Class, TypeConverter>();
    static {
        registerConverter(Date.class, new DateConverter());
        registerConverter(Calendar.class, new CalendarConverter());
    }

    /**
     * Jackson's JsonFactory can be shared across threads, and parseMapStream creates every parser
     * from this single instance.
     */
    public static final JsonFactory factory = new JsonFactory();

    /**
     * Looks up the exact class first. On a miss it loads and instantiates a no-argument class
     * named after the class's binary name plus "$$JsonObjectMapper"; for a class a.User that is
     * a.User$$JsonObjectMapper. Any failure, such as a missing class or no accessible constructor,
     * returns null. Only successes are stored, so a class without a mapper repeats the reflective
     * attempt on every call. Two threads missing at once may each build an instance, and the last
     * put wins.
     */
    static <E> JsonMapper<E> findMapper(final Class<E> clazz) {
	    	JsonMapper<E> mapper = (JsonMapper<E>) mappers.get(clazz);
	
	        if (mapper == null) {
	            try {
	                mapper = (JsonMapper<E>) Class.forName(clazz.getName() + "$$JsonObjectMapper").newInstance();
	            } catch (Exception e) {
	                // Fall through and return null
	            }
	
	            if (mapper != null) {
	                try {
	                    mappers.put(clazz, mapper);
	                } catch (Exception e) {
	                    // ignore
	                }
	            }
	        }
	
	        return mapper;
	    }

    /**
     * Same as {@link #findMapper(Class)} but throws a {@link com.bluelinelabs.logansquare.NoSuchMapperException}
     * rather than returning null if a mapper is not found.
     * @param clazz The class for which the mapper was queried.
     * @throws com.bluelinelabs.logansquare.NoSuchMapperException  if no mapper was found.
     */
    public static <E> JsonMapper<E> requireMapper(final Class<E> clazz) {
        // requireMapper turns findMapper's null result into an exception, so callers never receive
        // a null mapper.
        JsonMapper<E> mapper = findMapper(clazz);
        if (mapper == null) {
            throw new NoSuchMapperException(clazz);
        }
        return mapper;
    }

    public static <E> Map<String, E> parseMap(InputStream inputStream, Class<E> type) throws IOException {
        // The type names the map's value type. The mapper is resolved before any bytes are read,
        // so an unknown type fails without consuming the stream.
        return requireMapper(type).parseMapStream(inputStream);
    }

    public static <E> void registerConverter(Class<E> clazz, TypeConverter<E> typeConverter) {
        // Registering a class again replaces its earlier converter.
        typeConverters.put(clazz, typeConverter);
    }
}
