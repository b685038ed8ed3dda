/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

public class DeleteServiceHelper {

    public static void delete(DynamicObjectType type, Object[] pks) {
        for (Object pk : pks) {
            Store.remove(type.getName(), pk);
        }
    }
}
