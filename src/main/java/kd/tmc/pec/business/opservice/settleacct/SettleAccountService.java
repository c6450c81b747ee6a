/*
 * Closes periods for a list of org and application pairs and logs each attempt. process reads the
 * "orgAppPair" and "currentPeriod" variables. For each pair it finds the org's pec_settle_enable
 * record and runs the "closeperiod" operation on it with its own options. Each result becomes a
 * pec_financialcloselog record in logDynList. afterProcess saves those logs in a new transaction,
 * so it depends on process having filled the list first.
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
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.pec.common.enums.SettleAcctTypeEnum;
import kd.tmc.pec.helper.ClosePeriodHelper;

/**
 * 关账操作执行插件
 */
public class SettleAccountService extends AbstractTmcBizOppService {

    /**
     * This list is filled in process and saved in afterProcess. Pairs that are skipped add no
     * entry.
     */
    private List<DynamicObject> logDynList = new ArrayList<>();

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        Map<String, String> opMap = getOperationVariable();
        // Each element has the form "orgId,bizApp". For example, "1001,lc" closes application "lc"
        // for org 1001.
        List<String> pairList = (List<String>) SerializationUtils.fromJsonString(opMap.get("orgAppPair"), List.class);
        for (String pair : pairList) {
            String[] pairArr = pair.split(",");
            //组织
            long orgId = Long.parseLong(pairArr[0]);
            //业务应用
            String bizApp = pairArr[1];
            QFilter qFilter = new QFilter("org", "=", orgId);
            // At most one primary key is fetched. When an org has more than one record, only the
            // first key returned is used.
            List<Object> acctBookList = QueryServiceHelper.queryPrimaryKeys("pec_settle_enable", new QFilter[]{qFilter}, "", 1);
            // An org without a record is passed over; the later pairs are still closed and logged.
            if (EmptyUtil.isEmpty(acctBookList)) {
                continue;
            }
            //关账
            OperateOption option = OperateOption.create();
            option.setVariableValue("bizapp", bizApp);
            // The key is built from the org, the application and the period, and is passed as the
            // operation id. Each pair therefore gets its own id.
            String closeCacheKey = ClosePeriodHelper.genCacheKey(orgId, bizApp, opMap.get("currentPeriod"));
            option.setVariableValue("operationId", closeCacheKey);
            // The "oriResult" variable is set to "true" for every close.
            option.setVariableValue("oriResult", "true");
            // Of the variables set here, ClosePeriodService.afterProcess reads only "bizapp". The
            // period to move to comes from the record itself, not from "currentPeriod".
            OperationResult operationResult = OperationServiceHelper.executeOperate("closeperiod", "pec_settle_enable", new Object[]{acctBookList.get(0)}, option);

            //操作结果，保存日志
            DynamicObject logDyn = TmcDataServiceHelper.newDynamicObject("pec_financialcloselog");
            logDyn.set("org", orgId);
            // Only the id field is loaded, and the log keeps just that id.
            DynamicObject appDyn = TmcDataServiceHelper.loadSingleFromCache("bos_devportal_bizapp", "id", new QFilter[]{new QFilter("number", "=", bizApp)});
            logDyn.set("bizappid", appDyn.get("id"));
            logDyn.set("curperiod", opMap.get("currentPeriod"));
            // The log state is "1" when the operation succeeded and "2" when it failed.
            logDyn.set("closestate", operationResult.isSuccess() ? "1" : "2");
            logDyn.set("closeuser", RequestContext.get().getCurrUserId());
            logDyn.set("closedate", DateUtils.getCurrentDate());
            logDyn.set("createdate", new Date());
            logDyn.set("logtype", SettleAcctTypeEnum.CLOSEPERIOD.getValue());
            if (!operationResult.isSuccess()) {
                //保存失败信息
                StringBuilder sb = new StringBuilder();
                ValidateResultCollection validateResult = operationResult.getValidateResult();
                if (EmptyUtil.isNoEmpty(validateResult) && EmptyUtil.isNoEmpty(validateResult.getValidateErrors())) {
                    List<ValidateResult> validateErrors = validateResult.getValidateErrors();
                    // All messages from all validation results go into one flat list.
                    List<String> errList = new ArrayList<>(validateErrors.size());
                    for (ValidateResult vali : validateErrors) {
                        List<String> errMsgList = vali.getAllErrorInfo().stream().map(r -> r.getMessage()).collect(Collectors.toList());
                        errList.addAll(errMsgList);
                    }
                    // The messages are joined with a full-width semicolon. For example, results
                    // with messages A and B, C give "A；B；C".
                    sb.append(String.join("；", errList));
                }
                // When no per-row messages were found, the collection's overall message is used
                // instead.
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
        // When every pair was skipped or the list was empty, no log is saved.
        if (EmptyUtil.isEmpty(logDynList)) return;
        try (TXHandle tx = TX.requiresNew()) {
            SaveServiceHelper.save(logDynList.toArray(new DynamicObject[0]));
        }
    }

}
