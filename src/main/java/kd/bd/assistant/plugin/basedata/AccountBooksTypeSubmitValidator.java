/*
 * Checks each account book type's number and name against the FNumber and FName columns of
 * T_bd_accounttype through BaseDataUtils.checkAccountBooksTypeIsExist. Each value found adds a
 * separate message.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bd.assistant.plugin.util.BaseDataUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class AccountBooksTypeSubmitValidator extends AbstractValidator {
	   @Override
	   public void validate() {
	      for (ExtendedDataEntity dataEntity : this.dataEntities) {
	         String number = (String) dataEntity.getObjectByName("number");
	         //校验编码是否存在
	         if (BaseDataUtils.checkAccountBooksTypeIsExist("FNumber", number, "T_bd_accounttype")) {
	            // The two checks are independent, so one record can get both the number message
	            // and the name message.
	            addMessage(dataEntity, ResManager.loadKDString("编码已存在!", "AccountBooksTypeSubmitValidator_3", "bos-bd-opplugin"));
	         }
	         String name = (String) dataEntity.getObjectByName("name");
	         //校验名称是否存在
	         if (BaseDataUtils.checkAccountBooksTypeIsExist("FName", name, "T_bd_accounttype")) {
	            addMessage(dataEntity, ResManager.loadKDString("名称已存在!", "AccountBooksTypeSubmitValidator_4", "bos-bd-opplugin"));
	         }
	      }

	   }
}
