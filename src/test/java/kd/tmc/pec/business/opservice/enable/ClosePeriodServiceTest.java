/*
 * Checks closing and reopening one app of an enable record, and the next-period lookup of
 * ClosePeriodHelper.
 */
package kd.tmc.pec.business.opservice.enable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.pec.OperationTestBase;
import kd.tmc.pec.helper.ClosePeriodHelper;

class ClosePeriodServiceTest extends OperationTestBase {

    @Test
    void closeMovesTheAppToTheNextPeriodAndSettlesIt() {
        // cfm and lc start alike, so the unchanged lc fields show that close acts only on the app
        // given as bizapp.
        DynamicObject record = enableRecord(org1, jan, jan, "1");

        assertTrue(run("closeperiod", "pec_settle_enable", new Object[]{record.getPkValue()}, "bizapp", "cfm").isSuccess());

        DynamicObject stored = reload(record);
        assertEquals(feb.getPkValue(), stored.getLong("cfmcurrentperiod"));
        assertEquals("2", stored.getString("cfmstatus"));
        assertEquals(jan.getPkValue(), stored.getLong("lccurrentperiod"));
        assertEquals("1", stored.getString("lcstatus"));
    }

    @Test
    void nextPeriodPassesOverAdjustingAndOtherTypePeriods() {
        // An adjusting period beginning 20 January lies between jan and feb, and a quarterly
        // period beginning 10 January belongs to another type.
        DynamicObject adjusting = period(monthly, 1, 20, true);
        period(save("bd_periodtype", "number", "quarterly"), 1, 10, false);

        // Without adjusting periods the earliest later begin date is feb's; with them it is 20
        // January; feb has no later period, so the result is 0.
        assertEquals(feb.getPkValue(), ClosePeriodHelper.getNextPeriod(jan.getLong("id"), false));
        assertEquals(adjusting.getPkValue(), ClosePeriodHelper.getNextPeriod(jan.getLong("id"), true));
        assertEquals(0L, ClosePeriodHelper.getNextPeriod(feb.getLong("id"), false));
    }

    @Test
    void reopenToTheStartPeriodEnablesAgain() {
        DynamicObject record = enableRecord(org1, feb, jan, "2");

        // currentPeriod carries the id, as a string, of the period to reopen to; here it equals
        // the start period.
        run("anticloseperiod", "pec_settle_enable", new Object[]{record.getPkValue()}, "bizapp", "cfm", "currentPeriod", jan.getPkValue().toString());

        DynamicObject stored = reload(record);
        assertEquals(jan.getPkValue(), stored.getLong("cfmcurrentperiod"));
        assertEquals("1", stored.getString("cfmstatus"));
    }

    @Test
    void reopenToAPeriodAfterTheStartKeepsTheStatus() {
        // The current period is March and the start is jan, so reopening to feb stays after the
        // start and the settled "2" remains.
        DynamicObject record = enableRecord(org1, period(monthly, 3, 1, false), jan, "2");

        run("anticloseperiod", "pec_settle_enable", new Object[]{record.getPkValue()}, "bizapp", "cfm", "currentPeriod", feb.getPkValue().toString());

        DynamicObject stored = reload(record);
        assertEquals(feb.getPkValue(), stored.getLong("cfmcurrentperiod"));
        assertEquals("2", stored.getString("cfmstatus"));
    }
}
