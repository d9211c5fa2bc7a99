/*
 * Static entry points into native code that take and return byte arrays, strings and longs,
 * several with key arguments and some declaring Exception. Class initialization runs Seq.touch and
 * then the native _init, and the empty touch() lets other classes trigger that initialization.
 */
package sand;

import go.Seq;

public abstract class Sand {
    public static void touch() {}

    private static native void _init();

    static {
        // Seq must be initialized before the native _init runs.
        Seq.touch();
        _init();
    }
    private Sand() {} // uninstantiable

    public static native byte[] funcName1(byte[] _input, long _salt);

    public static native String funcName10();

    public static native byte[] funcName2(byte[] _encrypted);

    public static native byte[] funcName3(byte[] _plain, byte[] _key) throws Exception;

    public static native String funcName4(String _plain, String _key) throws Exception;

    public static native byte[] funcName5(byte[] _encrypted, byte[] _key) throws Exception;

    public static native byte[] funcName6(byte[] _text, byte[] _secretKey) throws Exception;

    public static native byte[] funcName7(byte[] _signed, byte[] _publicKey) throws Exception;

    public static native String funcName8(long _value);

    public static native String funcName9(byte[] _data);

    public static native byte[] getMainKey();

    public static native String getTransKey(String _ybbZ1, String _device, String _random1, String _random2, String _ybbZ2, String _check);

    /**
     * No Java field holds the key; setMainKey and getMainKey both go straight to native code.
     */
    public static native void setMainKey(byte[] _key);

}
