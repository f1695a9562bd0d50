/*
 * Holds shared string action keys and an enum of action names used to tag screen events.
 */
package com.dalsavex.ui.constant;

public class Actions {
    public static final String Activity_jy_test_data = "activity_jy_test_data";
    public static final String Activity_common_pay_finish = "activity_common_pay_finish";
    public static enum ActionEnum {
        Activity_jy_test_item
    }
}
