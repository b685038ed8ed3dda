package kd.bd.assistant.plugin.basedata;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 编码规则--编码字段，保存前判断数据库是否存在相同的编码，存在则界面提示“编码已存在”
 */
public class PeriodTypeSaveOpPlugin extends AbstractOperationServicePlugIn {

	/**
	 * Registers the number and name check so it runs before the save transaction.
	 */
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		// 保存前提示编码是否存在
		e.addValidator(new PeriodTypeSaveValidator());
	}

	// 保存前补充创建人
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		// The user id is parsed as a Long for creator; a non-numeric id throws
		// NumberFormatException. Creator and create date are set on new rows only.
		String userid = RequestContext.get().getUserId();
		for (DynamicObject obj : this.dataEntities) {
			if (!obj.getDataEntityState().getFromDatabase()) {
				obj.setItem("creator", Long.valueOf(userid));
				obj.setItem("createdate", new Date());
			}
			// Every saved row gets the same fixed organisation value, overwriting whatever was
			// set.
			obj.setItem("orgfield", 266305);
		}
	}
}
