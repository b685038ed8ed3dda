/*
 * Helpers shared by the tests. Rows are built from JSON by Runner.rows and run through
 * OperationServiceHelper.executeOperate with an operation key and an option. Results are read back
 * as validation messages, as single rows by pk, or as every row of an entity.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.host.Runner;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Runs operations as the host does, on rows given as JSON (see Runner).
 */
final class Ops {

    private Ops() {
    }

    /**
     * The option has no variables, so plug-ins see no "skip" or other setting.
     */
    static OperationResult run(String entity, String key, String rows) {
        return run(entity, key, rows, OperateOption.create());
    }

    static OperationResult run(String entity, String key, String rows, OperateOption option) {
        // executeOperate takes the operation key before the entity name.
        return OperationServiceHelper.executeOperate(key, entity, Runner.rows(entity, rows), option);
    }

    /**
     * Keeps the order of getAllErrorInfo; the tests compare whole lists, so order matters.
     */
    static List<String> messages(OperationResult result) {
        return result.getAllErrorInfo().stream().map(ValidationErrorInfo::getMessage).collect(Collectors.toList());
    }

    /**
     * The tests expect null here once a row is deleted.
     */
    static DynamicObject stored(String entity, long pk) {
        return BusinessDataServiceHelper.loadSingle(pk, entity);
    }

    /**
     * A null filter loads every row; FinOrgTest indexes the array, relying on its order.
     */
    static DynamicObject[] all(String entity) {
        return BusinessDataServiceHelper.load(entity, "id", null);
    }
}
