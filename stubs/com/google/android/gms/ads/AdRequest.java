/*
 * Stand-in for the ad SDK's request. The ad network is a service that is not rebuilt here: a
 * request carries nothing and loads nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
