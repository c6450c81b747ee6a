/*
 * String codes for the two close-log types: closing a period "1" and reopening it "2".
 */
package kd.tmc.pec.common.enums;

/**
 * 关账日志类型：关账、反关账
 */
public enum SettleAcctTypeEnum {

    CLOSEPERIOD("1"), ANTICLOSEPERIOD("2");

    private final String value;

    SettleAcctTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
