package com.mobile.pos.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the BLE DeviceService. Results come back as broadcasts (see DeviceService).
 */
public interface IBleDeviceService extends IInterface {
	void startScan(String[] serviceUuids, int scanTime) throws RemoteException;

	void stopScan() throws RemoteException;

	void connect(String address, long timeout) throws RemoteException;

	void disconnect(String address) throws RemoteException;

	int getConnectionState(String address) throws RemoteException;

	void discoverServices(String address) throws RemoteException;

	boolean setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enable) throws RemoteException;

	void writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] value) throws RemoteException;

	/**
	 * The service runs in the app's own process, so the binder is always the local object.
	 */
	abstract class Stub extends Binder implements IBleDeviceService {
		private static final String DESCRIPTOR = "com.mobile.pos.lib.IBleDeviceService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBleDeviceService asInterface(IBinder obj) {
			return obj == null ? null : (IBleDeviceService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
