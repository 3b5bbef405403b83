// Stand-in for the Google Mobile Ads request, which no registry here serves: an empty request and
// its builder. Nothing is requested from any server.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
