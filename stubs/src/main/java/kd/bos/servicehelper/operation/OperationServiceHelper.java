/*
 * Runs an operation in memory, where each validator removes the rows it reported before the next
 * validator and the service run. Only the top-level part of each selected field is loaded. Any
 * exception, such as an unregistered operation, becomes an unsuccessful result carrying its
 * message.
 */
package kd.bos.servicehelper.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * Stand-in for the platform's operation runner: finds the service and validators of an operation in
 * the project's registration (operations.properties), loads the rows with the fields they select,
 * validates them, leaves out the rows with errors and runs the service on the rest.
 */
public class OperationServiceHelper {

    private static final Properties OPERATIONS = new Properties();

    static {
        try (InputStream in = OperationServiceHelper.class.getResourceAsStream("/operations.properties")) {
            OPERATIONS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            String[] plugins = OPERATIONS.getProperty(entityNumber + "." + operationKey).split(",");
            AbstractTmcBizOppService service = (AbstractTmcBizOppService) Class.forName(plugins[0]).newInstance();
            Set<String> fields = new HashSet<>(service.getSelector());
            List<AbstractTmcBizOppValidator> validators = new ArrayList<>();
            for (int i = 1; i < plugins.length; i++) {
                AbstractTmcBizOppValidator validator = (AbstractTmcBizOppValidator) Class.forName(plugins[i]).newInstance();
                fields.addAll(validator.getSelector());
                validators.add(validator);
            }
            // "entryentity.org" loads the whole entry grid entryentity
            String selector = fields.stream().map(f -> f.split("\\.")[0]).distinct().collect(Collectors.joining(","));
            List<DynamicObject> rows = QueryServiceHelper.query(entityNumber, selector, new QFilter[]{new QFilter("id", "in", Arrays.asList(pks))});
            for (AbstractTmcBizOppValidator validator : validators) {
                validator.validate(rows.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
                ValidateResult errors = validator.getValidateResult();
                if (!errors.getAllErrorInfo().isEmpty()) {
                    result.getValidateResult().getValidateErrors().add(errors);
                    rows.removeIf(row -> errors.getAllErrorInfo().stream().anyMatch(e -> row.getPkValue().equals(e.getPkValue())));
                }
            }
            service.getOperationVariable().putAll(option.getVariables());
            DynamicObject[] dataEntities = rows.toArray(new DynamicObject[0]);
            service.process(dataEntities);
            service.afterProcess(dataEntities);
        } catch (Exception e) {
            result.setSuccess(false);
            result.getValidateResult().setMessage(e.getMessage());
        }
        return result;
    }
}
