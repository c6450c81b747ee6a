package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's delete helper: deletes from the in-memory store.
 */
public class DeleteServiceHelper {

    public static void delete(String entityName, QFilter[] filters) {
        DataStore.delete(entityName, filters);
    }
}
