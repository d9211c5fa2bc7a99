package com.mobile.pos.lib.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {
	private static final String ADDRESS = "00:11:22:33:44:55";

	/** One reply per request: a frame split over several reads comes back whole, "07" as is, silence as null. */
	@Test
	public void transceiveReadsOneWholeReply() throws Exception {
		SocketConnection connection = new SocketConnection();
		assertTrue(connection.connect(ADDRESS, RuntimeEnvironment.getApplication(), 2000));
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket reader = Shadow.extract(socket);
		final DataInputStream requests = new DataInputStream(reader.getOutputStreamSink());
		final OutputStream replies = reader.getInputStreamFeeder();
		final byte[] request = {0x02, 0x00, 0x01, 0x55, 0x03, 0x54};
		final byte[] frame = {0x02, 0x00, 0x03, 0x11, 0x22, 0x33, 0x03, 0x00};
		final byte[][] received = new byte[3][request.length];
		Thread device = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					requests.readFully(received[0]);
					replies.write(frame, 0, 2);
					Thread.sleep(100);
					replies.write(frame, 2, 3);
					Thread.sleep(100);
					replies.write(frame, 5, 3);
					requests.readFully(received[1]);
					replies.write('0');
					Thread.sleep(100);
					replies.write('7');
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
}
