/*
 * Preloads the control strategy, org and create org fields for base data submit. After the
 * transaction, it passes each submitted record to BaseDataServiceHelper.baseDataSubmitHandler with
 * a null second argument. A null entity array returns early.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 基础数据提交插件
 */
public class BaseDataSubmitPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // These three fields are loaded so they are present on the records handed to the submit
        // handler.
        e.getFieldKeys().add("ctrlstrategy");
        e.getFieldKeys().add("org");
        e.getFieldKeys().add("createorg");
    }

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		DynamicObject[] objs = e.getDataEntities();
		if (objs == null) {
			return;
		}
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);
		DynamicObject[] objs = e.getDataEntities();
		if (objs == null) {
			return;
		}
		for (DynamicObject obj : objs) {
			BaseDataServiceHelper.baseDataSubmitHandler(obj, null);
		}
	}
}
