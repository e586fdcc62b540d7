package app.config;

/**
 * Umeng analytics keys. The app's own keys are not part of the sources, so analytics starts
 * without them (events are not sent on debug builds anyway).
 */
public class UmengConfig {
    public static final String appKey = "";
    public static final String pushSecret = "";
}
