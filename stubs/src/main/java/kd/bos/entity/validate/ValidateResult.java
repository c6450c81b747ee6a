package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's validation result of one validator: its errors, each for one row.
 */
public class ValidateResult {

    private final List<ErrorInfo> errors = new ArrayList<>();

    public List<ErrorInfo> getAllErrorInfo() {
        return errors;
    }

    public static class ErrorInfo {

        private final Object pkValue;

        private final String message;

        public ErrorInfo(Object pkValue, String message) {
            this.pkValue = pkValue;
            this.message = message;
        }

        public Object getPkValue() {
            return pkValue;
        }

        public String getMessage() {
            return message;
        }
    }
}
