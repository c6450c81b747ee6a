package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's save helper: saves into the in-memory store.
 */
public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        DataStore.save(dataEntities);
    }
}
