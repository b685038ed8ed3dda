/*
 * Stamps each record with the disabling user and time before the disable transaction. It adds the
 * disabler and disabledate fields to the preloaded properties. It then loads the current user once
 * from bos_user and writes that user and one shared Date instance to every record in the batch.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 基础数据禁用插件
 */
public class BaseDataDisablePlugin extends AbstractOperationServicePlugIn {
    /**
     * Entity id used to load the current user's record.
     */
    public static final String bos_user_entityID = "bos_user";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // 添加禁用人、禁用日期属性的预加载
        e.getFieldKeys().add("disabler");
        e.getFieldKeys().add("disabledate");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] objs = e.getDataEntities();
        if (objs == null) {
            return;
        }
        // 填写禁用人、禁用日期字段
        // 获取当前用户
        DynamicObjectType userDT = EntityMetadataCache.getDataEntityType(bos_user_entityID);
        // The request user id is a string, and parseLong throws if it is not numeric.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        DynamicObject disabler = BusinessDataReader.loadSingle(userId, userDT);
        // One timestamp is shared, so all records disabled together show the same date.
        Date disabledate = new Date();
        for (DynamicObject obj : objs) {
            obj.set("disabler", disabler);
            obj.set("disabledate", disabledate);
        }
    }
}
