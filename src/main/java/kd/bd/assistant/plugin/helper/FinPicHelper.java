package kd.bd.assistant.plugin.helper;

/**
 * Image paths of the financial base data.
 */
public class FinPicHelper {

    /**
     * A full image URL (scheme://host[:port]/path) becomes its path; a relative path stays as it is.
     */
    public static String getRelativePath(String url) {
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
    }
}
