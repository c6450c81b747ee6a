/*
 * Checks closing and reopening through pec_financialclose, which gets no primary keys and works
 * from the orgAppPair and currentPeriod variables instead. Each pair acts on that org's enable
 * record for the named app. Each pair with a record adds one pec_financialcloselog row, in pair
 * order, holding the org, the close state and the log type.
 */
package kd.tmc.pec.business.opservice.settleacct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.pec.OperationTestBase;

class SettleAccountServiceTest extends OperationTestBase {

    /**
     * Builds a JSON array of "orgId,app" strings, first org with cfm and second with lc, such as
     * ["5,cfm","6,lc"] for ids 5 and 6.
     */
    private String pairs(DynamicObject firstOrg, DynamicObject secondOrg) {
        return "[\"" + firstOrg.getPkValue() + ",cfm\",\"" + secondOrg.getPkValue() + ",lc\"]";
    }

    /**
     * In these tests closestate is "1" for success and "2" for failure; logtype uses the
     * SettleAcctTypeEnum codes, "1" for close and "2" for reopen.
     */
    private static void assertLogged(DynamicObject org, String closeState, String logType, DynamicObject log) {
        assertEquals(org.getPkValue(), log.getLong("org"));
        assertEquals(closeState, log.getString("closestate"));
        assertEquals(logType, log.getString("logtype"));
    }

    @Test
    void settleClosesEveryPairAndLogsIt() {
        DynamicObject first = enableRecord(org1, jan, jan, "1");
        DynamicObject second = enableRecord(org2, jan, jan, "1");

        run("closeperiod", "pec_financialclose", new Object[0], "orgAppPair", pairs(org1, org2), "currentPeriod", jan.getPkValue().toString());

        assertEquals(feb.getPkValue(), reload(first).getLong("cfmcurrentperiod"));
        assertEquals("2", reload(second).getString("lcstatus"));
        DynamicObjectCollection logs = rows("pec_financialcloselog");
        assertEquals(2, logs.size());
        // Logs are read in save order, so index 0 is the first pair's.
        assertLogged(org1, "1", "1", logs.get(0));
        assertLogged(org2, "1", "1", logs.get(1));
    }

    @Test
    void settlePassesOverAnOrgWithoutEnableRecordAndClosesTheNextPair() {
        // Only org2 has a record; org1's pair leaves no log and does not stop the second pair.
        DynamicObject second = enableRecord(org2, jan, jan, "1");

        run("closeperiod", "pec_financialclose", new Object[0], "orgAppPair", pairs(org1, org2), "currentPeriod", jan.getPkValue().toString());

        assertEquals(feb.getPkValue(), reload(second).getLong("lccurrentperiod"));
        DynamicObjectCollection logs = rows("pec_financialcloselog");
        assertEquals(1, logs.size());
        assertLogged(org2, "1", "1", logs.get(0));
    }

    @Test
    void revertReopensEveryPairAndLogsIt() {
        // Both records are settled at feb with start jan; reopening to jan, the start, gives back
        // status "1".
        DynamicObject first = enableRecord(org1, feb, jan, "2");
        DynamicObject second = enableRecord(org2, feb, jan, "2");

        run("anticloseperiod", "pec_financialclose", new Object[0], "orgAppPair", pairs(org1, org2), "currentPeriod", jan.getPkValue().toString());

        assertEquals("1", reload(first).getString("cfmstatus"));
        assertEquals(jan.getPkValue(), reload(second).getLong("lccurrentperiod"));
        DynamicObjectCollection logs = rows("pec_financialcloselog");
        assertEquals(2, logs.size());
        assertLogged(org1, "1", "2", logs.get(0));
        assertLogged(org2, "1", "2", logs.get(1));
    }

    @Test
    void failedReopenIsLoggedWithItsMessage() {
        enableRecord(org1, feb, jan, "2");
        enableRecord(org2, feb, jan, "2");

        // No currentPeriod is passed, so the first pair's reopen fails and is logged with
        // closestate "2".
        run("anticloseperiod", "pec_financialclose", new Object[0], "orgAppPair", pairs(org1, org2));

        DynamicObject log = rows("pec_financialcloselog").get(0);
        assertLogged(org1, "2", "2", log);
        // The expected text is whatever Long.valueOf gives for a null string, taken from the JDK
        // rather than written out.
        String message = assertThrows(NumberFormatException.class, () -> Long.valueOf((String) null)).getMessage();
        assertEquals(message, log.getString("faildetails"));
    }
}
