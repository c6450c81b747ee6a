/*
 * Gives each test case the same starting data, plus small helpers to write rows, run an operation
 * and read back what it stored. storeBaseData runs before every case, so the fields always point
 * at rows of the current case. Tests build rows with save and call run with an operation key and
 * its variables. They then check the stored result through rows or reload, not through the objects
 * they hold.
 */
package kd.tmc.pec;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Each case starts from an empty store with a signed-in user, a monthly period type with the periods
 * January and February 2026, two orgs and the business apps cfm and lc.
 */
public abstract class OperationTestBase {

    /**
     * These are the objects as built and saved here. Reference fields of reloaded rows come back
     * as ids, so tests compare them with getPkValue.
     */
    protected DynamicObject monthly;
    protected DynamicObject jan;
    protected DynamicObject feb;
    protected DynamicObject org1;
    protected DynamicObject org2;

    @BeforeEach
    void storeBaseData() {
        // Ids keep counting across cases, so tests compare with getPkValue instead of fixed
        // numbers.
        DataStore.reset();
        RequestContext.get().setCurrUserId(1001L);
        monthly = save("bd_periodtype", "number", "monthly");
        // Both periods begin on the first of their month and neither is adjusting, so feb is the
        // next period after jan.
        jan = period(monthly, 1, 1, false);
        feb = period(monthly, 2, 1, false);
        org1 = save("bos_org", "number", "SC01", "name", "North");
        org2 = save("bos_org", "number", "SC02", "name", "South");
        save("bos_devportal_bizapp", "number", "cfm");
        save("bos_devportal_bizapp", "number", "lc");
    }

    /**
     * Names and values alternate, so an odd count throws at the last name. The returned row
     * carries the id the save gave it.
     */
    protected static DynamicObject save(String entityName, Object... namesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * month is 1-based and turned into the calendar's 0-based month, so period(monthly, 3, 1,
     * false) begins on 1 March 2026.
     */
    protected static DynamicObject period(DynamicObject periodType, int month, int day, boolean adjusting) {
        return save("bd_period", "periodtype", periodType, "begindate", new GregorianCalendar(2026, month - 1, day).getTime(), "isadjustperiod", adjusting);
    }

    /** An enable record of the org whose app cfm and lc are at the given periods, with the given status. */
    protected DynamicObject enableRecord(DynamicObject org, DynamicObject current, DynamicObject start, String status) {
        return save("pec_settle_enable", "org", org, "periodtype", monthly, "cfmcurrentperiod", current, "cfmstartperiod", start,
                "cfmstatus", status, "lccurrentperiod", current, "lcstartperiod", start, "lcstatus", status);
    }

    /**
     * variables alternate names and string values, as with bizapp and cfm in the close tests.
     */
    protected static OperationResult run(String operationKey, String entityNumber, Object[] pks, String... variables) {
        OperateOption option = OperateOption.create();
        for (int i = 0; i < variables.length; i += 2) {
            option.setVariableValue(variables[i], variables[i + 1]);
        }
        return OperationServiceHelper.executeOperate(operationKey, entityNumber, pks, option);
    }

    protected static DynamicObjectCollection rows(String entityName, QFilter... filters) {
        return DataStore.query(entityName, null, filters);
    }

    /**
     * get(0) throws when the operation deleted the row.
     */
    protected static DynamicObject reload(DynamicObject row) {
        return rows(row.getEntityName(), new QFilter("id", "=", row.getPkValue())).get(0);
    }
}
