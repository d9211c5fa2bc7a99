/*
 * Drives the M35 reader manager against the simulated reader and checks the trade fields it builds
 * for a magnetic and an IC card, plus one PIN-block case of the MP100 manager. The test subscribes
 * itself to the default EventBus to collect BlueToothEvent posts and unregisters after each test.
 * Work the manager posts to the main thread only runs when the main looper is idled, so each read
 * step is followed by an idle before anything is checked. trade() runs one whole read: card, PIN,
 * then MAC, and returns the manager's field map keyed bitNNN.
 */
package com.zenlalin.mpos.m35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.landicorp.mpos.readerBase.BasicReaderListeners.CardType;
import com.landicorp.mpos.readerBase.SimulatedReader;
import com.landicorp.robert.comm.util.StringUtil;
import com.mobile.pos.lib.Global.TripleDesCipher;
import com.zenlalin.mpos.SplashCardBlueManager;
import com.zenlalin.eventbus.BlueToothEvent;
import com.zenlalin.other.LocationPosManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class M35BlueManagerTest {
    /**
     * Key that wrap encrypts the working keys under; the importWKey call in the test is expected
     * to succeed with keys wrapped this way.
     */
    private static final byte[] MASTER = StringUtil.hexStr2Bytes("0123456789ABCDEFFEDCBA9876543210");
    /**
     * Filled by on() while registered; trade() clears it so only one read's posts are checked.
     */
    private final List<BlueToothEvent> events = new ArrayList<>();

    /**
     * Runs for every BlueToothEvent posted on the default bus; with the default thread mode it
     * runs on the posting thread.
     */
    @Subscribe
    public void on(BlueToothEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Leaves no test instance subscribed to the process-wide default bus when the next test
        // starts.
        EventBus.getDefault().unregister(this);
    }

    /** A working key as field 62 carries it: under the master key, then its check value (MAC key: 16 unused digits between). */
    private static String wrap(byte[] key, String between) {
        // Check value: the key encrypts an all-zero 8-byte block; an 8-byte key is first doubled
        // to K followed by K, so the cipher always gets a double-length key.
        byte[] kcv = TripleDesCipher.encryptDesEde(key.length == 8 ? StringUtil.hexStr2Bytes(StringUtil.byte2HexStr(key) + StringUtil.byte2HexStr(key)) : key, new byte[8]);
        // Result is the hex cipher text of the key, then the filler, then only the first 8 hex
        // digits of the check value.
        return StringUtil.byte2HexStr(TripleDesCipher.encryptDesEde(MASTER, key)) + between + StringUtil.byte2HexStr(kcv).substring(0, 8);
    }

    private Map<String, String> trade(M35BlueManager m) {
        events.clear();
        // The reader answers through main-thread callbacks, so the looper is idled before the PIN
        // step.
        m.splashCard(1, "00", "123456", "20000");
        shadowOf(Looper.getMainLooper()).idle();
        // The PIN flag is up only for inputPin and down again before calcMac.
        m.setGetPinFlag(true);
        m.inputPin();
        shadowOf(Looper.getMainLooper()).idle();
        m.setGetPinFlag(false);
        m.calcMac("88000001", "M80001", "000001");
        // getValueMap hands back a raw Map, hence the unchecked cast on the local.
        @SuppressWarnings("unchecked") Map<String, String> fields = m.getValueMap();
        return fields;
    }

    private static String text(String hex) {
        // Field 62 is held as hex; this turns it back into characters with the default charset so
        // its prefix and suffix can be compared as text.
        return new String(StringUtil.hexStr2Bytes(hex));
    }

    @Test
    public void buildsTheTradeFieldsOfMagneticAndIcCards() {
        // The simulated reader keeps shared state (card type, track, PIN, expiry); resetting it
        // keeps an earlier test's values out.
        SimulatedReader.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        EventBus.getDefault().register(this);
        M35BlueManager m = new M35BlueManager(RuntimeEnvironment.getApplication(), null, 1);
        m.init();
        // A read the reader cannot do reaches the screen as an error.
        m.splashCard(1, "00", "123456", "20000");
        shadowOf(Looper.getMainLooper()).idle();
        // Before connecting, the read fails and the screen gets type 1 with the read-failed
        // message.
        assertEquals(1, events.get(events.size() - 1).getType());
        assertEquals("读卡失败", events.get(events.size() - 1).getMessage());

        m.connectDevice(SimulatedReader.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        byte[] pinKey = StringUtil.hexStr2Bytes("1A2B3C4D5E6F70811A2B3C4D5E6F7082"), macKey = StringUtil.hexStr2Bytes("0123456789ABCDEF");
        // The first and third arguments are the same wrapped PIN key; only the MAC key carries the
        // 16-digit filler.
        assertTrue(m.importWKey(wrap(pinKey, ""), wrap(macKey, "0000000000000000"), wrap(pinKey, "")));
        m.setPsam(SimulatedReader.getCsn());
        m.setAreaCode("5840");
        m.setDealTimeType(0);
        m.setRate("0600");
        m.setServiceCharge("00300");
        // Passed already space-padded to 15 characters; it appears unchanged in field 46.
        m.setIp("127.0.0.1      ");
        LocationPosManager.getInstance().setLocationJingdu("+113.9365");
        LocationPosManager.getInstance().setLocationWeidu("+22.5431");
        // The card number in this track ends in 245702, the piece that shows up inside field 62.
        SimulatedReader.setTrack3("996222021001116245702=1561560000000000001003");

        Map<String, String> f = trade(m);
        assertEquals("021", f.get("bit022"));
        // A PIN was entered on this read, so field 52 holds 16 hex digits, an 8-byte block.
        assertEquals(16, f.get("bit052").length());
        assertEquals("996222021001116245702=1561560000000000001003", f.get("bit036"));
        // Field 46 is area code, 00, 36 zeros, the 15-character IP, deal time type 0, rate,
        // service charge, then 00000.
        assertEquals("5840" + "00" + "000000000000000000000000000000000000" + "127.0.0.1      " + "0" + "0600" + "00300" + "00000", f.get("bit046"));
        String f62 = text(f.get("bit062"));
        String tusn = "01002030201600000003" + "8800000001" + "03006" + "245702" + "04008";
        assertTrue(f62, f62.startsWith("A2067" + tusn));
        // The deal version is the app version 3.0.5, two digits a part, padded to 8.
        assertTrue(f62, f62.endsWith("05008030005  " + "A504001010+113.93650" + "02010+22.543100" + "05005GCJ02"));

        SimulatedReader.setCard(CardType.IC_CARD);
        // With an empty PIN the IC read ends with field 52 empty and field 22 set to 052.
        SimulatedReader.setPin("");
        f = trade(m);
        assertEquals("052", f.get("bit022"));
        assertEquals("", f.get("bit052"));
        assertEquals("001", f.get("bit023"));
        // The IC read carries no track field; its chip data goes into field 55 instead.
        assertFalse(f.containsKey("bit036"));
        assertEquals("9F2608A1B2C3D4E5F607089F2701809F3704A1B2C3D49F360200A182027C008408A000000333010101", f.get("bit055"));
    }

    /** The MP100 reader hands an all-F PIN block when no PIN was entered: no PIN goes into the trade. */
    @Test
    public void mp100TradeWithoutPin() {
        // Neither init nor connect is called: only the PIN-block callback is exercised.
        Mp100Manager m = new Mp100Manager(RuntimeEnvironment.getApplication(), null, 1);
        m.setSplashEntity(new SplashCardBlueManager("", "", "", 0, 0, 0, "", "", "", "", "", "", 0, "", "", "", "", "", false, false));
        // The all-F block leads to field 22 set to 072 and an empty field 52.
        m.new MyPossControllerListener().onReturnPinBlock("FFFFFFFFFFFFFFFF", "");
        @SuppressWarnings("unchecked") Map<String, String> f = m.getValueMap();
        assertEquals("072", f.get("bit022"));
        assertEquals("", f.get("bit052"));
    }
}
