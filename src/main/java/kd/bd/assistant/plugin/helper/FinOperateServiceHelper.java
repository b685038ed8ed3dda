package kd.bd.assistant.plugin.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Runs operations of the financial base data.
 */
public class FinOperateServiceHelper {

    /**
     * Runs the operation; a failed one throws with the result's message.
     */
    public static OperationResult execOperate(String operationKey, String entityName, DynamicObject[] dataEntities,
            OperateOption option) {
        // A failed result is never returned. Callers receive either a successful result or a
        // KDBizException carrying the result's message.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, entityName, dataEntities, option);
        if (!result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
        return result;
    }
}
