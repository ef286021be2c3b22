/*
 * Holds a single resource identifier constant; the private constructor blocks instantiation.
 */
package app.common;

public final class PlayServicesConstants {
    public static final int common_google_play_services_unknown_issue = 2131886174;

    private PlayServicesConstants() {
    }

}
