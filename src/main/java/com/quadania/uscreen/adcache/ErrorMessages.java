/*
 * Maps server result codes to user-facing message text, filling a shared table on the first call.
 * Codes are looked up by their string form, so the Integer 30001 and the string "30001" find the
 * same entry. A code not in the table, null included, gets a fixed fallback message.
 */
package com.quadania.uscreen.adcache;

import java.util.HashMap;
import java.util.Map;

public final class ErrorMessages {
    private static Map messages = null;

    public static String getMessage(Object errorCode) {
        if(messages == null) {
            messages = new HashMap<String, String>();
            messages.put("20000", "\u6210\u529f");
            messages.put("30001", "\u624b\u673a\u53f7\u65e0\u6548");
            messages.put("30002", "\u53d1\u9001\u77ed\u4fe1\u606f\u8fc7\u591a");
            messages.put("30003", "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u9519\u8bef");
            messages.put("30004", "\u56fe\u7247\u9a8c\u8bc1\u7801\u9519\u8bef");
            messages.put("30005", "\u624b\u673a\u53f7\u5df2\u7ecf\u6ce8\u518c");
            messages.put("30006", "\u7528\u6237\u540d\u5df2\u5b58\u5728");
            messages.put("30007", "\u9080\u8bf7\u4eba\u65e0\u6548");
            messages.put("40000", "\u627e\u4e0d\u5230\u8bb0\u5f55");
            messages.put("50000", "\u65e0\u6548\u7684\u53c2\u6570");
            messages.put("50001", "\u9700\u8981\u767b\u5f55");
            messages.put("50002", "\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef");
            messages.put("50003", "\u65e0\u6548\u7684\u7528\u6237");
            messages.put("50004", "\u7528\u6237\u5df2\u9501\u5b9a");
            messages.put("90000", "\u6ce8\u518c\u5931\u8d25");
        }
        if(messages.containsKey(String.valueOf(errorCode))) {
            // The table holds only String values, so this cast always succeeds.
            return "" + (String) messages.get(String.valueOf(errorCode));
        }
        return "\u672a\u77e5\u9519\u8bef";
    }
}
