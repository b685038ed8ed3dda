/*
 * Before the enable transaction, clears the disabler and disabledate fields on each record, so an
 * enabled record carries no disable stamp.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 基础数据启用插件
 */
public class BaseDataEnablePlugin extends AbstractOperationServicePlugIn {

    /**
     * These are the same two fields the disable plugin fills in.
     */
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
        // 设置禁用人、禁用日期字段为空
        for (DynamicObject obj : objs) {
            obj.set("disabler", null);
            obj.set("disabledate", null);
        }
    }
}
