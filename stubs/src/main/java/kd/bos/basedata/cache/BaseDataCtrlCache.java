/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.basedata.cache;

import kd.bos.host.Store;

public class BaseDataCtrlCache {

    public static void clearBaseDataUseRange(String entityName, Long orgId) {
        Store.record("BaseDataCtrlCache.clearBaseDataUseRange " + entityName + " " + orgId);
    }
}
