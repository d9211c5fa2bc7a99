// Stand-in for the Landi SDK's MPosTusnInfo: the terminal's unique serial number and its encrypted factor.
package com.landicorp.mpos.commonClass;

public class MPosTusnInfo {
    private final String tusn;
    private final String tusnEnc;

    public MPosTusnInfo(String tusn, String tusnEnc) {
        this.tusn = tusn;
        this.tusnEnc = tusnEnc;
    }

    public String getTusn() {
        return tusn;
    }

    public String getTusnEnc() {
        return tusnEnc;
    }
}
