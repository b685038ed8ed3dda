/*
 * Save operation plugin for controlled assistant data types. It registers
 * BdCtrlAssistantTypeSaveValidator as the save check. After the save transaction commits, it
 * copies each saved non-leaf group's ctrlview down to every group that has the same creating
 * organization and whose longnumber starts with the group's own. Each entity is handled on its
 * own. A KDBizException raised while syncing one entity is turned by buildErrMessage into an error
 * on operationResult, and that entity is dropped from the array handed to later steps.
 */
package kd.bd.assistant.plugin.bdctrl;

import java.util.ArrayList;
import java.util.List;

import kd.bd.assistant.plugin.bdctrl.validator.BdCtrlAssistantTypeSaveValidator;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 基础资料-会计受控数据类型-保存服务插件<br>
 */
public class BdCtrlAssistantTypeSavePlugin extends AbstractOperationServicePlugIn{

	public static final String PROP_CTRLVIEW = "ctrlview";

	/**
	 * 添加校验器<br>
	 */
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new BdCtrlAssistantTypeSaveValidator());
	}

	/**
	 * 操作执行完成提交事务后<br>
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		// With no entities there is nothing to sync, and the entity array is left as it was.
		if (null == e.getDataEntities()){ return;}
		if (e.getDataEntities().length <= 0){ return;}

		List<DynamicObject> successObjs = new ArrayList<DynamicObject>();
		for (DynamicObject dataEntity : e.getDataEntities()) {
			try {
				// When createorg is missing or is neither a DynamicObject nor a Long, createOrgid
				// stays 0, and the later createorg filter then compares against 0.
				Long createOrgid = 0L;
				if (dataEntity.get("createorg") != null && dataEntity.get("createorg") instanceof DynamicObject) {
					DynamicObject createorg = dataEntity.getDynamicObject("createorg");
					createOrgid = (Long) createorg.getPkValue();
				} else if (dataEntity.get("createorg") != null && dataEntity.get("createorg") instanceof Long) {
					createOrgid = dataEntity.getLong("createorg");
				}

				if (dataEntity.getPkValue() != null) {
					// Reads the stored longnumber and isleaf for this id rather than relying on
					// the entity's own fields.
					DynamicObject queryOne = QueryServiceHelper.queryOne("bd_ctrlassistdatatype", "longnumber,isleaf", new QFilter[] { new QFilter("id", "=", dataEntity.getPkValue()) });
					boolean isleaf = queryOne.getBoolean("isleaf");
					if (!isleaf) {
						// 非末级分组：将业务视图同步到同一创建组织下的所有下级分组
						String longnumber = queryOne.getString("longnumber");
						// The like filter on longnumber plus % also matches the group itself:
						// longnumber 01 loads 01 and anything beginning with 01, such as 0101,
						// limited to the same createorg.
						DynamicObject[] datatypes = BusinessDataServiceHelper.load("bd_ctrlassistdatatype", "id,ctrlview", new QFilter[] {
								new QFilter("longnumber", "like", longnumber + "%"), new QFilter("createorg", "=", createOrgid) });
						for (DynamicObject datatype : datatypes) {
							datatype.set("ctrlview", dataEntity.get("ctrlview"));
						}
						// All matching groups are saved in one call, after the loop has set
						// ctrlview on each.
						SaveServiceHelper.save(datatypes);
					}
				}
				successObjs.add(dataEntity);
			} catch (KDBizException exp) {
				// Only KDBizException is caught here, and the failing entity is left out of
				// successObjs.
				this.operationResult.addErrorInfo(buildErrMessage(dataEntity, exp));
			}
		}

		// The entities handed to later steps are replaced with those whose sync did not fail.
		e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
	}
	
	/**
	 * 错误消息补充参数<br>
	 */
	private ValidationErrorInfo buildErrMessage(DynamicObject obj, KDBizException exp) {
		Object pkId = obj.getPkValue();
		int dataIndex = 0;
		int rowIndex = 0;
		ErrorLevel errorLevel = ErrorLevel.Error;
		String msg = exp.getMessage();

		// Data index and row index are fixed at 0, and the error code is taken from the
		// exception's error code.
		ValidationErrorInfo info = new ValidationErrorInfo("", pkId, dataIndex, rowIndex, exp.getErrorCode().getCode(),
				ResManager.loadKDString("物料保存同步物料多计量单位", "BdCtrlAssistantTypeSavePlugin_0", "bos-bd-opplugin", new Object[0]), msg, errorLevel);

		return info;
	}
}
