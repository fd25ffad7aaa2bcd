// Stand-in for the ad SDK (com.bralavo.core.api): only the members the project calls.
package com.bralavo.core.api;

/**
 * Why a load failed: a code and a message.
 */
public class AdError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
