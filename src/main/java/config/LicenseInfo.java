/*
 * Holds three values fixed at construction and returns them as given; the salt array is neither
 * copied in nor out, so a change through any reference to it shows in every other.
 */
package config;

/**
 * What a section's licence check needs: whether it runs, and the key and salt it checks with.
 */
public class LicenseInfo {

    private final boolean licenseCheckEnabled;
    private final String licenseKey;
    private final byte[] licenseSalt;

    public LicenseInfo(boolean licenseCheckEnabled, String licenseKey, byte[] licenseSalt) {
        this.licenseCheckEnabled = licenseCheckEnabled;
        this.licenseKey = licenseKey;
        this.licenseSalt = licenseSalt;
    }

    public boolean isLicenseCheckEnabled() {
        return licenseCheckEnabled;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public byte[] getLicenseSalt() {
        return licenseSalt;
    }
}
