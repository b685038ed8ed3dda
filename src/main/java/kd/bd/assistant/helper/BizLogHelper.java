/*
 * Builds application log records from the current request context and sends them to the platform
 * log service. The five-argument addLog builds a record with buildLogInfo and then writes it
 * through the one-argument addLog, so a caller can also build a record, change it, and write it
 * itself.
 */
package kd.bd.assistant.helper;

import kd.bos.context.RequestContext;
import kd.bos.log.api.AppLogInfo;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.log.LogServiceHelper;

public class BizLogHelper {

	public static void addLog(AppLogInfo logInfo) {
		LogServiceHelper.addLog(logInfo);
	}

	public static void addLog(String bizAppId, String bizObjId, String opName, String message, Long orgId) {
		AppLogInfo appLogInfo = buildLogInfo(bizAppId, bizObjId, opName, message, orgId);
		addLog(appLogInfo);
	}

	public static AppLogInfo buildLogInfo(String bizAppId, String bizObjId, String opName, String message, Long orgId) {
		AppLogInfo logInfo = new AppLogInfo();
		// User id, client type and login IP all come from RequestContext.get(), so this must run
		// where a request context is set.
		logInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));

		logInfo.setBizAppID(bizAppId);

		logInfo.setBizObjID(bizObjId);

		logInfo.setOrgID(orgId);

		TimeService timeService = new TimeService();
		logInfo.setOpTime(timeService.getCurrentSystemTime());

		logInfo.setClientType(RequestContext.get().getClient());

		logInfo.setClientIP(RequestContext.get().getLoginIP());

		logInfo.setOpName(opName);

		logInfo.setOpDescription(message);

		return logInfo;
	}

}
