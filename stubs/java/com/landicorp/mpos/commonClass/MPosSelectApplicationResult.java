// Stand-in for the Landi SDK's MPosSelectApplicationResult: track 2 of the selected IC application.
package com.landicorp.mpos.commonClass;

public class MPosSelectApplicationResult {
    private final String track2;
    private final String track2Cipher;

    public MPosSelectApplicationResult(String track2, String track2Cipher) {
        this.track2 = track2;
        this.track2Cipher = track2Cipher;
    }

    public String getTrack2() {
        return track2;
    }

    public String getTracke2Cipher() {
        return track2Cipher;
    }
}
