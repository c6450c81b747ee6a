/*
 * Checks that enabling settlement control rules registers service_settlectlrule in
 * bos_opbizruleset on cas_paybill for each operation a rule's checkop lists. It also checks that
 * disabling a rule keeps every operation that another enabled rule still names.
 */
package kd.tmc.pec.business.opservice.settlectlrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.pec.OperationTestBase;

class SettleCtlRuleServiceTest extends OperationTestBase {

    private DynamicObject bill;

    @BeforeEach
    void storeBill() {
        bill = save("bos_entityobject", "number", "cas_paybill");
    }

    /**
     * checkop is a comma-wrapped list such as ",save,submit,"; the rule is stored already enabled
     * as "1".
     */
    private Object rule(String checkop) {
        return save("pec_settlectlrule", "bizbill", bill, "checkop", checkop, "enable", "1").getPkValue();
    }

    /**
     * Collected as a set, so an operation named by two rules counts once however often it is
     * registered.
     */
    private static Set<String> registeredOperations() {
        return rows("bos_opbizruleset", new QFilter("entitynumber", "=", "cas_paybill").and("service", "=", "service_settlectlrule"))
                .stream().map(r -> r.getString("operation")).collect(Collectors.toSet());
    }

    @Test
    void enableRegistersTheServiceOnEachCheckOperation() {
        assertTrue(run("enable", "pec_settlectlrule", new Object[]{rule(",save,submit,")}).isSuccess());

        // The empty ends of the wrapped list give no operation.
        assertEquals(new HashSet<>(Arrays.asList("save", "submit")), registeredOperations());
    }

    @Test
    void disableKeepsTheOperationsOfOtherEnabledRules() {
        Object disabled = rule(",save,submit,");
        run("enable", "pec_settlectlrule", new Object[]{disabled, rule(",submit,audit,")});

        run("disable", "pec_settlectlrule", new Object[]{disabled});

        // save goes with the disabled rule, while submit stays because the second rule still names
        // it.
        assertEquals(new HashSet<>(Arrays.asList("submit", "audit")), registeredOperations());
    }

    @Test
    void disableOfTheOnlyRuleLeavesNoRegistration() {
        Object only = rule(",save,");
        run("enable", "pec_settlectlrule", new Object[]{only});

        run("disable", "pec_settlectlrule", new Object[]{only});

        assertTrue(registeredOperations().isEmpty());
    }
}
