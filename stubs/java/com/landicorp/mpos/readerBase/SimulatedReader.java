// Stand-in for the M35 card reader itself: settings and state of the one simulated reader behind the Landi SDK stand-in.
package com.landicorp.mpos.readerBase;

import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.robert.comm.util.StringUtil;
import com.mobile.pos.lib.Global.DesCipher;

import java.util.Arrays;

/**
 * Identity, the card it presents and the PIN its holder types. Each setting starts from the System
 * property "m35.&lt;setting&gt;" if set (card: MAGNETIC_CARD, IC_CARD, RF_CARD, or empty for no card),
 * else from the default in reset(). reset() also drops the link and the loaded working keys.
 */
public final class SimulatedReader {
    static String name, address, csn, landiSn, pan, track2, track3, expiry, icSeq, tag55, holderName, pin;
    static byte[] masterKey;
    static BasicReaderListeners.CardType card;
    private static boolean connected;
    private static final byte[][] keys = new byte[PublicInterface.KeyType.values().length][];

    static {
        reset();
    }

    public static void reset() {
        name = setting("name", null);
        address = setting("address", "00:11:22:33:44:55");
        csn = setting("csn", "8800000001");
        landiSn = setting("landiSn", "LD8800000001");
        masterKey = StringUtil.hexStr2Bytes(setting("masterKey", "0123456789ABCDEFFEDCBA9876543210"));
        String c = setting("card", "MAGNETIC_CARD");
        card = c.isEmpty() ? null : BasicReaderListeners.CardType.valueOf(c);
        pan = setting("pan", "6222021001116245702");
        track2 = setting("track2", null);
        track3 = setting("track3", "");
        expiry = setting("expiry", "3012");
        icSeq = setting("icSeq", "01");
        tag55 = setting("tag55", "9F2608A1B2C3D4E5F607089F2701809F3704A1B2C3D49F360200A182027C008408A000000333010101");
        holderName = setting("holderName", "");
        pin = setting("pin", "123456");
        connected = false;
        Arrays.fill(keys, null);
    }

    private static String setting(String key, String def) {
        return System.getProperty("m35." + key, def);
    }

    /** Default (null): "M35-" + CSN. */
    public static void setName(String v) { name = v; }
    public static void setAddress(String v) { address = v; }
    public static void setCsn(String v) { csn = v; }
    public static void setLandiSn(String v) { landiSn = v; }
    /** 16 or 24 bytes as hex: the terminal master key that decrypts the working keys. */
    public static void setMasterKey(String hex) { masterKey = StringUtil.hexStr2Bytes(hex); }
    /** null: no card is presented, a read times out. */
    public static void setCard(BasicReaderListeners.CardType v) { card = v; }
    public static void setPan(String v) { pan = v; }
    /** Default (null): PAN "=" expiry, service code 101 (magnetic) or 201, ten zeros. */
    public static void setTrack2(String v) { track2 = v; }
    public static void setTrack3(String v) { track3 = v; }
    /** YYMM. */
    public static void setExpiry(String v) { expiry = v; }
    public static void setIcSeq(String v) { icSeq = v; }
    /** Field 55 of an IC or RF card, as hex. */
    public static void setTag55(String hex) { tag55 = hex; }
    public static void setHolderName(String v) { holderName = v; }
    /** Empty: the holder confirms without a PIN. */
    public static void setPin(String v) { pin = v; }

    public static String getName() { return name != null ? name : "M35-" + csn; }
    public static String getAddress() { return address; }
    public static String getCsn() { return csn; }
    public static String getLandiSn() { return landiSn; }
    public static boolean isConnected() { return connected; }
    public static void setConnected(boolean v) { connected = v; }

    static String track2() {
        return track2 != null ? track2
                : pan + "=" + expiry + (card == BasicReaderListeners.CardType.MAGNETIC_CARD ? "101" : "201") + "0000000000";
    }

    /**
     * Decrypts encKey under the master key (3DES ECB) and keeps it when the first 4 bytes of the key
     * encrypting 8 zero bytes equal kcv.
     */
    public static boolean loadKey(PublicInterface.KeyType type, byte[] encKey, byte[] kcv) {
        byte[] key = DesCipher.decrypt(masterKey, encKey);
        if (key == null || !Arrays.equals(Arrays.copyOf(des3(key, new byte[8]), 4), kcv)) {
            return false;
        }
        keys[type.ordinal()] = key;
        return true;
    }

    /** 3DES ECB of data under the loaded working key; null while none is loaded. */
    public static byte[] encrypt(PublicInterface.KeyType type, byte[] data) {
        byte[] key = keys[type.ordinal()];
        return key == null ? null : des3(key, data);
    }

    /** The project's DesCipher: a single-length key K is plain DES, K1|K2 works as K1|K2|K1. */
    static byte[] des3(byte[] key, byte[] data) {
        return DesCipher.encrypt(key, data);
    }
}
