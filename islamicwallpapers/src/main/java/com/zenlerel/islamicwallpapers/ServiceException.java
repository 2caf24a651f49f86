/*
 * Checked exception that carries a message and an integer code; Utilities.manageError shows an
 * update dialog only for code 301.
 */
package com.zenlerel.islamicwallpapers;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -8388020472631521565L;

    private int errorCode;

    public ServiceException(String exc, int code) {
        super(exc);
        errorCode = code;
    }

    public int getCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {

        return super.getMessage();
    }
}
