/*
 * Checks the bank account rows of the first entity being saved and stops at the first problem by
 * throwing KDBizException. A new record (id 0) with no rows is refused. Rows are numbered from 1.
 * Each row must have its card number, holder, bank and currency filled in, checked in that order,
 * and no two rows may share a card number.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;

public class StaffBankCardValidator extends AbstractValidator {
	public static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

	@Override
	public void validate() {
		DynamicObject dynamicObject = this.dataEntities[0].getDataEntity();
		DynamicObjectCollection accounts = dynamicObject
				.getDynamicObjectCollection("bankaccounts");
		Long id = dynamicObject.getLong("id");

		if (accounts.isEmpty() && id == 0) {
			throw new KDBizException(
					ResManager.loadKDString("请填写银行卡信息。",
							"StaffBankCardValidator_0", BOS_BD_OPPLUGIN));
		}

		int index = 1;
		Map<String, Integer> accNoMap = new HashMap<>();

		for (DynamicObject account : accounts) {
			String[] propertyNames = { "faccno", "faccusername",
					"ffinorginfoid", "fcurrencyid" };
			String[] msgNames = {
					ResManager.loadKDString("银行卡号", "StaffBankCardValidator_1",
							BOS_BD_OPPLUGIN),
					ResManager.loadKDString("持卡人", "StaffBankCardValidator_2",
							BOS_BD_OPPLUGIN),
					ResManager.loadKDString("开户银行",
							"StaffBankCardValidator_3", BOS_BD_OPPLUGIN),
					ResManager.loadKDString("币别", "StaffBankCardValidator_4",
							BOS_BD_OPPLUGIN) };
			// msgNames is paired with propertyNames by position, so the label of the first empty
			// field goes into the message.
			checkPropertyEmpty(account, index, propertyNames, msgNames);

			// checkPropertyEmpty has already thrown for an empty card number.
			String accNo = account.get("faccno").toString();
			// The map keeps the first row for each card number; for example, if rows 1 and 3 hold
			// the same number, the message reports rows 1 and 3.
			if (null != accNoMap.get(accNo)) { // 判断银行卡号是否重复
				throw new KDBizException(String.format(
						ResManager.loadKDString("第%1$s、%2$s 行的银行卡号相同，请修改。",
								"StaffBankCardValidator_6", BOS_BD_OPPLUGIN),
						accNoMap.get(accNo), index));
			}
			accNoMap.put(accNo, index);
			index++;
		}
	}

	private void checkPropertyEmpty(DynamicObject o, final int index,
			String[] propertyNames, String[] msgNames) {
		int i = 0;
		for (String pName : propertyNames) {
			if (StringUtils.isEmpty(o.getString(pName))) {
				throw new KDBizException(
						String.format(
								ResManager.loadKDString("第%1$s行%2$S 不能为空，请填写。",
										"StaffBankCardValidator_8",
										BOS_BD_OPPLUGIN), index, msgNames[i]));
			}
			i++;
		}
	}

}
