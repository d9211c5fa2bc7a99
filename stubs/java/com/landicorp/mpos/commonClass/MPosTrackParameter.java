// Stand-in for the Landi SDK's MPosTrackParameter: which key encrypts the tracks.
package com.landicorp.mpos.commonClass;

public class MPosTrackParameter {
    private byte trackKeyIndex;

    public void setTrackKeyIndex(byte trackKeyIndex) {
        this.trackKeyIndex = trackKeyIndex;
    }
}
