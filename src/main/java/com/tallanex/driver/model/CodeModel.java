/*
 * Serializable holder for a code string, an int error value and a session id; the fields are
 * private and are reached only through the getters and setters below.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class CodeModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mCode;
    /**
     * As an int it stays 0 until setmError is called.
     */
    private int mError;
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public int getmError() {
        return mError;
    }

    public void setmError(int mError) {
        this.mError = mError;
    }



}
