/*
 * Build-time constants; isMasterEnvironment is true only while ENVIRONMENT equals the literal
 * master.
 */
package im.getsocial.sdk.core;

public final class GetSocialBuildConfig {
    public static final String VERSION_NAME = "1.0.0";
    public static final String ENVIRONMENT = "master";
    public static final String API_VERSION = "1";

    public static boolean isMasterEnvironment() {
        return "master".equals(ENVIRONMENT);
    }
}
