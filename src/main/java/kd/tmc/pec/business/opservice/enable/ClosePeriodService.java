/*
 * Closes the current period of one business application on each loaded record. The field prefix
 * comes from the "bizapp" operation variable, and the current-period field is moved to the id
 * returned by ClosePeriodHelper.getNextPeriod. The prefixed status is then set to settled.
 * getSelector loads the fields for all five prefixes. As in the reopen service, process is empty
 * and afterProcess saves the changes in a new transaction.
 */
package kd.tmc.pec.business.opservice.enable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.pec.common.enums.SettleEnableStatusEnum;
import kd.tmc.pec.helper.ClosePeriodHelper;

/**
 * 账簿开关账操作服务插件（关账）
 */
public class ClosePeriodService extends AbstractTmcBizOppService {


    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        String[] propArr = "org,periodtype,cfmcurrentperiod,cfmstartperiod,cfmstatus,lccurrentperiod,lcstartperiod,lcstatus,cimcurrentperiod,cimstartperiod,cimstatus,bdimcurrentperiod,bdimstartperiod,bdimstatus,cdmcurrentperiod,cdmstartperiod,cdmstatus".split(",");
        selector.addAll(Arrays.asList(propArr));
        return selector;
    }


    @Override
    public void afterProcess(DynamicObject[] dataEntities) throws KDException {
        Map<String, String> opMap = getOperationVariable();
        String app = opMap.get("bizapp");
        for (DynamicObject acctBook : dataEntities) {
            // A record with no current period gives 0 here instead of a null, so getNextPeriod
            // always receives a number.
            Long currentPeriod = Optional.ofNullable(acctBook.getDynamicObject(app + "currentperiod")).map(r -> r.getLong("id")).orElse(0L);
            // The helper's result is stored as the new period id as it is, with no check against
            // the start period.
            long nextPeriod = ClosePeriodHelper.getNextPeriod(currentPeriod, false);
            acctBook.set(app + "currentperiod", nextPeriod);
            // Every record gets the settled status, whichever period it moved to.
            acctBook.set(app + "status", SettleEnableStatusEnum.SETTLED.getValue());
        }
        try (TXHandle tx = TX.requiresNew()) {
            SaveServiceHelper.save(dataEntities);
        }
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {

    }
}
