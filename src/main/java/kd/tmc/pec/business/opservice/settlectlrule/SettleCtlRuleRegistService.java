/*
 * For each selected rule record, reads its bill number and its comma-joined check operations, then
 * registers the settlement control rule service on those operations for that bill. Each record is
 * saved in its own new transaction, so an error rolls back only that record's registration and
 * ends the loop by rethrowing.
 */
package kd.tmc.pec.business.opservice.settlectlrule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.OpBizRuleSetServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

/**
 * 结算管控规则范围：为业务单据的检查操作注册结算管控规则服务
 */
public class SettleCtlRuleRegistService extends AbstractTmcBizOppService {


	@Override
	public List<String> getSelector() {
		// Adds the bill and check-operation fields to the parent's field list so process can read
		// them from the loaded entities.
		List<String> list = super.getSelector();
		list.add("bizbill");
		list.add("checkop");
		return list;
	}
	
	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
		for (DynamicObject info : dataEntities) {
			String checkops = info.getString("checkop");// 注册操作
			String entityNumber = info.getDynamicObject("bizbill").getString("number");// 注册单据
			
			try (TXHandle tx = TX.requiresNew()) {
				try {
					// The first comma is removed before splitting, so a value like ",save,submit"
					// yields the set {save, submit}; the set also drops repeated operations.
					Set<String> opSet = Arrays.stream(
	                        checkops.replaceFirst(",", "").split(",")).collect(Collectors.toSet());
					OpBizRuleSetServiceHelper.saveOpBizRuleSet(entityNumber,
							"service_settlectlrule", new ArrayList<>(opSet));
				} catch (Throwable t) {
					// Marks the new transaction for rollback before rethrowing, so nothing from
					// this record is committed when the handle closes.
					tx.markRollback();
					throw t;
				}
			}
			
			
		}
	}
}
