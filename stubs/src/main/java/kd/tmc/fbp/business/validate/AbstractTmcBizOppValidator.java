package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ValidateResult;

/**
 * Stand-in for the base library's operation validator: the fields it selects and the errors it adds.
 */
public abstract class AbstractTmcBizOppValidator {

    private final ValidateResult validateResult = new ValidateResult();

    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public abstract void validate(ExtendedDataEntity[] dataEntities);

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateResult.getAllErrorInfo().add(new ValidateResult.ErrorInfo(dataEntity.getDataEntity().getPkValue(), message));
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }
}
