package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ValidateResultCollection;

/**
 * Stand-in for the platform's operation result: successful when no validator and no service failed.
 */
public class OperationResult {

    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    private boolean success = true;

    public boolean isSuccess() {
        return success && validateResult.getValidateErrors().isEmpty();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }
}
