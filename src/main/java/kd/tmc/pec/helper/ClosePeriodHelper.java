package kd.tmc.pec.helper;

import java.util.Comparator;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 开关账期间工具
 */
public class ClosePeriodHelper {

    /**
     * The period of the same period type whose begin date comes first after the given period's;
     * adjusting periods count only when isAdjust is true. 0 when there is none.
     */
    public static long getNextPeriod(long periodId, boolean isAdjust) {
        DynamicObject period = TmcDataServiceHelper.loadSingleFromCache("bd_period", "periodtype,begindate", new QFilter[]{new QFilter("id", "=", periodId)});
        // An unknown period id gives 0, the same as having no next period.
        if (period == null) {
            return 0L;
        }
        Date beginDate = period.getDate("begindate");
        QFilter filter = new QFilter("periodtype", "=", period.get("periodtype_id"));
        if (!isAdjust) {
            filter.and("isadjustperiod", "!=", true);
        }
        // The given period is in the result too but is dropped by after(), as is any period
        // sharing its begin date. Example with Jan 1, an adjusting Jan 20 and Feb 1 from Jan:
        // false gives Feb, true gives Jan 20.
        return QueryServiceHelper.query("bd_period", "id,begindate", new QFilter[]{filter}).stream()
                .filter(r -> r.getDate("begindate").after(beginDate))
                .min(Comparator.comparing(r -> r.getDate("begindate")))
                .map(r -> r.getLong("id")).orElse(0L);
    }

    /**
     * The key of one close call, made of its org, application and period.
     */
    public static String genCacheKey(long orgId, String bizApp, String period) {
        // The same org, app and period always give the same key, e.g. closeperiod_5_cfm_12.
        return "closeperiod_" + orgId + "_" + bizApp + "_" + period;
    }
}
