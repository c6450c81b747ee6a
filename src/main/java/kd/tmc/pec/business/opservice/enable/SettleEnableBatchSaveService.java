/*
 * Replaces the pec_settle_enable records from the entry rows of the submitted data entities.
 * getSelector loads the period type and, for each entry row, the org and the start and current
 * period of five prefixes. process copies each row into a new record and calls setEnable to derive
 * the five status fields. It then deletes the existing records of the orgs the current user is
 * authorised for, and saves the new records after the loop. setEnableStatus decides each status
 * from the begin dates of the row's current and start periods.
 */
package kd.tmc.pec.business.opservice.enable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.pec.common.enums.SettleEnableStatusEnum;

/**
 * 结算资源启用，选单子结算中心后的启用后保存。
 */
public class SettleEnableBatchSaveService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        // The header's period type is shared by every record built from that entity's rows.
        selector.add("periodtype");
        selector.add("entryentity");
        selector.add("entryentity" + "." + "enableid");
        selector.add("entryentity" + "." + "org");
        selector.add("entryentity" + "." + "cfmcurrentperiod");
        selector.add("entryentity" + "." + "cfmstartperiod");
        selector.add("entryentity" + "." + "lccurrentperiod");
        selector.add("entryentity" + "." + "lcstartperiod");
        selector.add("entryentity" + "." + "cimcurrentperiod");
        selector.add("entryentity" + "." + "cimstartperiod");
        selector.add("entryentity" + "." + "bdimcurrentperiod");
        selector.add("entryentity" + "." + "bdimstartperiod");
        selector.add("entryentity" + "." + "cdmcurrentperiod");
        selector.add("entryentity" + "." + "cdmstartperiod");
        return selector;
    }

    /**
     * Rebuilds the enable records. Every entry row becomes a new pec_settle_enable object; then
     * the existing records of authorised orgs are deleted and, once every data entity is read, the
     * new ones are saved.
     */
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        // This list collects the new records of all data entities so they can be written in one
        // save at the end.
        List<DynamicObject> saveList = new ArrayList<>();
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObject periodType = dataEntity.getDynamicObject("periodtype");
            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                DynamicObject org = entry.getDynamicObject("org");
                // A new record is created for each row, so no existing id or field is carried over
                // from the records that the delete below removes.
                DynamicObject newDynamicObject = BusinessDataServiceHelper.newDynamicObject("pec_settle_enable");

                newDynamicObject.set("org", org);
                // The row must have an org, because its number and name are read from it here.
                newDynamicObject.set("number", org.getString("number"));
                newDynamicObject.set("name", org.getString("name"));
                newDynamicObject.set("periodtype", periodType);
                newDynamicObject.set("cfmcurrentperiod", entry.getDynamicObject("cfmcurrentperiod"));
                newDynamicObject.set("cfmstartperiod", entry.getDynamicObject("cfmstartperiod"));
                newDynamicObject.set("lccurrentperiod", entry.getDynamicObject("lccurrentperiod"));
                newDynamicObject.set("lcstartperiod", entry.getDynamicObject("lcstartperiod"));
                newDynamicObject.set("cimcurrentperiod", entry.getDynamicObject("cimcurrentperiod"));
                newDynamicObject.set("cimstartperiod", entry.getDynamicObject("cimstartperiod"));
                newDynamicObject.set("bdimcurrentperiod", entry.getDynamicObject("bdimcurrentperiod"));
                newDynamicObject.set("bdimstartperiod", entry.getDynamicObject("bdimstartperiod"));
                newDynamicObject.set("cdmcurrentperiod", entry.getDynamicObject("cdmcurrentperiod"));
                newDynamicObject.set("cdmstartperiod", entry.getDynamicObject("cdmstartperiod"));
                setEnable(entry, newDynamicObject);
                saveList.add(newDynamicObject);
            }
            //保存之前先获取授权组织，再删除其对应的数据
            List<Long> authedOrgIds = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(),"pec", "pec_settle_enable", "47150e89000000ac");
            // This delete sits inside the entity loop, so it runs once per data entity with the
            // same filter, each time the list of authorised orgs is looked up again.
            DeleteServiceHelper.delete("pec_settle_enable", new QFilter[]{new QFilter("org", "in", authedOrgIds)});
        }
        // With no entry rows the delete above still runs, leaving authorised orgs with no
        // record. The save comes after every data entity's delete, so no entity's rows are lost.
        if (EmptyUtil.isNoEmpty(saveList)) {
            TmcDataServiceHelper.save(saveList.toArray(new DynamicObject[0]));
        }
    }


    /**
     * Each of the five prefixes is handled the same way: the field names are passed in, and the
     * row is read while the new record is written.
     */
    private void setEnable(DynamicObject entry, DynamicObject newDynamicObject) {
        setEnableStatus(entry, newDynamicObject, "cfmcurrentperiod", "cfmstartperiod", "cfmstatus");
        setEnableStatus(entry, newDynamicObject, "lccurrentperiod", "lcstartperiod", "lcstatus");
        setEnableStatus(entry, newDynamicObject, "cimcurrentperiod", "cimstartperiod", "cimstatus");
        setEnableStatus(entry, newDynamicObject, "bdimcurrentperiod", "bdimstartperiod", "bdimstatus");
        setEnableStatus(entry, newDynamicObject, "cdmcurrentperiod", "cdmstartperiod", "cdmstatus");
    }

    /**
     * The status starts as not enabled and changes only when both periods exist and the current
     * begin date is not before the start begin date. With equal begin dates the status is enabled.
     * With a current period that begins earlier than the start period it stays not enabled. With
     * either period empty it stays not enabled.
     */
    private void setEnableStatus(DynamicObject entry, DynamicObject newDynamicObject, String currentPeriod, String startPeriod, String status) {
        newDynamicObject.set(status, SettleEnableStatusEnum.NOT_ENABLED.getValue());
        DynamicObject currentPeriodDyn = entry.getDynamicObject(currentPeriod);
        DynamicObject startPeriodDyn = entry.getDynamicObject(startPeriod);
        if (EmptyUtil.isNoEmpty(currentPeriodDyn) && EmptyUtil.isNoEmpty(startPeriodDyn)) {
            // Both begin dates go through the same DateUtils.getDataFormat call, so the compare
            // below is made on values in the same form.
            Date curBeginDate = DateUtils.getDataFormat(currentPeriodDyn.getDate("begindate"), true);
            Date startBeginDate = DateUtils.getDataFormat(startPeriodDyn.getDate("begindate"), true);
            if (curBeginDate.compareTo(startBeginDate) >= 0) {
                //当前期间不能比启用期间小
                newDynamicObject.set(status, SettleEnableStatusEnum.ENABLED.getValue());
            }
        }
    }


}
