/*
 * Reads the in-memory store; queryPrimaryKeys keeps the limit but ignores orderBy, which the
 * platform sorts by.
 */
package kd.bos.servicehelper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's query helper: reads the in-memory store.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return DataStore.query(entityName, selectFields, filters);
    }

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int limit) {
        return query(entityName, "id", filters).stream().limit(limit).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
