/*
 * For each selected rule, rebuilds the bill's settlement control rule service registration so that
 * only the operations still used by other enabled rules stay registered. It queries the enabled
 * rules for the same bill number, excluding this rule's own id, and unions their check operations.
 * Then, in a new transaction, it deletes all of the bill's registrations for the service and saves
 * the union again if it is not empty.
 */
package kd.tmc.pec.business.opservice.settlectlrule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.OpBizRuleSetServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 结算管控规则范围：注销当前规则的服务注册，并按同一单据其他已启用规则的检查操作重新注册
 */
public class SettleCtlRuleUnRegistService extends AbstractTmcBizOppService {

	@Override
	public List<String> getSelector() {
		List<String> list = super.getSelector();
		list.add("bizbill");
		list.add("checkop");
		return list;
	}

	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
		for (DynamicObject dataEntity : dataEntities) {
			String entityNumber = dataEntity.getDynamicObject("bizbill").getString("number");// 注册单据
			// 通过单据编号获取策略集合
			QFilter filter = new QFilter("bizbill.number", "=", entityNumber);
			filter.and("enable", "=", "1");
			// Excluding this rule's id keeps its operations out of the rebuilt set even while it
			// is still enabled.
			filter.and("id", "!=", dataEntity.getPkValue());
			DynamicObjectCollection otherRules = QueryServiceHelper.query("pec_settlectlrule", "id,checkop",
					new QFilter[] { filter });
			
			Set<String> otherOpSet = new HashSet<>(16);
			for (DynamicObject otherRule : otherRules) {
				// Parsed like registration: the first comma is removed, then the rest is split;
				// the set merges operations shared by rules, so ",save" and ",save,audit" give
				// {save, audit}.
				otherOpSet.addAll(Arrays.stream(otherRule.getString("checkop")// 注册操作
						.replaceFirst(",", "").split(",")).collect(Collectors.toList()));
			}

			try (TXHandle tx = TX.requiresNew()) {
				try {
					// 先删除注册单据关联的所有服务
					OpBizRuleSetServiceHelper.deleteOpBizRuleSet(entityNumber, "service_settlectlrule");
					// With no other enabled rule on the bill, the delete alone leaves the bill
					// with no registration for this service.
					if (EmptyUtil.isNoEmpty(otherOpSet)) {
						OpBizRuleSetServiceHelper.saveOpBizRuleSet(entityNumber, "service_settlectlrule",
								new ArrayList<>(otherOpSet));
					}
				} catch (Throwable t) {
					tx.markRollback();
					throw t;
				}
			}
		}
	}
}
