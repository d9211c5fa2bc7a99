/*
 * Binds card readers to a merchant from two entry points, device management and the third
 * real-name step, against a simulated M35 reader and the test backend. Each case starts from a
 * reset reader and a merchant whose auth status is "30". Binding an unregistered CSN is refused
 * and leaves the user on the same screen. The MP100 case follows discovery and the Bluetooth link
 * as far as the first reader command, then has the device bound on the backend and starts a trade.
 */
package com.zenlalin.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.landicorp.mpos.readerBase.SimulatedReader;
import com.zenlalin.AppTest;
import com.zenlalin.ui.home.swipe.SelectPosActivity;
import com.zenlalin.ui.mine.realname.RealNameThreeActivity;
import com.zenlalin.user.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.UUID;

import backend.Device;
import backend.User;
import host.Host;

public class DeviceBindTest extends AppTest {
    /**
     * The backend record for the merchant the tests log in as; the asserts compare its id with
     * each device's merchantId.
     */
    private User merchant;

    @Before
    public void verifiedMerchant() {
        // The reader is static, so a CSN set by one test would carry over into the next without
        // this reset.
        SimulatedReader.reset();
        merchant = user("13800138000");
        // The same value the real-name flow sets once step two passes, so this merchant counts as
        // verified.
        merchant.authStatus = "30";
    }

    /**
     * Logs in and opens device management from the Me tab; used as the start of two cases.
     */
    private Host deviceManagement() {
        return login().click("home_me").click("me_devicemanage");
    }

    @Test
    public void bindsTheM35FromDeviceManagement() {
        Host host = deviceManagement();
        // With no device bound, the page first prompts the merchant to go and bind one.
        assertTrue(host.text().contains("请前往绑定机具"));
        host.click("dialog_message_confirm").click("dialog_select_confirm");
        assertTrue(host.text().contains("M35-8800000001"));
        host.click("bluetooth_list_ok");
        assertTrue(host.text().contains("成功绑定设备"));
        host.click("notice_dialog_btn");
        assertEquals(DeviceManageActivity.class, host.activity().getClass());
        // After binding, the list shows the model, the CSN and a bound status.
        assertTrue(host.text().contains("M35\nCSN:8800000001\n设备状态\n已绑定"));
        Device d = backend.store.devices.get(0);
        assertEquals(merchant.id, d.merchantId);
        // Binding an M35 also sets the merchant's type to 10 on the backend.
        assertEquals(10, merchant.merchantType);
    }

    @Test
    public void bindsFromRealNameStepThreeAndRefusesAnUnregisteredReader() {
        Host host = login();
        host.start(new Intent(host.app, RealNameThreeActivity.class), -1).settle();
        Activity step3 = host.activity();
        // The backend has no device with this CSN, so the bind call fails.
        SimulatedReader.setCsn("8800000099");
        host.click("btn_realname_next").click("dialog_select_confirm").click("bluetooth_list_ok");
        assertTrue(host.text().contains("绑定出错"));
        host.click("notice_dialog_btn");
        // A failed bind keeps step three open so the user can try again.
        assertEquals(RealNameThreeActivity.class, host.activity().getClass());

        // Back to the default CSN, which the backend knows as device 0.
        SimulatedReader.reset();
        host.click("btn_realname_next").click("dialog_select_confirm").click("bluetooth_list_ok").click("notice_dialog_btn");
        // Step three finishes with the bind-success result code, so the screen that opened it can
        // react.
        assertTrue(step3.isFinishing());
        assertEquals(Constant.CODE_SelectPos_BindSuccess, shadowOf(step3).getResultCode());
        assertEquals(merchant.id, backend.store.devices.get(0).merchantId);
    }

    /**
     * The MP100 path runs through Mp100Manager, POSSwipe, PosBlueManager and SocketConnection: discovery finds
     * the reader in range and the RFCOMM link comes up, but the first command to the reader cannot be built,
     * because the transport keys in PosPackageBuilder are withheld placeholders. Binding stops at the
     * device-number command, a trade after the server's sign-in, at loading its working keys.
     */
    @Test
    public void mp100IsFoundAndLinkedButItsFirstCommandCannotBeBuilt() throws Exception {
        Host host = deviceManagement().click("dialog_message_confirm").click("MP100").click("dialog_select_confirm");
        assertTrue(host.text().contains("MP100-8100000001"));
        host.click("bluetooth_list_ok");
        // Looks up the reader's address and opens an RFCOMM socket on the well-known Serial Port
        // Profile UUID to inspect the link the app made.
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AB:CD:EF:01:00:01")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        assertTrue(link.isConnected());
        // Nothing has been written to the reader yet: the first command could not be built.
        assertEquals(0, ((ShadowBluetoothSocket) Shadow.extract(link)).getOutputStreamSink().available());
        // The device-number command runs on worker threads; its failure comes back as this progress text.
        host.waitFor(() -> host.text().contains("刷卡不成功,请重试"));
        assertTrue(host.text().contains("刷卡不成功,请重试"));
        // Device 1 is the MP100, and the failed bind leaves it without a merchant.
        assertNull(backend.store.devices.get(1).merchantId);
        host.back().click("dialog_message_cancel");

        // Bound by an admin; device management shows it, then a trade starts on a new link.
        Device mp100 = backend.store.devices.get(1);
        // The test binds the device on the backend directly, in place of the app.
        mp100.merchantId = merchant.id;
        mp100.useStatus = "40";
        host.click("me_devicemanage");
        assertTrue(host.text().contains("MP100\nCSN:8100000001"));
        // Clears the Robolectric Bluetooth device shadows so the trade opens its own connection.
        ShadowBluetoothDevice.reset();
        host.back().click("menu_home").click("layout_swip_normal").click("dialog_message_confirm")
                .click("iv_numb2").click("iv_numb0").click("iv_numb0").click("iv_go_pay");
        assertEquals(SelectPosActivity.class, host.activity().getClass());
        // The screen shows the sign-in progress text, and the asserts below check that a MAC key
        // was issued to the device.
        assertTrue(host.text().contains("正在签到"));
        assertNotNull(mp100.macKey);
        // No trade is stored, because the flow stops before any trade request.
        assertFalse(backend.store.trades.iterator().hasNext());
        host.back();
    }
}
