package kd.bos.exception;

/**
 * Stand-in for the platform's business exception.
 */
public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message);
    }
}
