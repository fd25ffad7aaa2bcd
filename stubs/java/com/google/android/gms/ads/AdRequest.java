// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the project uses.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in's requests carry no targeting. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
