/*
 * Wraps an error that the SDK catches and goes on from; log() writes it with its stack trace.
 */
package com.dh.framework.exception;

import com.dh.logsdk.log.Log;

public class DHException extends Exception {

    public DHException(Exception e) {
        super(e);
    }

    public void log() {
        android.util.Log.e(Log.TAG, String.valueOf(getCause()), getCause());
    }
}
