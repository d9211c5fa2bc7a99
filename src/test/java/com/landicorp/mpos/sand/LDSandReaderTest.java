/*
 * Runs LDSandReader end to end against SimulatedReader under Robolectric. It connects over the
 * shadowed Bluetooth adapter, loads working keys encrypted under the simulator's master key, and
 * reads a magnetic and an IC card. It then takes a PIN and checks the encrypted PIN block by
 * decrypting it here. Reader calls report through callbacks run on the main looper, so each step
 * idles that looper before asserting.
 */
package com.landicorp.mpos.sand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.landicorp.android.mpos.newReader.MposCardInfo;
import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.mpos.readerBase.BasicReaderListeners.CardType;
import com.landicorp.mpos.readerBase.SimulatedReader;
import com.landicorp.robert.comm.util.StringUtil;
import com.mobile.pos.lib.Global.TripleDesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LDSandReaderTest {
    /**
     * Must equal the master key set on SimulatedReader in the test, because working keys are
     * encrypted under this key before loading.
     */
    private static final byte[] MASTER = StringUtil.hexStr2Bytes("00112233445566778899AABBCCDDEEFF");
    private static final byte[] PIN_KEY = StringUtil.hexStr2Bytes("1A2B3C4D5E6F70811A2B3C4D5E6F7082");
    private MposCardInfo result;
    private boolean connected;

    /**
     * A dynamic proxy implements every SandReadCardListener method. Only readCardSuccess has an
     * effect, storing its card into result; every other call returns null.
     */
    private final SandReadCardListener listener = (SandReadCardListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{SandReadCardListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("readCardSuccess")) {
                    result = (MposCardInfo) args[0];
                }
                return null;
            });

    private static byte[] kcv(byte[] key) {
        // Key check value: encrypts eight zero bytes with the key and keeps the first four. An
        // 8-byte key is doubled to 16 bytes, so two-key triple DES then equals single DES with it.
        return Arrays.copyOf(TripleDesCipher.encryptDesEde(key.length == 8 ? concat(key, key) : key, new byte[8]), 4);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private MposCardInfo read(LDSandReader reader) {
        // Cleared first, so a read that never reports success returns null rather than the
        // previous card.
        result = null;
        reader.readCard(PublicInterface.TradeType.GOODS_AND_SERVER, 1234, 30, "消费", false, false, false, listener);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void readsTheCardsItIsGivenAndEncryptsThePin() throws Exception {
        SimulatedReader.reset();
        SimulatedReader.setMasterKey("00112233445566778899AABBCCDDEEFF");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LDSandReader reader = LDSandReader.getInstance(RuntimeEnvironment.getApplication());
        reader.connectDeviceWithBluetooth(SimulatedReader.getAddress(), new PublicInterface.ConnectDeviceListener() {
            public void deviceDisconnect() { }
            public void connectSuccess() { connected = true; }
            public void connectFailed(String message) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected);

        byte[] mac = StringUtil.hexStr2Bytes("0123456789ABCDEF"), tdk = StringUtil.hexStr2Bytes("FEDCBA98765432100123456789ABCDEF");
        // The correct encrypted PIN key paired with the check value of a different key is
        // rejected; the same key with its own check value is accepted.
        assertFalse(reader.loadKey(PublicInterface.KeyType.PIN_KEY, TripleDesCipher.encryptDesEde(MASTER, PIN_KEY), kcv(tdk)));
        assertTrue(reader.loadKey(PublicInterface.KeyType.PIN_KEY, TripleDesCipher.encryptDesEde(MASTER, PIN_KEY), kcv(PIN_KEY)));
        assertTrue(reader.loadKey(PublicInterface.KeyType.MAC_KEY, TripleDesCipher.encryptDesEde(MASTER, mac), kcv(mac)));
        assertTrue(reader.loadKey(PublicInterface.KeyType.TDK_KEY, TripleDesCipher.encryptDesEde(MASTER, tdk), kcv(tdk)));

        SimulatedReader.setCard(CardType.MAGNETIC_CARD);
        SimulatedReader.setPan("6217001234567890122");
        SimulatedReader.setTrack2("6217001234567890122=27061010000000000");
        MposCardInfo card = read(reader);
        assertEquals(CardType.MAGNETIC_CARD, card.getCardType());
        assertEquals("6217001234567890122", card.getAccount());
        assertEquals("6217001234567890122=27061010000000000", card.getTrack2Data());
        // The expected expiry is the four digits after the '=' separator in track 2.
        assertEquals("2706", card.getCardExpDate());

        SimulatedReader.setCard(CardType.IC_CARD);
        SimulatedReader.setExpiry("2811");
        SimulatedReader.setTrack2("6217001234567890122D28112200000000000");
        SimulatedReader.setTag55("9F2608A1B2C3D4E5F607089F270180");
        card = read(reader);
        assertEquals(CardType.IC_CARD, card.getCardType());
        assertEquals("6217001234567890122", card.getAccount());
        assertEquals("6217001234567890122D28112200000000000", card.getTrack2Data());
        assertEquals("2811", card.getCardExpDate());
        assertArrayEquals(StringUtil.hexStr2Bytes("9F2608A1B2C3D4E5F607089F270180"), card.getIcTag55Data());

        SimulatedReader.setPin("864209");
        result = null;
        // result is set only in readCardSuccess, so the encrypted PIN reaches the test through
        // that callback.
        reader.inputPin(1234, 30, "6217001234567890122", listener);
        shadowOf(Looper.getMainLooper()).idle();
        Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
        // DESede needs 24 bytes: the 16-byte PIN key followed by its first 8 bytes again gives K1
        // K2 K1.
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(concat(PIN_KEY, Arrays.copyOf(PIN_KEY, 8)), "DESede"));
        byte[] block = des.doFinal(result.getEncrypPin());
        // The PAN field is four zero digits followed by the rightmost 12 PAN digits without the
        // last one: 123456789012 from 6217001234567890122.
        byte[] pan = StringUtil.hexStr2Bytes("0000123456789012");
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        // XOR with the PAN field leaves the clear ISO 9564 format 0 block: 06 for six digits, then
        // the PIN 864209, then F padding.
        assertEquals("06864209FFFFFFFF", StringUtil.byte2HexStr(block));
    }
}
