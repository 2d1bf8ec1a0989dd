/*
 * Maps error codes returned by the terms service to the editor's numeric error codes. A static
 * table sends known codes to one of four groups. A code that is not in the table is parsed as a
 * number and handed to ErrorCodeUtil, and anything that cannot be converted falls back to the
 * connection-auth value.
 */
package com.huawei.hms.videoeditor.terms.network.exception;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.error.ErrorCodeUtil;

import java.util.HashMap;

public class TermsErrorCode {
    private static final String TAG = "TermsErrorCode";

    /**
     * Filled once in the static block and only read afterwards. Keys are the server's codes as
     * strings, and values are one of the four constants below.
     */
    private static final HashMap<String, Integer> TERMS_CODE = new HashMap<>();

    private static final int VE_CONNECTION_AUTH_ERROR = 50101;

    private static final int VE_SOURCE_SOURCE_ERROR = 50102;

    private static final int VE_UNKNOWN_ERROR = 50103;

    private static final int VE_INCORRECT_INPUT_ERROR = 50104;

    static {
        // Codes "1001" to "1015" map to VE_CONNECTION_AUTH_ERROR, except "1006". That code has no
        // entry, so it goes through the numeric path in covertHVEErrorCode.
        TERMS_CODE.put("1001", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1002", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1003", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1004", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1005", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1007", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1008", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1009", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1010", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1011", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1012", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1013", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1014", VE_CONNECTION_AUTH_ERROR);
        TERMS_CODE.put("1015", VE_CONNECTION_AUTH_ERROR);

        // Codes "1016" to "1031", sixteen entries, map to VE_SOURCE_SOURCE_ERROR.
        TERMS_CODE.put("1016", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1017", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1018", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1019", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1020", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1021", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1022", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1023", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1024", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1025", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1026", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1027", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1028", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1029", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1030", VE_SOURCE_SOURCE_ERROR);
        TERMS_CODE.put("1031", VE_SOURCE_SOURCE_ERROR);

        // Codes "1032" to "1047" map to VE_UNKNOWN_ERROR.
        TERMS_CODE.put("1032", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1033", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1034", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1035", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1036", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1037", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1038", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1039", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1040", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1041", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1042", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1043", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1044", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1045", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1046", VE_UNKNOWN_ERROR);
        TERMS_CODE.put("1047", VE_UNKNOWN_ERROR);

        // Codes "1048" to "1063" map to VE_INCORRECT_INPUT_ERROR; "1064" and above are not in the
        // table.
        TERMS_CODE.put("1048", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1049", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1050", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1051", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1052", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1053", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1054", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1055", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1056", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1057", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1058", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1059", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1060", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1061", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1062", VE_INCORRECT_INPUT_ERROR);
        TERMS_CODE.put("1063", VE_INCORRECT_INPUT_ERROR);

    }

    /**
     * Private constructor, since the class is only used through its static method.
     */
    private TermsErrorCode() {
    }


    /**
     * covert HVE Error Code
     *
     * @param errorCode
     * @return long
     */
    public static long covertHVEErrorCode(String errorCode) {
        // Default result, kept whenever the table lookup misses and the numeric conversion then
        // fails.
        long codeLong = VE_CONNECTION_AUTH_ERROR;
        // Example: "1020" is in the table, so the method returns 50102 without calling
        // ErrorCodeUtil.
        if (TERMS_CODE.containsKey(errorCode)) {
            Integer errorCodeHve = TERMS_CODE.get(errorCode);
            if (null != errorCodeHve) {
                codeLong = errorCodeHve;
            }
        } else {
            try {
                // Codes outside the table are parsed as a long; for example, "404" becomes 404
                // before conversion. A null code (HashMap.containsKey(null) is false here) or
                // non-numeric text such as "abc" makes Long.parseLong throw NumberFormatException.
                codeLong = ErrorCodeUtil.convertHttpErrorCode(Long.parseLong(errorCode));
            } catch (Exception e) {
                // Reached on a parse failure or on anything the conversion throws; codeLong keeps
                // the 50101 default.
                SmartLog.w(TAG, "covertHVEErrorCode  exception 50101");
            }
        }
        return codeLong;
    }
}
