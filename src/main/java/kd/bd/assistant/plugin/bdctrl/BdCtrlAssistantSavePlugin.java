/*
 * Save operation plugin for controlled assistant data. Its only job is to register
 * BdCtrlAssistantSaveValidator, so each record in the save is checked by that validator.
 */
package kd.bd.assistant.plugin.bdctrl;

import kd.bd.assistant.plugin.bdctrl.validator.BdCtrlAssistantSaveValidator;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * 基础资料-会计受控辅助资料管理-保存服务插件<br>
 */
public class BdCtrlAssistantSavePlugin extends AbstractOperationServicePlugIn {

	/**
	 * 添加校验器<br>
	 */
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new BdCtrlAssistantSaveValidator());
	}
}
