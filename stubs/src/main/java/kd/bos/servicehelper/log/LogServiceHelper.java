/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper.log;

import kd.bos.host.Store;
import kd.bos.log.api.AppLogInfo;

public class LogServiceHelper {

    /**
     * Only the entry's text is recorded, where the host's service saves it to the business log.
     */
    public static void addLog(AppLogInfo logInfo) {
        Store.record("LogServiceHelper.addLog " + logInfo);
    }
}
