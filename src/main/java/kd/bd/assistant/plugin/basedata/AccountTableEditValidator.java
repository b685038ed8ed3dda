/*
 * Validates account table records on entity bd_accounttable. The number must be non-blank and not
 * already present in T_BD_AccountTable. A separator is required when the separator option is on.
 * Level and length on the entry rows from getInsertRows must be positive integers. Messages go
 * through the inherited single-message addMessage. The four-argument overload here builds a
 * ValidationErrorInfo with a fixed error code.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bd.assistant.plugin.util.BaseDataUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;

public class AccountTableEditValidator extends AbstractValidator {

	private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

	@Override
	public void initializeConfiguration() {
		super.initializeConfiguration();
		// Ties this validator to the bd_accounttable entity after the base setup has run.
		this.setEntityKey("bd_accounttable"); 
	}

	public void addMessage(ExtendedDataEntity dataEntity, String title, String content, ErrorLevel errorLevel) {
		// A null errorLevel falls back to the validator's own level from getErrorLevl().
		ValidationErrorInfo info = new ValidationErrorInfo("", dataEntity, "error001", title, content,(null!=errorLevel)?errorLevel:getErrorLevl());
		this.getValidateResult().addErrorInfo(info);
	}

	private boolean isEmpty(Object str) {
		return (str == null || "".equals(((String) str).trim()));
	}

	@Override
	public void validate() {
		{
			for (ExtendedDataEntity dataEntity : this.dataEntities) {
				//1.判断编码不为空
				String number = (String)dataEntity.getObjectByName("number");
				if (StringUtils.isBlank(dataEntity.getObjectByName("number"))) {
					this.addMessage(dataEntity, ResManager.loadKDString("编码不能为空！", "AccountTableEditValidator_3", BOS_BD_OPPLUGIN));
				}
				//2.判断编码唯一性
				boolean checkUniqueness = BaseDataUtils.checkUniqueness("FNumber", number, "T_BD_AccountTable");
				// On true, a duplicate-number message is added, so true is handled as "this
				// FNumber is already in use".
				if(checkUniqueness) {
					this.addMessage(dataEntity, ResManager.loadKDString("编码已存在!", "AccountTableEditValidator_4", BOS_BD_OPPLUGIN));
				}
				//3.判断当是否采用分隔符时，分隔符不能为空
				Object isuseseperator =  dataEntity.getObjectByName("fisuseseperator");
				// The separator check runs only when the flag is a Boolean true. A null or
				// non-Boolean value skips it.
				if(isuseseperator instanceof Boolean) {
					Boolean isSelect = (Boolean)isuseseperator;
					if(isSelect) {
						boolean seperator = StringUtils.isBlank(dataEntity.getObjectByName("FSeperator"));
						if(seperator) {
							this.addMessage(dataEntity, ResManager.loadKDString("请选择采用分隔符！", "AccountTableEditValidator_5", BOS_BD_OPPLUGIN));
						}
					}
				}
				
				//4.层次和长度的判断要为数字
				DynamicObjectCollection objColl = (DynamicObjectCollection) dataEntity.getObjectByName("entryentity");
				// Only the rows returned by getInsertRows are checked for numeric level and
				// length.
				List<DynamicObject> objList = objColl.getInsertRows();
				validateEntry(dataEntity,objList);
			}
		}
	}
	
	private void validateEntry(ExtendedDataEntity dataEntity,List<DynamicObject> objList) {
		//层次和长度判断是否为值为数字
		String rex = "^[1-9]+\\d*$";
		Pattern p = Pattern.compile(rex);
		for(DynamicObject dynObj:objList) {
			Object flevel = dynObj.getItem("flevel");
			Matcher m = p.matcher(flevel.toString());
			boolean found = m.find();
			if(!found) {
				this.addMessage(dataEntity, ResManager.loadKDString("层次要为数字！", "AccountTableEditValidator_6", BOS_BD_OPPLUGIN));
				// The loop stops at the first bad row, so each entity gets at most one level or
				// length message. Within a row, a bad level hides a bad length.
				break;
			}
			Object flength = dynObj.getItem("flength");
			m = p.matcher(flength.toString());
			found = m.find();
			if(!found) {
				this.addMessage(dataEntity, ResManager.loadKDString("长度要为数字！", "AccountTableEditValidator_7", BOS_BD_OPPLUGIN));
				break;
			}
		}
	}
	
}
