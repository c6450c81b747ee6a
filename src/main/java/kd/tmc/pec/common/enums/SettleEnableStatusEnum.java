/*
 * String codes of an app's settlement status: not enabled "0", enabled "1", settled "2", read
 * through getValue.
 */
package kd.tmc.pec.common.enums;

/**
 * 结算启用状态：未启用、已启用、已关账
 */
public enum SettleEnableStatusEnum {

    NOT_ENABLED("0"), ENABLED("1"), SETTLED("2");

    private final String value;

    SettleEnableStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
