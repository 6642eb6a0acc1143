// Stand-in for the Sohu Cyan comment SDK (not served by any registry): a failed SDK call.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public CyanException(String message) {
        super(message);
    }
}
