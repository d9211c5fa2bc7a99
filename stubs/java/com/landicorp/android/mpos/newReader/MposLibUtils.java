// Stand-in for the Landi SDK's MposLibUtils: builds a PIN entry request.
package com.landicorp.android.mpos.newReader;

import com.landicorp.mpos.commonClass.MPosInputPinDataIn;

public class MposLibUtils {
    /** The simulated reader uses format 0 with its one PIN key, so only the PAN is kept. */
    public static MPosInputPinDataIn createMPosInputPinDataIn(byte mode, byte keyIndex, byte timeout,
                                                              byte[] amount, String pan) {
        return new MPosInputPinDataIn(pan);
    }
}
