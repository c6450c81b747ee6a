package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the base library's org permission helper: the signed-in user is authorised for every
 * stored org (bos_org).
 */
public class TmcOrgDataHelper {

    public static List<Long> getAuthorizedBankOrgId(long userId, String appId, String entityNumber, String permItemId) {
        return QueryServiceHelper.query("bos_org", "id", new QFilter[0]).stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }
}
