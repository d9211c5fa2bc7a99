package com.mobile.pos.lib.Socket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.mobile.pos.lib.Global.Global;
import com.mobile.pos.lib.Global.POSCharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth link to the reader: an RFCOMM socket on the serial port profile. A command is
 * one frame written out; its reply is one frame read back.
 */
public class SocketConnection {
	private static final String TAG = "SocketConnection";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket socket;
	private InputStream input;
	private OutputStream output;
	private POSBleDevice connectedDevice;

	/**
	 * Opens the link to the address, dropping any earlier one. If it is not up within timeout ms
	 * the socket is closed and false returned.
	 */
	public boolean connect(String address, Context context, long timeout) {
		disconnect();
		try {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			final BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						s.connect();
					} catch (IOException e) {
						POSCharUtils.showLogE(TAG, "connect failed::" + e.getMessage());
					}
				}
			});
			t.start();
			t.join(timeout);
			if (!s.isConnected()) {
				s.close();
				return false;
			}
			input = s.getInputStream();
			output = s.getOutputStream();
			socket = s;
			connectedDevice = new POSBleDevice(device.getName(), address, "");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public POSBleDevice getConnectedDevice() {
		return connectedDevice;
	}

	/**
	 * Writes the frame and reads one reply on this thread: either the bare two bytes "07" (link
	 * dropped) or a whole frame 02 | LEN(2, big-endian) | LEN bytes | 03 | LRC, gathered over as
	 * many reads as it takes. Bytes that start neither are dropped. Null if nothing whole arrives
	 * within timeout seconds or the link fails.
	 */
	public byte[] transceive(byte[] frame, int timeout) {
		if (input == null) {
			return null;
		}
		try {
			// A late reply to an earlier command must not be taken for this one's.
			input.skip(input.available());
			if (!send(frame, timeout)) {
				return null;
			}
			long deadline = System.currentTimeMillis() + timeout * 1000L;
			byte[] buf = new byte[0];
			while (System.currentTimeMillis() < deadline) {
				int n = input.available();
				if (n <= 0) {
					Thread.sleep(10);
					continue;
				}
				byte[] chunk = new byte[n];
				n = input.read(chunk);
				buf = Global.mergeByte(buf, Global.subByte(chunk, 0, n));
				if (buf[0] == '0') {
					if (buf.length >= 2) {
						if (buf[1] == '7') {
							return new byte[]{'0', '7'};
						}
						buf = new byte[0];
					}
				} else if (buf[0] != 0x02) {
					buf = new byte[0];
				} else if (buf.length >= 3) {
					int total = (POSCharUtils.byte2char(buf[1]) << 8) + POSCharUtils.byte2char(buf[2]) + 5;
					if (buf.length >= total) {
						return Global.subByte(buf, 0, total);
					}
				}
			}
			POSCharUtils.showLogE(TAG, "receive data outTime...");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the frame without waiting for a reply.
	 */
	public boolean send(byte[] frame, int timeout) {
		if (output == null) {
			return false;
		}
		try {
			output.write(frame);
			output.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean disconnect() {
		if (socket == null) {
			return false;
		}
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		input = null;
		output = null;
		connectedDevice = null;
		return true;
	}
}
