/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

/**
 * One message of a validator or a plug-in about one object of the operation; the stand-in keeps
 * the message and the object's place in the operation.
 */
public class ValidationErrorInfo {

    private final int dataEntityIndex;
    private final String message;

    public ValidationErrorInfo(String displayToFieldKey, Object pkValue, int dataEntityIndex, int rowIndex,
            String errorCode, String title, String message, ErrorLevel level) {
        this.dataEntityIndex = dataEntityIndex;
        this.message = message;
    }

    public ValidationErrorInfo(String displayToFieldKey, ExtendedDataEntity dataEntity, String errorCode,
            String title, String message, ErrorLevel level) {
        this(displayToFieldKey, dataEntity.getBillPkId(), dataEntity.getDataEntityIndex(), 0, errorCode, title, message, level);
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    public String getMessage() {
        return message;
    }
}
