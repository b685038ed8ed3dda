/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Returns the text itself: the stand-in holds no translations.
     */
    public static String loadKDString(String text, String resourceId, String projectName, Object... args) {
        return text;
    }
}
