/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper.parameter;

import kd.bos.host.Store;

public class SystemParamServiceHelper {

    /**
     * The bill parameter the run was given as "<entity>.<key>"; null when none.
     */
    public static Object getBillParameter(String entityName, String key) {
        return Store.parameters().get(entityName + "." + key);
    }
}
