package kd.bos.db.tx;

/**
 * Stand-in for the platform's transactions: the in-memory store keeps none, so the handle does nothing.
 */
public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
