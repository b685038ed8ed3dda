/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.host.Store;

/**
 * Runs an operation the way the host does: the plug-ins registered for it in the metadata, their
 * validators, then the operation's built-in action (save, delete, enable, disable or none).
 */
public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        String[] spec = type.getOperation(operationKey);
        if (spec == null) {
            throw new IllegalArgumentException(entityNumber + " has no operation " + operationKey);
        }
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        for (int i = 1; i < spec.length; i++) {
            try {
                plugIns.add((AbstractOperationServicePlugIn) Class.forName(spec[i]).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + spec[i], e);
            }
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.initialize(type, result);
            plugIn.setDataEntities(dataEntities);
            plugIn.onPreparePropertys(prepare);
        }
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onAddValidators(addValidators);
        }

        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i], i);
        }
        Set<Integer> failed = new HashSet<>();
        for (AbstractValidator validator : addValidators.getValidators()) {
            validator.initialize(extended, option);
            validator.initializeConfiguration();
            validator.validate();
            for (ValidationErrorInfo info : validator.getValidateResult().getAllErrorInfo()) {
                result.addErrorInfo(info);
                failed.add(info.getDataEntityIndex());
            }
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < dataEntities.length; i++) {
            if (!failed.contains(i)) {
                passed.add(dataEntities[i]);
            }
        }
        if (passed.isEmpty() && dataEntities.length > 0) {
            return result;
        }

        DynamicObject[] entities = passed.toArray(new DynamicObject[0]);
        BeforeOperationArgs before = new BeforeOperationArgs(operationKey, entities);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.setDataEntities(entities);
            plugIn.beforeExecuteOperationTransaction(before);
        }
        if (before.isCancel()) {
            result.setSuccess(false);
            result.setMessage(before.getCancelMessage());
            return result;
        }
        entities = before.getDataEntities();
        String action = spec[0];
        if ("save".equals(action)) {
            Store.prepareNew(entities);
        }

        BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, entities);
        plugIns.forEach(plugIn -> plugIn.beginOperationTransaction(begin));
        entities = begin.getDataEntities();
        // The host runs these writes inside a database transaction that is rolled back if a
        // plug-in throws; this stub writes each entity straight to the store, so entities written
        // before a later exception stay stored.
        for (DynamicObject entity : entities) {
            if ("delete".equals(action)) {
                Store.remove(entityNumber, entity.getPkValue());
            } else if (!"none".equals(action)) {
                if ("enable".equals(action) || "disable".equals(action)) {
                    entity.set("enable", "enable".equals(action) ? "1" : "0");
                }
                Store.write(entity);
            }
        }
        EndOperationTransactionArgs end = new EndOperationTransactionArgs(operationKey, entities);
        plugIns.forEach(plugIn -> plugIn.endOperationTransaction(end));
        AfterOperationArgs after = new AfterOperationArgs(operationKey, entities);
        plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(after));
        for (DynamicObject entity : after.getDataEntities()) {
            result.getSuccessPkIds().add(entity.getPkValue());
        }
        return result;
    }
}
