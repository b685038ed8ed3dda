/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.basedata.cache;

import kd.bos.host.Store;

public class BaseDataCtrlCacheMrg {

    public static String getType4BaseDataFilter() {
        return "BaseDataFilter";
    }

    public static void clearCache(String type, String key) {
        Store.record("BaseDataCtrlCacheMrg.clearCache " + type + " " + key);
    }
}
