package kd.bos.dataentity.entity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's database: rows of all entities in memory, by ids that are unique across
 * entities. It keeps copies, with references held as ids, so a change that is not saved is not stored.
 */
public final class DataStore {

    private static final Map<Long, DynamicObject> ROWS = new LinkedHashMap<>();

    private static long lastId;

    private DataStore() {
    }

    /** Empties the store. */
    public static void reset() {
        ROWS.clear();
    }

    /** Copies of the entity's rows that pass all filters, with the named fields (all when null) and id. */
    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters) {
        List<String> names = fields == null ? null : Arrays.asList(fields.split(","));
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : ROWS.values()) {
            if (matches(row, entityName, filters)) {
                result.add(copy(row, names));
            }
        }
        return result;
    }

    static DynamicObject find(long id) {
        DynamicObject row = ROWS.get(id);
        return row == null ? null : copy(row, null);
    }

    /** New rows get a fresh id; a saved row's values are merged into the stored row. */
    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.getLong("id") == 0L) {
                row.set("id", ++lastId);
            }
            ROWS.computeIfAbsent(row.getLong("id"), id -> new DynamicObject(row.getEntityName())).values.putAll(copy(row, null).values);
        }
    }

    public static void delete(String entityName, QFilter[] filters) {
        ROWS.values().removeIf(row -> matches(row, entityName, filters));
    }

    private static boolean matches(DynamicObject row, String entityName, QFilter[] filters) {
        return row.getEntityName().equals(entityName) && Arrays.stream(filters).allMatch(f -> f.test(row));
    }

    private static DynamicObject copy(DynamicObject source, List<String> names) {
        DynamicObject copy = new DynamicObject(source.getEntityName());
        source.values.forEach((name, value) -> {
            if (names != null && !names.contains(name) && !"id".equals(name)) {
                return;
            }
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection entries = new DynamicObjectCollection();
                ((DynamicObjectCollection) value).forEach(entry -> entries.add(copy(entry, null)));
                value = entries;
            }
            copy.values.put(name, value);
        });
        return copy;
    }
}
