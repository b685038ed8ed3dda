/*
 * Adds an Error-level message to each entity whose accounttype is the string "1". Any other value,
 * including null, passes this check.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

public class AccountBooksTypeSaveValidator extends AbstractValidator {

	   @Override
	   public void validate() {
	      for (ExtendedDataEntity dataEntity : this.dataEntities) {
	         String accountType = (String) dataEntity.getValue("accounttype");
	         if ("1".equals(accountType)) {
	            String message = ResManager.loadKDString("不允许修改主账簿信息", "AccountBooksTypeSaveValidator_0", "bos-bd-opplugin");
	            addMessage(dataEntity, message, ErrorLevel.Error);
	         }
	      }

	   }
	}
