/*
 * Forwards to the platform's query, new-row and save helpers; loadSingleFromCache returns the
 * first matching row, or null when none match.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the base library's data helper: hands on to the platform's helpers (no cache).
 */
public class TmcDataServiceHelper {

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObjectCollection rows = QueryServiceHelper.query(entityName, selectProperties, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        return loadSingleFromCache(entityName, null, filters);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    public static void save(DynamicObject[] dataEntities) {
        SaveServiceHelper.save(dataEntities);
    }
}
