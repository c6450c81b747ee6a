package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's data helper: makes new rows for the in-memory store.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }
}
