/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.validate.ValidationErrorInfo;

/**
 * What an operation gives back: success, its messages and the pks it handled.
 */
public class OperationResult {

    private boolean success = true;
    private String message;
    private final List<ValidationErrorInfo> errors = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The message set on the result, else the error messages one per line.
     */
    public String getMessage() {
        return message != null ? message
                : errors.stream().map(ValidationErrorInfo::getMessage).collect(Collectors.joining("\n"));
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void addErrorInfo(ValidationErrorInfo info) {
        errors.add(info);
        success = false;
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return errors;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
