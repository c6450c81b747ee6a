/*
 * Reopens a settlement period for one business application on the loaded records. The "bizapp"
 * operation variable is used as a field-name prefix, and "currentPeriod" is a period id.
 * getSelector loads the current-period, start-period and status fields for all five prefixes so
 * that any prefix can be written. process is empty, so the whole change happens in afterProcess,
 * which saves the records in a new transaction.
 */
package kd.tmc.pec.business.opservice.enable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.pec.common.enums.SettleEnableStatusEnum;

/**
 * 反关账结算启用操作服务插件
 */
public class AntiClosePeriodService extends AbstractTmcBizOppService {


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
        // Long.valueOf throws NumberFormatException when the variable is missing or not numeric,
        // so the operation cannot go on without a period id.
        Long currentPeriod = Long.valueOf(opMap.get("currentPeriod"));
        for (DynamicObject acctBook : dataEntities) {
            // The field name is built by concatenation, for example "cfm" + "currentperiod" gives
            // "cfmcurrentperiod", which is one of the fields getSelector loads.
            acctBook.set(app + "currentperiod", currentPeriod);
            // Both sides unbox to long before the compare. For example, period 100 with start
            // period 100 sets the status to enabled. Period 101 leaves the status as it was.
            if (currentPeriod == acctBook.getLong(app + "startperiod_id")) {
                acctBook.set(app + "status", SettleEnableStatusEnum.ENABLED.getValue());
            }
        }
        // The save runs in its own new transaction rather than the one surrounding the operation.
        try (TXHandle tx = TX.requiresNew()) {
            SaveServiceHelper.save(dataEntities);
        }
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {

    }
}
