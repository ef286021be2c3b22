/*
 * A one-method callback that reports a permission request's outcome as a single boolean.
 */
package callback;

/**
 * Told once whether the requested permission group was granted.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
