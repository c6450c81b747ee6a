/*
 * Reopens periods for a list of org and application pairs and logs each attempt. process reads the
 * "orgAppPair" list and "currentPeriod" from the operation variables. For each pair it loads the
 * org's pec_settle_enable record and runs the "anticloseperiod" operation on it. Each attempt's
 * result goes into a pec_financialcloselog record held in logDynList. afterProcess saves those
 * logs in a new transaction, so process must run before it.
 */
package kd.tmc.pec.business.opservice.settleacct;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.pec.common.enums.SettleAcctTypeEnum;

/**
 * 反关账操作执行插件
 */
public class SettleAccountRevertService extends AbstractTmcBizOppService {

    /**
     * This list is filled by process and read by afterProcess on the same instance. It is the only
     * state the two methods share.
     */
    private List<DynamicObject> logDynList = new ArrayList<>();

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        Map<String, String> opMap = getOperationVariable();
        // The variable is a JSON list of "orgId,bizApp" strings. For example, "1001,cfm" gives org
        // 1001 and application "cfm".
        List<String> pairList = (List<String>) SerializationUtils.fromJsonString(opMap.get("orgAppPair"), List.class);
        for (String pair : pairList) {
            String[] pairArr = pair.split(",");
            //组织
            long orgId = Long.parseLong(pairArr[0]);
            //业务应用
            String bizApp = pairArr[1];
            QFilter qFilter = new QFilter("org", "=", orgId);
            // Only the id is loaded, because the operation below needs nothing else from the
            // record.
            DynamicObject bizBookAcct = TmcDataServiceHelper.loadSingleFromCache("pec_settle_enable", "id", new QFilter[]{qFilter});
            //反关账
            OperateOption option = OperateOption.create();
            option.setVariableValue("bizapp", bizApp);
            // These variable names, "bizapp" and "currentPeriod", are the ones
            // AntiClosePeriodService.afterProcess reads.
            option.setVariableValue("currentPeriod", opMap.get("currentPeriod"));
            OperationResult operationResult = OperationServiceHelper.executeOperate("anticloseperiod", "pec_settle_enable", new Object[]{bizBookAcct.getLong("id")}, option);
            //操作结果，保存日志
            DynamicObject logDyn = TmcDataServiceHelper.newDynamicObject("pec_financialcloselog");
            logDyn.set("org", orgId);
            // The whole application object is stored in bizappid here, where the close service
            // stores only its id.
            DynamicObject appDyn = TmcDataServiceHelper.loadSingleFromCache("bos_devportal_bizapp", new QFilter[]{new QFilter("number", "=", bizApp)});
            logDyn.set("bizappid", appDyn);
            logDyn.set("curperiod", opMap.get("currentPeriod"));
            // The log state is "1" for success and "2" for failure.
            logDyn.set("closestate", operationResult.isSuccess() ? "1" : "2");
            logDyn.set("closeuser", RequestContext.get().getCurrUserId());
            logDyn.set("closedate", DateUtils.getCurrentDate());
            logDyn.set("createdate", new Date());
            logDyn.set("logtype", SettleAcctTypeEnum.ANTICLOSEPERIOD.getValue());
            if (!operationResult.isSuccess()) {
                //保存失败信息
                StringBuilder sb = new StringBuilder();
                ValidateResultCollection validateResult = operationResult.getValidateResult();
                if (EmptyUtil.isNoEmpty(validateResult) && EmptyUtil.isNoEmpty(validateResult.getValidateErrors())) {
                    List<ValidateResult> validateErrors = validateResult.getValidateErrors();
                    for (ValidateResult vali : validateErrors) {
                        // Within one validation result the messages are joined with commas. The
                        // groups of different results are appended with nothing between them.
                        List<String> errMsgList = vali.getAllErrorInfo().stream().map(r -> r.getMessage()).collect(Collectors.toList());
                        sb.append(String.join(",", errMsgList));
                    }
                }
                // When no per-row messages were found, the collection's overall message is used,
                // so a failed log still gets some detail.
                if (EmptyUtil.isEmpty(sb.toString())) {
                    sb.append(validateResult.getMessage());
                }
                logDyn.set("faildetails", sb.toString());
            }
            logDynList.add(logDyn);
        }
    }


    @Override
    public void afterProcess(DynamicObject[] dataEntities) throws KDException {
        // An empty list means there are no pairs, so nothing is saved and no transaction is
        // opened.
        if (EmptyUtil.isEmpty(logDynList)) return;
        try (TXHandle tx = TX.requiresNew()) {
            SaveServiceHelper.save(logDynList.toArray(new DynamicObject[0]));
        }
    }

}
