package com.yunos.tv.apppaysdk.utils;

import com.yunos.tv.apppaysdk.net.error.LocalError;

public class ErrorCodeUtils {

    /**
     * The gateway's code as a number; a code that is not a number gives UNKNOWN_NET_ERROR's code.
     */
    public static int parseCode(String code) {
        try {
            // Null also throws NumberFormatException and gives -1002; "15" gives 15.
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return LocalError.UNKNOWN_NET_ERROR.code;
        }
    }
}
