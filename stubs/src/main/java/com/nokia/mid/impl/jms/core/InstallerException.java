/* Stand-in for Nokia S40's internal com.nokia.mid.impl.jms.core.InstallerException. */
package com.nokia.mid.impl.jms.core;

public class InstallerException extends Exception {
    private final int errorCode;

    public InstallerException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
