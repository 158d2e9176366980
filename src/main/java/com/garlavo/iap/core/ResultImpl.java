/*
 * General-purpose Result that holds a fixed code and an optional original object. isSuccess is
 * true only for Code.SUCCESS.
 */
package com.garlavo.iap.core;

public class ResultImpl implements Result {
    private final Code code;
    private final Object original;

    /**
     * A result built from a code alone has no original, so getOriginal returns null.
     */
    ResultImpl(Code code) {
        this.code = code;
        this.original = null;
    }

    ResultImpl(Code code, Object original) {
        this.code = code;
        this.original = original;
    }

    @Override
    public boolean isSuccess() {
        return Code.SUCCESS == code;
    }

    @Override
    public Code getCode() {
        return code;
    }

    @Override
    public Object getOriginal() {
        return original;
    }

    @Override
    public String toString() {
        // Prints the success flag, the code and the original, for example
        // "ResultImpl{success=false, code=FAILED, original=null}".
        return "ResultImpl{"
                + "success=" + isSuccess()
                + ", code=" + code
                + ", original=" + original
                + '}';
    }
}
