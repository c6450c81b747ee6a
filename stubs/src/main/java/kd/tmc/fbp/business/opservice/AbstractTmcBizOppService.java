package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;

/**
 * Stand-in for the base library's operation service: the fields it selects, the operation variables
 * the platform hands it, and the process and afterProcess steps the platform calls.
 */
public abstract class AbstractTmcBizOppService {

    private final Map<String, String> operationVariable = new HashMap<>();

    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public Map<String, String> getOperationVariable() {
        return operationVariable;
    }

    public abstract void process(DynamicObject[] dataEntities) throws KDException;

    public void afterProcess(DynamicObject[] dataEntities) throws KDException {
    }
}
