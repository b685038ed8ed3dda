/*
 * Saves, deletes or updates a staff bank card record and stamps the modifier and modify time on it
 * and on its account rows. Only the first entity of the operation is handled. A new record (id 0)
 * is stamped in full and saved. An existing one with no account rows is deleted by id. Otherwise
 * the stored record is loaded, given the submitted account rows and fresh stamps, and saved unless
 * the operation key is saveedit. StaffBankCardValidator is registered to run before this.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class StaffBankCardServicePlugIn extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new StaffBankCardValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);

		RequestContext requestContext = RequestContext.get();
		// A non-numeric user id makes Long.valueOf throw NumberFormatException.
		Long currentUserId = Long.valueOf(requestContext.getUserId());

		DynamicObject sbc = e.getDataEntities()[0];
		Long id = sbc.getLong("id");
		DynamicObjectCollection accounts = sbc
				.getDynamicObjectCollection("bankaccounts");
		if (id == 0) {
			// 为账户明细设置修改人和修改时间
			sbc.set("fmodifierid", currentUserId);
			sbc.set("fmodifytime", new Date());
			for (DynamicObject account : accounts) {
				account.set("accountfmodifierid", currentUserId);
				account.set("accountfmodifytime", new Date());
			}
			SaveServiceHelper.save(new DynamicObject[] { sbc });
		} else if (accounts.isEmpty()) {
			// An existing card left with no account rows is removed rather than saved empty.
			DeleteServiceHelper.delete(sbc.getDataEntityType(),
					new Object[] { id });
		} else {
			DynamicObject dbSbc = BusinessDataServiceHelper.loadSingle(
					sbc.getLong("id"), "staffbankcard");
			DynamicObjectCollection dbAccounts = dbSbc
					.getDynamicObjectCollection("bankaccounts");

			// 为账户明细设置修改人和修改时间
			setAcctWho(e.getOperationKey(), accounts, dbAccounts, currentUserId);

			dbSbc.set("fmodifierid", currentUserId);
			dbSbc.set("fmodifytime", new Date());
			dbSbc.set("bankaccounts", sbc.getDynamicObjectCollection("bankaccounts"));
			
			// For saveedit the loaded record is changed but not saved here.
			if ("saveedit".equals(e.getOperationKey())){
				return;
			}
			
			SaveServiceHelper.save(new DynamicObject[] { dbSbc });
		}
	}

	private void setAcctWho(String operationKey,
			DynamicObjectCollection accounts,
			DynamicObjectCollection dbAccounts, Long currentUserId) {

		// Outside saveedit, every submitted row is stamped; under saveedit, only the rows that the
		// loop below finds new or changed are stamped.
		if (!"saveedit".equals(operationKey)) {
			for (DynamicObject acc : accounts) {
				acc.set("accountfmodifierid", currentUserId);
				acc.set("accountfmodifytime", new Date());
			}
		}

		// 以账户各字段拼接的字符串为键，找出数据库中不存在的行
		Map<String, DynamicObject> accountMap = new HashMap<>();
		for (DynamicObject acc : dbAccounts) {
			accountMap.put(getKeys(acc), null);
		}

		// A row is stamped when its key matches no stored row; for example, a stored row with
		// remark a that is resubmitted with remark b gets a new key and is stamped.
		for (DynamicObject acc : accounts) {
			if (!accountMap.containsKey(getKeys(acc))) {
				acc.set("accountfmodifierid", currentUserId);
				acc.set("accountfmodifytime", new Date());
			}
		}
	}

	/**
	 * Joins six account fields, with ## after each one; a null field is appended as the text null,
	 * so equal keys mean equal field texts.
	 */
	private String getKeys(DynamicObject acc) {
		StringBuilder accStr = new StringBuilder();
		accStr.append(acc.get("faccno")).append("##");
		accStr.append(acc.get("faccusername")).append("##");
		accStr.append(acc.get("ffinorginfoid")).append("##");
		accStr.append(acc.get("fcurrencyid")).append("##");
		accStr.append(acc.get("fisdefault")).append("##");
		accStr.append(acc.get("fremark")).append("##");
		return accStr.toString();
	}
}
