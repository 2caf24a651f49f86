/*
 * Checked exception that carries a message plus an integer code, which callers read through
 * getCode.
 */
package com.zenlerel.lovewallpapers;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -8388020472631521565L;
    private int errorCode;

    public ServiceException(String exc, int code) {
        super(exc);
        this.errorCode = code;
    }

    public int getCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
