/*
 * Constant holder for runtime permission request codes; the private constructor prevents any
 * instances.
 */
package permissions;

/**
 * Request codes of the app's runtime permission requests, which come back in
 * onRequestPermissionsResult.
 */
public final class PermissionCodes {

    public static final int STORAGE = 1;

    private PermissionCodes() {
    }
}
