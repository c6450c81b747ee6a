package kd.bos.db.tx;

/**
 * Stand-in for the platform's transaction handle: the in-memory store keeps no transactions, so
 * nothing is rolled back.
 */
public class TXHandle implements AutoCloseable {

    public void markRollback() {
    }

    @Override
    public void close() {
    }
}
