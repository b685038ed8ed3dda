/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * selectFields is ignored and every field comes back, while the host returns only the listed
     * fields.
     */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        return Store.query(entityName, filters).stream().findFirst().orElse(null);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !Store.query(entityName, filters).isEmpty();
    }
}
