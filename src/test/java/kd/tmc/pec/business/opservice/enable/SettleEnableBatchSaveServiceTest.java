/*
 * Checks that saving a pec_settle_enable_batch writes pec_settle_enable records from its entry
 * rows, one per org with the org's number and name and a status for each app. It also checks that
 * an empty entry grid fails validation and leaves stored records in place.
 */
package kd.tmc.pec.business.opservice.enable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.tmc.pec.OperationTestBase;

class SettleEnableBatchSaveServiceTest extends OperationTestBase {

    /**
     * The entries go into the batch's entryentity grid; with none the grid is empty, which is the
     * case the validator rejects.
     */
    private OperationResult saveBatch(DynamicObject... entries) {
        DynamicObjectCollection entryEntity = new DynamicObjectCollection();
        for (DynamicObject entry : entries) {
            entryEntity.add(entry);
        }
        DynamicObject batch = save("pec_settle_enable_batch", "periodtype", monthly, "entryentity", entryEntity);
        return run("save", "pec_settle_enable_batch", new Object[]{batch.getPkValue()});
    }

    /**
     * Only cfm periods are set, so the lc fields stay empty.
     */
    private static DynamicObject entry(DynamicObject org, DynamicObject cfmCurrent, DynamicObject cfmStart) {
        DynamicObject entry = new DynamicObject("pec_settle_enable_batch_entry");
        entry.set("org", org);
        entry.set("cfmcurrentperiod", cfmCurrent);
        entry.set("cfmstartperiod", cfmStart);
        return entry;
    }

    /**
     * Throws when the org has no enable record.
     */
    private static DynamicObject recordOf(DynamicObject org) {
        return rows("pec_settle_enable", new QFilter("org", "=", org.getPkValue())).get(0);
    }

    @Test
    void saveRebuildsTheEnableRecordOfEachEntryRow() {
        DynamicObject earlier = enableRecord(org1, jan, jan, "2");

        // org1's cfm is current at feb, after its start jan, and org2's is at its start jan, so
        // both count as enabled ("1").
        assertTrue(saveBatch(entry(org1, feb, jan), entry(org2, jan, jan)).isSuccess());

        assertEquals(2, rows("pec_settle_enable").size());
        // Two records remain and org1's earlier one is gone, so its record was written anew rather
        // than updated.
        assertTrue(rows("pec_settle_enable", new QFilter("id", "=", earlier.getPkValue())).isEmpty());
        DynamicObject record = recordOf(org1);
        assertEquals("SC01", record.getString("number"));
        assertEquals("North", record.getString("name"));
        assertEquals(feb.getPkValue(), record.getLong("cfmcurrentperiod"));
        assertEquals("1", record.getString("cfmstatus"));
        assertEquals("1", recordOf(org2).getString("cfmstatus"));
    }

    @Test
    void appBeforeItsStartPeriodOrWithoutPeriodsStaysNotEnabled() {
        // cfm's current period jan lies before its start feb, and lc has no periods; both give
        // "0".
        saveBatch(entry(org1, jan, feb));

        DynamicObject record = recordOf(org1);
        assertEquals("0", record.getString("cfmstatus"));
        assertEquals("0", record.getString("lcstatus"));
    }

    @Test
    void emptyEntryGridFailsWithTheValidatorsMessageAndKeepsTheRecords() {
        enableRecord(org1, jan, jan, "1");

        OperationResult result = saveBatch();

        assertFalse(result.isSuccess());
        // Only checks that the first error of the first validator has some text, not its wording.
        assertFalse(result.getValidateResult().getValidateErrors().get(0).getAllErrorInfo().get(0).getMessage().isEmpty());
        assertEquals(1, rows("pec_settle_enable").size());
    }
}
