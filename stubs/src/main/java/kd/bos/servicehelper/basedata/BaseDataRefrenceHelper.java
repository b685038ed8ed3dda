/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper.basedata;

import kd.bos.host.Store;

public class BaseDataRefrenceHelper {

    /**
     * True when another stored object refers to this one.
     */
    public static boolean isRefrenced(String entityName, Object pk) {
        return Store.isReferenced(entityName, pk);
    }
}
