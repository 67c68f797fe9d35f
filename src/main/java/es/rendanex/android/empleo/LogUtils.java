package es.rendanex.android.empleo;

import android.util.Log;

/**
 * Helper class for logging on Android.
 */
public class LogUtils {

    // Always tag with this constant only
    private static final String LOG_PREFIX = "minhac_";
    /**
     * Android's limit on the length of a log tag.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private static boolean useAndroidLogging = true;

    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

    /**
     * Always combines the tag with a custom prefix.
     *
     * @param str This is the tag
     * @return The final tag to print to logCat
     */
    public static String makeLogTag(String str) {
            // Names longer than 16 characters (23 minus the 7 of "minhac_") are cut to 15, so the
            // tag is at most 22 characters. For example, "SearchResultsActivity" (21) becomes
            // "minhac_SearchResultsAc".
            if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
                return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
            }
            return LOG_PREFIX + str;

    }

    /**
     * Uses the class as tag.
     * @param cls Generates tag from given class
     * @return The final tag to print to logCat
     */
    public static String makeLogTag(Class cls) {
        // Uses the simple name, so classes with the same simple name in different packages share a
        // tag.
        return makeLogTag(cls.getSimpleName());
    }

    public static void setUseAndroidLogging(boolean useAndroidLogging) {
        LogUtils.useAndroidLogging = useAndroidLogging;
    }

    /**
     * Writes to standard output as "tag - message", whatever useAndroidLogging holds.
     */
    public static void LOGD(final String tag, String message) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);

    }

    /**
     * The cause is not printed.
     */
    public static void LOGD(final String tag, String message, Throwable cause) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);

    }

    public static void LOGV(final String tag, String message) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);

    }

    public static void LOGV(final String tag, String message, Throwable cause) {

        if(useAndroidLogging) {}
        System.out.println(tag + " - " +message);
    }

    /**
     * Only the info level goes to android.util.Log; the other levels print to standard output.
     */
    public static void LOGI(final String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
        Log.i(tag, message, cause);
    }

    public static void LOGW(final String tag, String message) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);

    }

    public static void LOGW(final String tag, String message, Throwable cause) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);
    }

    public static void LOGE(final String tag, String message) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);

    }

    public static void LOGE(final String tag, String message, Throwable cause) {
            if(useAndroidLogging) {}
            System.out.println(tag + " - " +message);
    }

    private LogUtils() {
    }

}
