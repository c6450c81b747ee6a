/*
 * Rejects batch-setting records whose entry collection is empty by adding a localized error
 * message to each such record rather than throwing. getSelector adds the entry field so it is
 * loaded before validate runs.
 */
package kd.tmc.pec.business.validate.enable;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class SettleEnableBatchSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> list = super.getSelector();
        list.add("entryentity");
        return list;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataObject = entity.getDataEntity();
            DynamicObjectCollection entryEntity = dataObject.getDynamicObjectCollection("entryentity");
            // Each record is checked on its own, so an empty one does not stop the rest from being
            // validated; a record with at least one entry gets no message.
            if (EmptyUtil.isEmpty(entryEntity))
                addErrorMessage(entity, ResManager.loadKDString("\u6279\u91cf\u8bbe\u7f6e\u5206\u5f55\u4e0d\u80fd\u4e3a\u7a7a", "SettleEnableBatchSaveValidator_0", "tmc-pec-business", new Object[0]));
        }
    }
}
