/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

/**
 * The host's base data handlers; the stand-in records what each is handed.
 */
public class BaseDataServiceHelper {

    public static void baseDataAddnewHandler(DynamicObject dataEntity, Long useOrgId) {
        record("baseDataAddnewHandler", dataEntity);
    }

    public static void baseDataSubmitHandler(DynamicObject dataEntity, Long useOrgId) {
        record("baseDataSubmitHandler", dataEntity);
    }

    public static void baseDataDeleteHandler(DynamicObject dataEntity, Long useOrgId) {
        record("baseDataDeleteHandler", dataEntity);
    }

    public static void handleModify(DynamicObject dataEntity) {
        record("handleModify", dataEntity);
    }

    public static void orgAddnewHandler(Long orgId) {
        Store.record("BaseDataServiceHelper.orgAddnewHandler " + orgId);
    }

    private static void record(String handler, DynamicObject dataEntity) {
        Store.record("BaseDataServiceHelper." + handler + " " + dataEntity.getDataEntityType().getName() + " "
                + dataEntity.getPkValue());
    }
}
