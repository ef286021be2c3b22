package registry;

import com.bluelinelabs.logansquare.util.SimpleArrayMap;

/**
 * Map from a class to what is registered for it, kept in LoganSquare's compact array map.
 */
public class ClassKeyedMap<K, V> extends SimpleArrayMap<K, V> {
}
