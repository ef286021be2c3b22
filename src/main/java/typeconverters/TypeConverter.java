package typeconverters;

/**
 * Parses and writes a value of type T that has no mapper of its own, as LoganSquare's converters
 * do.
 */
public interface TypeConverter<T> extends com.bluelinelabs.logansquare.typeconverters.TypeConverter<T> {
}
