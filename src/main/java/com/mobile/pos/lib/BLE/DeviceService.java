/*
 * Does BLE scanning, connecting, service discovery, notification setup and characteristic writes,
 * and reports most outcomes asynchronously as broadcasts keyed by device address. A client binds
 * and then calls startScan, connect, discoverServices, setCharacteristicNotification and
 * writeCharacteristic in that order, because each step needs the open GATT or the discovered
 * services left by the step before. Binder calls and GATT callbacks share two concurrent
 * structures: gatts holds each open client, and connected holds the links that came up.
 */
package com.mobile.pos.lib.BLE;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.mobile.pos.lib.IBleDeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound, in-process service doing the GATT work for BleConnection. Results go out as app-local
 * broadcasts with the actions and extras below, which the receiver bases decode. Error codes:
 * 102 connect timed out, 103 no usable link for a write, 104 connect failed, 105 service
 * discovery failed. The RSSI and characteristic-read actions are never sent: the binder offers
 * no such reads.
 */
public class DeviceService extends Service {
	/**
	 * One broadcast per scan result, so the same device can arrive many times during one scan;
	 * nothing here filters out repeats.
	 */
	public static final String ACTION_DEVICE_DISCOVERED = "com.mobile.pos.lib.BLE.DEVICE_DISCOVERED";
	/**
	 * Sent when the scan window runs out or when stopScan is called.
	 */
	public static final String ACTION_SCAN_STOPPED = "com.mobile.pos.lib.BLE.SCAN_STOPPED";
	public static final String ACTION_SERVICES_DISCOVERED = "com.mobile.pos.lib.BLE.SERVICES_DISCOVERED";
	/**
	 * Reports every state change except a disconnect of a link that never connected, which becomes
	 * error 104 instead.
	 */
	public static final String ACTION_CONNECTION_STATE = "com.mobile.pos.lib.BLE.CONNECTION_STATE";
	public static final String ACTION_READ_REMOTE_RSSI = "com.mobile.pos.lib.BLE.READ_REMOTE_RSSI";
	public static final String ACTION_CHARACTERISTIC_CHANGED = "com.mobile.pos.lib.BLE.CHARACTERISTIC_CHANGED";
	public static final String ACTION_CHARACTERISTIC_READ = "com.mobile.pos.lib.BLE.CHARACTERISTIC_READ";
	/**
	 * Sent when a write completes, and also sent with GATT_FAILURE when a write cannot even start.
	 */
	public static final String ACTION_CHARACTERISTIC_WRITE = "com.mobile.pos.lib.BLE.CHARACTERISTIC_WRITE";
	public static final String ACTION_DEVICE_ERROR = "com.mobile.pos.lib.BLE.DEVICE_ERROR";

	public static final String EXTRA_DEVICE = "device";
	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_RSSI = "rssi";
	/** GATT status; the new state for ACTION_CONNECTION_STATE; the error code for ACTION_DEVICE_ERROR. */
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_MESSAGE = "message";
	/** One UUID string, or all of them for ACTION_SERVICES_DISCOVERED. */
	public static final String EXTRA_SERVICE_UUID = "serviceUuid";
	public static final String EXTRA_CHARACTERISTIC_UUID = "characteristicUuid";
	public static final String EXTRA_VALUE = "value";

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter adapter;
	/**
	 * Main-looper handler for the scan stop and the connect timeouts. Each timeout is tagged with
	 * the interned address, so a state change can remove it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Open GATT client for each address: added by connect, and removed on disconnect or timeout.
	 */
	private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<String, BluetoothGatt>();
	/**
	 * Addresses whose link came up; this is how a dropped link is told apart from a connect that
	 * never succeeded.
	 */
	private final Set<String> connected = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/**
	 * Runs either from the delayed post at the end of the scan window or directly from stopScan.
	 */
	private final Runnable scanStopper = new Runnable() {
		@Override
		public void run() {
			adapter.getBluetoothLeScanner().stopScan(scanCallback);
			send(new Intent(ACTION_SCAN_STOPPED));
		}
	};

	/**
	 * One shared instance, because the scanner's stopScan must get the same callback that started
	 * the scan.
	 */
	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			send(new Intent(ACTION_DEVICE_DISCOVERED).putExtra(EXTRA_DEVICE, result.getDevice())
					.putExtra(EXTRA_RSSI, result.getRssi()));
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			// Handler tokens match by identity, hence the interned address on both sides.
			handler.removeCallbacksAndMessages(address.intern());
			// Example: connect, then STATE_CONNECTED adds the address. A later STATE_DISCONNECTED
			// closes and drops the GATT, finds the address in connected and broadcasts the state.
			// A disconnect with no prior connect sends only error 104.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connected.add(address);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Once the client is closed and removed, later calls for this address find no
				// GATT, so a new connect is needed.
				gatt.close();
				gatts.remove(address);
				if (!connected.remove(address)) {
					error(104, "连接失败", address);
					return;
				}
			}
			send(new Intent(ACTION_CONNECTION_STATE).putExtra(EXTRA_ADDRESS, address).putExtra(EXTRA_STATUS, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			String address = gatt.getDevice().getAddress();
			if (status != BluetoothGatt.GATT_SUCCESS) {
				error(105, "发现服务失败", address);
				return;
			}
			// Only strings fit the broadcast, so the services are flattened to their UUIDs in
			// getServices order.
			List<BluetoothGattService> services = gatt.getServices();
			String[] uuids = new String[services.size()];
			for (int i = 0; i < uuids.length; i++) {
				uuids[i] = services.get(i).getUuid().toString();
			}
			send(new Intent(ACTION_SERVICES_DISCOVERED).putExtra(EXTRA_ADDRESS, address).putExtra(EXTRA_SERVICE_UUID, uuids));
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
			// Notifications carry no status, so success is filled in.
			characteristicEvent(ACTION_CHARACTERISTIC_CHANGED, gatt, ch, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
			characteristicEvent(ACTION_CHARACTERISTIC_WRITE, gatt, ch, status);
		}
	};

	private final IBleDeviceService.Stub binder = new IBleDeviceService.Stub() {
		@Override
		public void startScan(String[] serviceUuids, int scanTime) {
			List<ScanFilter> filters = new ArrayList<ScanFilter>();
			if (serviceUuids != null) {
				for (String uuid : serviceUuids) {
					filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid)).build());
				}
			}
			adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), scanCallback);
			handler.postDelayed(scanStopper, scanTime);
		}

		@Override
		public void stopScan() {
			handler.removeCallbacks(scanStopper);
			scanStopper.run();
		}

		@Override
		public void connect(final String address, long timeout) {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			// Stored under the address so that discovery, notification setup, writes and
			// disconnect can find this client.
			gatts.put(address, device.connectGatt(DeviceService.this, false, gattCallback));
			// If no state change removes it first, this closes the GATT and sends error 102.
			// Example: a timeout of 8000 posted at uptime 2000 fires at 10000.
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					BluetoothGatt gatt = gatts.remove(address);
					if (gatt != null) {
						gatt.close();
					}
					error(102, "连接超时", address);
				}
			}, address.intern(), SystemClock.uptimeMillis() + timeout);
		}

		@Override
		public void disconnect(String address) {
			// ConcurrentHashMap.get throws on a null key, hence the null check.
			BluetoothGatt gatt = address == null ? null : gatts.get(address);
			if (gatt != null) {
				gatt.disconnect();
			}
		}

		@Override
		public int getConnectionState(String address) {
			// Asks the system about the GATT profile rather than reading the connected set.
			return bluetoothManager.getConnectionState(adapter.getRemoteDevice(address), BluetoothProfile.GATT);
		}

		@Override
		public void discoverServices(String address) {
			BluetoothGatt gatt = gatts.get(address);
			// A missing GATT or a refused start gives error 105 at once; success arrives later
			// through onServicesDiscovered.
			if (gatt == null || !gatt.discoverServices()) {
				error(105, "发现服务失败", address);
			}
		}

		@Override
		public boolean setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enable) {
			BluetoothGatt gatt = gatts.get(address);
			BluetoothGattCharacteristic ch = find(gatt, serviceUuid, characteristicUuid);
			// find returns null whenever gatt is null, so a non-null ch also means gatt can be
			// used here.
			if (ch == null || !gatt.setCharacteristicNotification(ch, enable)) {
				return false;
			}
			// Enabling notifications locally only routes them; the peer starts sending once its
			// client configuration descriptor is written. True means that write was queued, not
			// that it finished.
			BluetoothGattDescriptor config = ch.getDescriptor(UUID.fromString(BleGattUuids.CLIENT_CONFIG_UUID));
			return config != null
					&& config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
					&& gatt.writeDescriptor(config);
		}

		@Override
		public void writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] value) {
			BluetoothGatt gatt = gatts.get(address);
			BluetoothGattCharacteristic ch = find(gatt, serviceUuid, characteristicUuid);
			// Because of short-circuit order, the value is set and the write started only when the
			// characteristic exists; the result then comes through onCharacteristicWrite.
			if (ch != null && ch.setValue(value) && gatt.writeCharacteristic(ch)) {
				return;
			}
			error(103, "设备未连接", address);
			// The writer waits for a write report per chunk, so a failed write is reported too.
			send(characteristicIntent(ACTION_CHARACTERISTIC_WRITE, address, serviceUuid, characteristicUuid, value, BluetoothGatt.GATT_FAILURE));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Null when no GATT is open or when the service or characteristic is absent, which includes
	 * the time before discovery. UUID.fromString throws on a malformed string.
	 */
	private static BluetoothGattCharacteristic find(BluetoothGatt gatt, String serviceUuid, String characteristicUuid) {
		BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
		return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
	}

	private void characteristicEvent(String action, BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
		send(characteristicIntent(action, gatt.getDevice().getAddress(), ch.getService().getUuid().toString(),
				ch.getUuid().toString(), ch.getValue(), status));
	}

	private static Intent characteristicIntent(String action, String address, String serviceUuid, String characteristicUuid, byte[] value, int status) {
		return new Intent(action).putExtra(EXTRA_ADDRESS, address).putExtra(EXTRA_SERVICE_UUID, serviceUuid)
				.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristicUuid).putExtra(EXTRA_VALUE, value).putExtra(EXTRA_STATUS, status);
	}

	/**
	 * The code goes in EXTRA_STATUS, which is where DeviceErrorRecevier reads it.
	 */
	private void error(int code, String message, String address) {
		send(new Intent(ACTION_DEVICE_ERROR).putExtra(EXTRA_STATUS, code).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_ADDRESS, address));
	}

	private void send(Intent intent) {
		sendBroadcast(intent.setPackage(getPackageName()));
	}
}
