package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's query filter: conditions with "=", "!=" or "in", all of which must hold.
 * A dotted property goes through the reference; values compare by their text, a stored reference by its id.
 */
public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp, value});
        return this;
    }

    public boolean test(DynamicObject row) {
        for (Object[] condition : conditions) {
            String[] path = ((String) condition[0]).split("\\.");
            DynamicObject target = row;
            for (int i = 0; i < path.length - 1 && target != null; i++) {
                target = target.getDynamicObject(path[i]);
            }
            String actual = target == null ? null : String.valueOf(target.get(path[path.length - 1]));
            Object value = condition[2];
            // Any operator besides "=" and "in" acts as "!=" here, unlike the platform, which also
            // supports ">", "like" and more.
            boolean match = "in".equals(condition[1])
                    ? ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(actual))
                    : String.valueOf(value).equals(actual) == "=".equals(condition[1]);
            if (!match) {
                return false;
            }
        }
        return true;
    }
}
