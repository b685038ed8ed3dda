/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

/**
 * One message of a validator or a plug-in about one object of the operation.
 */
public class ValidationErrorInfo {

    private final Object pkValue;
    private final int dataEntityIndex;
    private final String errorCode;
    private final String title;
    private final String message;
    private final ErrorLevel level;

    public ValidationErrorInfo(String displayToFieldKey, Object pkValue, int dataEntityIndex, int rowIndex,
            String errorCode, String title, String message, ErrorLevel level) {
        this.pkValue = pkValue;
        this.dataEntityIndex = dataEntityIndex;
        this.errorCode = errorCode;
        this.title = title;
        this.message = message;
        this.level = level;
    }

    public ValidationErrorInfo(String displayToFieldKey, ExtendedDataEntity dataEntity, String errorCode,
            String title, String message, ErrorLevel level) {
        this(displayToFieldKey, dataEntity.getBillPkId(), dataEntity.getDataEntityIndex(), 0, errorCode, title, message, level);
    }

    public Object getPkValue() {
        return pkValue;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
