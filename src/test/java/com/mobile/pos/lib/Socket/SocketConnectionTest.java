/*
 * Exercises the two reader links. The RFCOMM test feeds the shadowed socket from a device thread
 * that plays the reader, checking that SocketConnection.transceive sends each request whole and
 * returns exactly one reply per call. The BLE test builds the reader's GATT service by hand and
 * lets BleConnection bring the link up. It then drives acknowledgements and notifications through
 * the real callback to check that a reply is reassembled and that an unacknowledged write times
 * out.
 */
package com.mobile.pos.lib.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.os.Looper;

import com.mobile.pos.lib.BLE.BleConnection;
import com.mobile.pos.lib.BLE.BleEventListener;
import com.mobile.pos.lib.BLE.BleGattUuids;
import com.mobile.pos.lib.BLE.DeviceService;
import com.mobile.pos.lib.BLE.POSBle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {
	private static final String ADDRESS = "00:11:22:33:44:55";

	/** One reply per request: a frame split over several reads comes back whole, "07" as is, silence as null. */
	@Test
	public void transceiveReadsOneWholeReply() throws Exception {
		SocketConnection connection = new SocketConnection();
		assertTrue(connection.connect(ADDRESS, RuntimeEnvironment.getApplication(), 2000));
		// The serial port profile UUID. The requests SocketConnection writes are read from this
		// socket's output sink, and replies are fed into its input.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket reader = Shadow.extract(socket);
		final DataInputStream requests = new DataInputStream(reader.getOutputStreamSink());
		final OutputStream replies = reader.getInputStreamFeeder();
		final byte[] request = {0x02, 0x00, 0x01, 0x55, 0x03, 0x54};
		final byte[] frame = {0x02, 0x00, 0x03, 0x11, 0x22, 0x33, 0x03, 0x00};
		// One slot per transceive call; each must end up equal to request, which shows every
		// request reached the device unchanged.
		final byte[][] received = new byte[3][request.length];
		Thread device = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					requests.readFully(received[0]);
					// The 8-byte frame arrives in chunks of 2, 3 and 3 bytes, 100 ms apart, so
					// transceive must keep reading until the frame is complete.
					replies.write(frame, 0, 2);
					Thread.sleep(100);
					replies.write(frame, 2, 3);
					Thread.sleep(100);
					replies.write(frame, 5, 3);
					requests.readFully(received[1]);
					// A two-byte '0','7' reply, split by a pause, is returned as it is rather than
					// treated as a frame.
					replies.write('0');
					Thread.sleep(100);
					replies.write('7');
					// The third request gets no reply, so the call with the smaller second
					// argument returns null.
					requests.readFully(received[2]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		device.start();

		assertArrayEquals(frame, connection.transceive(request, 2));
		assertArrayEquals(new byte[]{'0', '7'}, connection.transceive(request, 2));
		assertNull(connection.transceive(request, 1));
		device.join();
		for (byte[] r : received) {
			assertArrayEquals(request, r);
		}
	}

	/**
	 * The BLE link to a reader known from before (no scan), asked for again while its services are
	 * being found, comes up once. A reply whose first chunk comes before the write acknowledgement
	 * arrives whole; a write never acknowledged gives up at the timeout.
	 */
	@Test
	public void bleLinkCarriesAReplyAndGivesUpOnALostAcknowledgement() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding to DeviceService is routed to a real instance, so BleConnection's service
		// connection completes when the looper idles.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceService.class),
				Robolectric.setupService(DeviceService.class).onBind(null));
		final BleConnection ble = new BleConnection(app);
		final List<POSBle> events = new ArrayList<POSBle>();
		ble.setListener(new BleEventListener() {
			@Override
			public void onEvent(POSBle event) {
				events.add(event);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothGattService serial = new BluetoothGattService(UUID.fromString(BleGattUuids.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BleGattUuids.WRITE_CHARACTERISTIC_UUID),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(BleGattUuids.NOTIFY_CHARACTERISTIC_UUID),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// Mirrors the reader's service: a write characteristic, and a notify characteristic
		// carrying the client configuration descriptor.
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleGattUuids.CLIENT_CONFIG_UUID), BluetoothGattDescriptor.PERMISSION_WRITE));
		serial.addCharacteristic(write);
		serial.addCharacteristic(notify);
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);

		ble.connectDevice(ADDRESS);
		List<BluetoothGatt> gatts = shadowOf(reader).getBluetoothGatts();
		shadowOf(gatts.get(0)).notifyConnection(ADDRESS);
		// Marks the reader as already GATT-connected, so the second connectDevice finds it linked
		// while its services are still undiscovered.
		shadowOf(app.getSystemService(BluetoothManager.class)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, reader);
		ble.connectDevice(ADDRESS); // again, linked but its services not yet found
		// Every GATT object created so far gets the service, notification permission and a
		// connection event; the last event reported must still be InitOk for this address.
		for (BluetoothGatt g : gatts) {
			shadowOf(g).addDiscoverableService(serial);
			shadowOf(g).allowCharacteristicNotification(notify);
			shadowOf(g).notifyConnection(ADDRESS);
		}
		shadowOf(Looper.getMainLooper()).idle();
		POSBle ready = events.get(events.size() - 1);
		assertEquals("InitOk", ready.getMsg());
		assertEquals(ADDRESS, ((POSBleDevice) ready.getBiz()).getAddress());

		// From here the reader's acknowledgements and notifications come only as sent below.
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		BluetoothGattCallback service = shadowOf(gatt).getGattCallback();
		// An empty callback replaces the shadow's, so write acknowledgements and notifications no
		// longer arrive on their own; the saved real callback is invoked by hand below.
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
		});
		final byte[] request = {0x02, 0x00, 0x01, 0x55, 0x03, 0x54};
		final byte[] frame = {0x02, 0x00, 0x03, 0x11, 0x22, 0x33, 0x03, 0x00};
		final byte[][] replies = new byte[2][];
		Thread answered = new Thread(new Runnable() {
			@Override
			public void run() {
				replies[0] = ble.sendData(request, 2);
			}
		});
		answered.start();
		// Polls until the sender's write reaches the shadow, so the callbacks below come after the
		// write.
		while (!Arrays.equals(request, shadowOf(gatt).getLatestWrittenBytes())) {
			Thread.sleep(10);
		}
		// The reply starts before the write is acknowledged, and ends once the sender waits for it.
		notify.setValue(Arrays.copyOfRange(frame, 0, 3));
		service.onCharacteristicChanged(gatt, notify);
		service.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		// WAITING means the sender is blocked waiting for the rest of the reply, so the second
		// chunk checks that the reply is joined across that wait.
		while (answered.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		notify.setValue(Arrays.copyOfRange(frame, 3, frame.length));
		service.onCharacteristicChanged(gatt, notify);
		shadowOf(Looper.getMainLooper()).idle();
		answered.join(5000);
		assertArrayEquals(frame, replies[0]);

		Thread unanswered = new Thread(new Runnable() {
			@Override
			public void run() {
				// No acknowledgement is ever delivered for this write, so with its shorter timeout
				// the call must end on its own and return null within the 10-second join.
				replies[1] = ble.sendData(request, 1);
			}
		});
		unanswered.start();
		unanswered.join(10000);
		assertFalse(unanswered.isAlive());
		assertNull(replies[1]);
	}
}
