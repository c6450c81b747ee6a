/*
 * Adds one rule row per listed operation unless that row is already stored, and deletes every row
 * of a service on a bill.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the platform's operation rule registry: each service registered on a bill's operation
 * is a stored bos_opbizruleset row (entitynumber, service, operation).
 */
public class OpBizRuleSetServiceHelper {

    private static final String ENTITY = "bos_opbizruleset";

    public static void saveOpBizRuleSet(String entityNumber, String service, List<String> operations) {
        for (String operation : operations) {
            QFilter filter = new QFilter("entitynumber", "=", entityNumber).and("service", "=", service).and("operation", "=", operation);
            if (QueryServiceHelper.queryPrimaryKeys(ENTITY, new QFilter[]{filter}, "", 1).isEmpty()) {
                DynamicObject rule = BusinessDataServiceHelper.newDynamicObject(ENTITY);
                rule.set("entitynumber", entityNumber);
                rule.set("service", service);
                rule.set("operation", operation);
                SaveServiceHelper.save(new DynamicObject[]{rule});
            }
        }
    }

    public static void deleteOpBizRuleSet(String entityNumber, String service) {
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("entitynumber", "=", entityNumber).and("service", "=", service)});
    }
}
