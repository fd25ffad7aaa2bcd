// Stand-in for Facebook Audience Network (com.facebook.ads): only the members the project uses.
package com.facebook.ads;

/** Why a load failed. The stand-in's loads do not fail. */
public class AdError {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
