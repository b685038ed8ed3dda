/*
 * Checks six required fields on account books and gathers every missing field into one message per
 * entity. Labels go into a map keyed by field name. For each entity the keys are walked, and each
 * value is read either by its reference-id name or by its plain name, depending on the property
 * type. validateNull then appends one line for each empty field, and entities with nothing missing
 * get no message.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.AbstractValidator;

public class AccountBooksValidator extends AbstractValidator {
	
	private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

	@Override
	public void validate() {
		// 判断非空的字段
		Map<String, String> propMap = new HashMap<String, String>();
		propMap.put("number", ResManager.loadKDString("编码", "AccountBooksValidator_0", BOS_BD_OPPLUGIN));
		propMap.put("name", ResManager.loadKDString("名称", "AccountBooksValidator_1", BOS_BD_OPPLUGIN));
		propMap.put("orgid", ResManager.loadKDString("核算组织", "AccountBooksValidator_2", BOS_BD_OPPLUGIN));
		propMap.put("bookstype", ResManager.loadKDString("账簿类型", "AccountBooksValidator_3", BOS_BD_OPPLUGIN));
		propMap.put("startperid", ResManager.loadKDString("启用期间", "AccountBooksValidator_4", BOS_BD_OPPLUGIN));
		propMap.put("curperiod", ResManager.loadKDString("当前期间", "AccountBooksValidator_5", BOS_BD_OPPLUGIN));

		// HashMap keeps no insertion order, so the lines of the combined message may not follow
		// the order of the puts above.
		Set<String> propKeys = propMap.keySet();
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			StringBuffer errorMsg = new StringBuffer();
			Iterator<String> iterator = propKeys.iterator();
			while (iterator.hasNext()) {
				String propName = iterator.next();

				Object prop = dataEntity.getDataEntity().getDynamicObjectType().getProperty(propName);
				Object propObj = null;
				// For a base-data property the value is read under the name with "_id" appended,
				// for example "orgid_id", so an unset reference shows up as a missing id.
				if(prop instanceof BasedataProp ) {
					propObj = dataEntity.getObjectByName(propName+"_id");
				}else {
					propObj = dataEntity.getObjectByName(propName);
				}
				validateNull(propMap, propName, propObj, errorMsg);
			}
			// All missing fields of one entity become a single message instead of one message per
			// field.
			if (errorMsg.length() > 0) {
				addMessage(dataEntity, errorMsg.toString());
			}
		}
	}
	
	/**
	 * A value counts as empty only when it is null or a blank string. Values that are not strings,
	 * such as ids, are checked only for null. Example: an unset orgid and a name of "  " add two
	 * lines, each a label followed by the not-empty text.
	 */
	private void validateNull(Map dataMap, String propName, Object propObj, StringBuffer errorMsg) {
		if (propObj == null || (propObj instanceof String && StringUtils.isBlank(propObj))) {
			String propAlias = (String) dataMap.get(propName);
			errorMsg.append(propAlias).append(ResManager.loadKDString("不允许为空\n\r", "AccountBooksValidator_6", BOS_BD_OPPLUGIN));
		}
	}
}
