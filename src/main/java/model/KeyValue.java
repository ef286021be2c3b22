/*
 * Contract for objects that expose a name and a matching value.
 */
package model;

public interface KeyValue {
    String getName();

    String getValue();
}
