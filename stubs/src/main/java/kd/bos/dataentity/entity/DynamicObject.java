package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's data row: an entity name and named values, the primary key under "id".
 * A reference is held as a row or as its id; getDynamicObject of an id gives the stored row.
 */
public class DynamicObject {

    private final String entityName;

    final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** "x_id" gives the id of reference x when no value of that name is held. */
    public Object get(String name) {
        if (values.containsKey(name) || !name.endsWith("_id")) {
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, name.length() - 3));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? 0L : Long.parseLong(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof Number ? DataStore.find(((Number) value).longValue()) : (DynamicObject) value;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        return value == null ? new DynamicObjectCollection() : (DynamicObjectCollection) value;
    }

    public Object getPkValue() {
        return get("id");
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
