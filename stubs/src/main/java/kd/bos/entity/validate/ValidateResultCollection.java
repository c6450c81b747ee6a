package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's validation results of one operation, with a summary message.
 */
public class ValidateResultCollection {

    private final List<ValidateResult> validateErrors = new ArrayList<>();

    private String message;

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
