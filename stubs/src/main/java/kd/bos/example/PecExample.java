package kd.bos.example;

import java.util.GregorianCalendar;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the platform's part of starting the operations: signs a user in, stores a small data
 * set and runs the seven operations as a user would, printing each result and the rows it changed.
 */
public class PecExample {

    private static final String[] APPS = {"cfm", "lc", "cim", "bdim", "cdm"};

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1001L);
        DynamicObject monthly = save("bd_periodtype", "number", "monthly");
        DynamicObject[] periods = new DynamicObject[3];
        for (int month = 0; month < periods.length; month++) {
            periods[month] = save("bd_period", "number", "2026-0" + (month + 1), "periodtype", monthly,
                    "begindate", new GregorianCalendar(2026, month, 1).getTime(), "isadjustperiod", false);
        }
        DynamicObject[] orgs = {save("bos_org", "number", "SC01", "name", "North settlement centre"),
                save("bos_org", "number", "SC02", "name", "South settlement centre")};
        for (String app : APPS) {
            save("bos_devportal_bizapp", "number", app);
        }
        DynamicObject bill = save("bos_entityobject", "number", "cas_paybill");

        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (DynamicObject org : orgs) {
            DynamicObject entry = new DynamicObject("pec_settle_enable_batch_entry");
            entry.set("org", org);
            for (String app : APPS) {
                entry.set(app + "currentperiod", periods[0]);
                entry.set(app + "startperiod", periods[0]);
            }
            entries.add(entry);
        }
        DynamicObject batch = save("pec_settle_enable_batch", "periodtype", monthly, "entryentity", entries);
        run("save", "pec_settle_enable_batch", new Object[]{batch.getPkValue()}, "pec_settle_enable");

        Object[] enableIds = QueryServiceHelper.queryPrimaryKeys("pec_settle_enable", new QFilter[]{new QFilter("org", "=", orgs[0].getPkValue())}, "", 1).toArray();
        run("closeperiod", "pec_settle_enable", enableIds, "pec_settle_enable", "bizapp", "cfm");
        run("anticloseperiod", "pec_settle_enable", enableIds, "pec_settle_enable", "bizapp", "cfm", "currentPeriod", periods[0].getPkValue());

        String pairs = "[\"" + orgs[0].getPkValue() + ",lc\",\"" + orgs[1].getPkValue() + ",cfm\"]";
        String shown = "pec_settle_enable,pec_financialcloselog";
        run("closeperiod", "pec_financialclose", new Object[0], shown, "orgAppPair", pairs, "currentPeriod", periods[0].getPkValue());
        run("anticloseperiod", "pec_financialclose", new Object[0], shown, "orgAppPair", pairs, "currentPeriod", periods[0].getPkValue());

        Object[] rules = {save("pec_settlectlrule", "bizbill", bill, "checkop", ",save,submit,", "enable", "1").getPkValue(),
                save("pec_settlectlrule", "bizbill", bill, "checkop", ",submit,audit,", "enable", "1").getPkValue()};
        run("enable", "pec_settlectlrule", rules, "bos_opbizruleset");
        run("disable", "pec_settlectlrule", new Object[]{rules[0]}, "bos_opbizruleset");
    }

    private static DynamicObject save(String entityName, Object... namesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    private static void run(String operationKey, String entityNumber, Object[] pks, String shownEntities, Object... variables) {
        OperateOption option = OperateOption.create();
        for (int i = 0; i < variables.length; i += 2) {
            option.setVariableValue((String) variables[i], String.valueOf(variables[i + 1]));
        }
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, entityNumber, pks, option);
        System.out.println(entityNumber + " " + operationKey + ": " + (result.isSuccess() ? "success" : "failed " + result.getValidateResult().getMessage()));
        for (String entityName : shownEntities.split(",")) {
            DataStore.query(entityName, null, new QFilter[0]).forEach(r -> System.out.println("  " + r));
        }
    }
}
