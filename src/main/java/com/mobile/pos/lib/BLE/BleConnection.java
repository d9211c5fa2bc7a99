/*
 * Bridges an app and a bound BLE DeviceService by binding the service, registering one broadcast
 * receiver per service action, and turning each broadcast into a POSBle event with a numeric
 * action code for the single listener. Control runs from startScan through discovered devices to
 * connectDevice. A connected state triggers service discovery, which records connectedDevice,
 * reports InitOk and subscribes to notifications. sendData then writes a request in 20-byte
 * chunks, each awaiting its write acknowledgement, and blocks on dataLock until handleData has
 * assembled a whole reply frame, the timeout thread fires or a device error arrives. The receivers
 * call the listener directly, so setListener has to come before the first event.
 */
package com.mobile.pos.lib.BLE;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.mobile.pos.lib.Global.POSCharUtils;
import com.mobile.pos.lib.IBleDeviceService;
import com.mobile.pos.lib.Socket.POSBleDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BleConnection {

    /**
     * Starts at 3072 bytes, grows by 1024 whenever handleData overflows it, and is set back to
     * 3072 by every sendData; being static, it is shared by all instances.
     */
    private static int       bufferCapacity = 1024*3;

    private static final String  TAG    = "BleConnection";

    /**
     * Keyed by device address and cleared on every startScan. It suppresses repeat discoveries and
     * supplies the device once services are found; a device not seen in this scan comes from the
     * adapter.
     */
    public static Map<String, BluetoothDevice> discoveredDevices      = new HashMap<>();
    /**
     * Static flag set once the target service is found and cleared when the stored device
     * disconnects; it stops InitOk from being reported twice and gates the disconnect calls in
     * connectDevice and disconnect.
     */
    public static boolean                      serviceReady           = false;
    /**
     * Set by startScan and cleared by stopScan2, disconnect or the scan-stopped broadcast; while
     * it is true, a second startScan does nothing.
     */
    public         boolean                      scanning               = false;
    public         boolean                      connectRequested       = false;
    /**
     * Null until onServiceConnected supplies it, and null again after the service disconnects.
     */
    public         IBleDeviceService            deviceService;
    public static Context                      context;
    // 保存值
    private        byte[]                       receivedData           = null;
    /**
     * sendData waits on this monitor for a reply; handleData notifies it on a complete frame,
     * timeoutChecker on timeout and DeviceErrorHandler on a device error.
     */
    private       Object                       dataLock               = new Object();
    /**
     * Set when services are discovered; disconnect and notification events for any other address
     * are ignored.
     */
    public        BluetoothDevice              connectedDevice;
    /**
     * True while sendData waits for a reply; it keeps timeoutChecker polling and keeps a second
     * checker from starting.
     */
    private       boolean                      waitingForData             = false;
    /**
     * Taken at the start of sendData, before the chunk writes, so time spent waiting for write
     * acknowledgements counts toward the timeout.
     */
    private       long                         lastSendTime               = 0;
    private       long                         currentTime                = 0;
    /**
     * In seconds, as passed to sendData; used both for each chunk write and for the whole reply.
     */
    private       int                          timeoutSeconds;
    private       boolean                      serviceBound               = false;
    /**
     * Monitor on which sendData waits for each chunk's write acknowledgement from
     * CharacteristicWriteHandler.
     */
    private       Object                       writeLock         = new Object();
    private BleEventListener listener;

    /**
     * Polls once a second and, when more than timeoutSeconds*1000 ms have passed since
     * lastSendTime, wakes sendData, which then returns null unless a frame completed. With a
     * timeout of 5 the wakeup comes after between 5 and about 6 seconds. The loop also ends once
     * sendData clears waitingForData, which it notices at its next check.
     */
    private Runnable timeoutChecker            = new Runnable() {
        public void run() {

            while (waitingForData) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastSendTime > timeoutSeconds * 1000) {
                    POSCharUtils.showLogE(TAG, "receive data outTime...");
                    synchronized (dataLock) {
                        dataLock.notifyAll();
                    }
                    break;
                } else {
                    SystemClock.sleep(1000);
                }
            }
        }
    };

    private int     receivedLength = 0; // 接收到的本条数据的长度
    private int     expectedLength = 0; // 本条数据的长度
    /**
     * Number of bytes of the current frame held in buffer so far.
     */
    private int     bufferLength   = 0;
    private byte[] buffer         = new byte[bufferCapacity]; // 用来存放收到的数据，

    /**
     * Builds a filter for the one action and registers the receiver on the static context.
     */
    protected void registerReceiver(BroadcastReceiver receiver, String action) {

        IntentFilter deviceStateChangeFilter = new IntentFilter();
        deviceStateChangeFilter.addAction(action);
        context.registerReceiver(receiver, deviceStateChangeFilter);
    }
    public  ScanStopReceiver  scanStopHandler;
    public  ServiceConnection serviceConnection;

    /**
     * Reports StopScan (action 9) only when the scan ended while still flagged; stopScan2 and
     * disconnect clear the flag first, so a scan they stop produces no StopScan event.
     */
    private class ScanStopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!scanning) {
                return;
            }

            scanning = false;
            POSBle ble = new POSBle();
            ble.setMsg("StopScan");
            ble.setAction(9);
            listener.onEvent(ble);
        }

    }
    public DeviceDiscoveredHandler   deviceDiscoveredHandler;
    public ServicesDiscoveredHandler servicesDiscoveredHandler;
    public RssiReceiver              rssiHandler;
    public ConnectionStateHandler    connectionStateHandler;
    public CharacteristicChangedHandler        characteristicChangedHandler;
    public CharacteristicReadHandler           characteristicReadHandler;
    public CharacteristicWriteHandler          characteristicWriteHandler;
    public DeviceErrorRecevier                 deviceErrorHandler;

    /**
     * onDeviceDiscovered回调后触发的事件响应
     */
    private class DeviceDiscoveredHandler extends DeviceDiscoveredRecevier {

        /**
         * Each new address in this scan is reported as action 0 with its address, its name and the
         * RSSI as a decimal string, so -60 becomes "-60".
         */
        @Override
        public void onDeviceDiscovered(BluetoothDevice device, int rssi) {

            POSCharUtils.showLogD(TAG, "onDeviceDiscovered...");
            POSCharUtils.showLogD(TAG, "device address()::" + device.getAddress());

            if (discoveredDevices.containsKey(device.getAddress())) {
                return;
            }

            discoveredDevices.put(device.getAddress(), device);

            POSBle ble = new POSBle();
            ble.setAction(0);
            POSBleDevice bleDevice = new POSBleDevice();
            bleDevice.setAddress(device.getAddress());
            bleDevice.setDeviceName(device.getName());
            bleDevice.setmRssi("" + rssi);
            ble.setBiz(bleDevice);
            ble.setMsg("AddOk...");
            listener.onEvent(ble);

        }
    }

    /**
     * onDeviceState事件响应处理类
     */
    private class ConnectionStateHandler extends ConnectionStateReceiver {

        /**
         * A connected state asks the service to discover services, which leads on to
         * onServicesDiscovered, and a RemoteException there is printed with no event sent. A
         * disconnected state is reported as action 5 with the address, and any other state is
         * ignored.
         */
        @Override
        public void onConnectionStateChanged(String deviceAdress, int status) {

            // 连接成功，立即发现服务，并监听数据
            if (status == BluetoothProfile.STATE_CONNECTED)
            {
                try {
                    // 连接成功，调用BLE接口发现服务
                    deviceService.discoverServices(deviceAdress);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (status == BluetoothProfile.STATE_DISCONNECTED) {

                POSCharUtils.showLogD(TAG, "onConnectionState>>>deviceAdress::" + deviceAdress);
                // Disconnects of other addresses, or disconnects before any device has been
                // recorded, produce no event and leave serviceReady unchanged.
                if (connectedDevice == null || !deviceAdress.equals(connectedDevice.getAddress())) {
                    return;
                }

                POSCharUtils.showLogE(TAG, "蓝牙丢失:" + deviceAdress);
                serviceReady = false;

                POSBle ble = new POSBle();
                ble.setMsg("DisConnect");
                ble.setAction(5);
                ble.setBiz(deviceAdress);
                listener.onEvent(ble);
            }
        }

    }

    /**
     * onServicesDiscovered事件处理类
     */
    private class ServicesDiscoveredHandler extends ServicesDiscoveredReceiver {

        /**
         * Records the reported address as connectedDevice whether or not the target service is
         * among the services.
         */
        @Override
        public void onServicesDiscovered(String deviceAdress, List<BluetoothGattService> services) {

            connectedDevice = discoveredDevices.get(deviceAdress);
            if (connectedDevice == null) {
                connectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAdress);
            }

            // 找到关注的服务后，要订阅关注的特征值
            for (BluetoothGattService bluetoothGattService : services) {
                bluetoothGattService.getType();
                // Only the first match per connection counts: it stops a running scan and reports
                // InitOk (action 6) with the device's address and name, and serviceReady keeps
                // later matches and repeat discoveries silent.
                if (BleGattUuids.SERVICE_UUID.equalsIgnoreCase(bluetoothGattService.getUuid().toString()) && !serviceReady) {
                    BleConnection.this.stopScan2();
                    serviceReady = true;
                    POSBle ble = new POSBle();
                    ble.setAction(6);
                    ble.setMsg("InitOk");
                    POSBleDevice device = new POSBleDevice();
                    device.setAddress(connectedDevice.getAddress());
                    device.setDeviceName(connectedDevice.getName());
                    ble.setBiz(device);
                    listener.onEvent(ble);
                    serviceReady = true;
                }
            }

            // The notification subscription is requested after the loop on every
            // services-discovered event; notifications then arrive through
            // CharacteristicChangedHandler into handleData.
            try {
                // 订阅该特征值的通知
                deviceService.setCharacteristicNotification(deviceAdress,
                        BleGattUuids.SERVICE_UUID,
                        BleGattUuids.NOTIFY_CHARACTERISTIC_UUID,
                        true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onReadRemoteRssi事件处理类
     */
    private class RssiReceiver extends BroadcastReceiver {

        /**
         * Reads the RSSI and status extras, each 0 when absent, and reports them as action 7.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            int rssi = intent.getIntExtra(DeviceService.EXTRA_RSSI, 0);
            int status = intent.getIntExtra(DeviceService.EXTRA_STATUS, 0);

            POSBle ble = new POSBle();
            ble.setAction(7);
            ble.setMsg("RssiOk");
            ble.setStatus(status);
            ble.setBiz(rssi);
            listener.onEvent(ble);
        }
    }

    private class CharacteristicChangedHandler extends CharacteristicReceiver {

        /**
         * Only notifications from the stored device reach handleData, so reply bytes from any
         * other connection are dropped.
         */
        @Override
        public void onCharacteristicEvent(String deviceAdress, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] value, int status) {

            POSCharUtils.showLogD(TAG, "------------CharacteristicChangedReceiver-----------");
            POSCharUtils.showLogD(TAG, "chValue::" + POSCharUtils.showResult16Str(value));
            if ((connectedDevice == null) || (!deviceAdress.equals(connectedDevice.getAddress()))) {
                return;
            }
            handleData(value);
        }
    }

    private class CharacteristicReadHandler extends CharacteristicReceiver {

        @Override
        public void onCharacteristicEvent(String deviceAdress, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] value, int status) {

            POSCharUtils.showLogE(TAG, "------------CharacteristicReadReceiver-----------");
            POSCharUtils.showLogE(TAG, "chValue::" + POSCharUtils.showResult16Str(value));
        }
    }

    private class CharacteristicWriteHandler extends CharacteristicReceiver {

        /**
         * Wakes the sendData thread waiting on writeLock so it can send the next chunk.
         */
        @Override
        public void onCharacteristicEvent(String deviceAdress, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] value, int status) {

            POSCharUtils.showLogE(TAG, "------------CharacteristicWriteReceiver-----------");
            POSCharUtils.showLogE(TAG, "chValue::" + POSCharUtils.showResult16Str(value));
            synchronized (writeLock) {
                writeLock.notify();
            }

        }
    }

    /**
     * ServiceConnection事件处理类
     */
    private class ServiceConnectionHandler implements ServiceConnection {

        /**
         * Converts the binder to the service interface; action 8 tells the listener the service is
         * usable, and before this point startScan reports error 124.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            POSCharUtils.showLogD(TAG, "onServiceConnected...");
            deviceService = IBleDeviceService.Stub.asInterface(service);
            POSBle ble = new POSBle();
            ble.setMsg("BleServiceOk");
            ble.setAction(8);
            listener.onEvent(ble);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            deviceService = null;
        }
    }

    // 错误消息的广播处理类
    private class DeviceErrorHandler extends DeviceErrorRecevier {

        /**
         * A sendData that is waiting is woken early and returns receivedData, which is null unless
         * a frame had completed; the error is then reported as action 10 with message, code and
         * address.
         */
        @Override
        public void onDeviceError(int errorCode, String errorMessage, String deviceAddress) {

            POSCharUtils.showLogE(TAG, "------------LocalDeviceErrorRecevier-----------");
            POSCharUtils.showLogD(TAG, "errorCode::" + errorCode + ">>>errorMsg::" + errorMessage + ">>>deviceAddress::" + deviceAddress);
            if (waitingForData) {
                synchronized (dataLock) {
                    dataLock.notifyAll();
                }
            }
            POSBle ble = new POSBle();
            ble.setAction(10);
            ble.setMsg(errorMessage);
            ble.setStatus(errorCode);
            ble.setBiz(deviceAddress);
            listener.onEvent(ble);
        }
    }

    /**
     * The context is stored in a static field, so the newest instance's context is used by all
     * instances; binding and receiver registration happen at once.
     */
    public BleConnection(Context context) {

        this.context = context;
        // 获取广播 bindService
        initializeDeviceService();
    }

    /**
     * Binding is asynchronous: deviceService stays null until onServiceConnected runs, so a scan
     * started earlier fails with error 124. serviceBound is set whatever bindService returns.
     */
    public void initializeDeviceService() {
        POSCharUtils.showLogD(TAG, "initializeDeviceService...");
        serviceConnection = new ServiceConnectionHandler();
        Intent gattServiceIntent = new Intent(context, DeviceService.class);
        boolean ret = context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        POSCharUtils.showLogD(TAG, "bindService ret::" + ret);

        // 设备发现事件接收器
        deviceDiscoveredHandler = new DeviceDiscoveredHandler();
        registerReceiver(deviceDiscoveredHandler, DeviceService.ACTION_DEVICE_DISCOVERED);
        // 扫描完成接收器
        scanStopHandler = new ScanStopReceiver();
        registerReceiver(scanStopHandler, DeviceService.ACTION_SCAN_STOPPED);
        // 服务发现事件接收器
        servicesDiscoveredHandler = new ServicesDiscoveredHandler();
        registerReceiver(servicesDiscoveredHandler, DeviceService.ACTION_SERVICES_DISCOVERED);
        // 连接状态事件接收器，即设备断开事件接收器
        connectionStateHandler = new ConnectionStateHandler();
        registerReceiver(connectionStateHandler, DeviceService.ACTION_CONNECTION_STATE);
        // 远程信号强度事件接收器
        rssiHandler = new RssiReceiver();
        registerReceiver(rssiHandler, DeviceService.ACTION_READ_REMOTE_RSSI);
        // 特征值变化事件接收器
        characteristicChangedHandler = new CharacteristicChangedHandler();
        registerReceiver(characteristicChangedHandler, DeviceService.ACTION_CHARACTERISTIC_CHANGED);
        // 特征值读取事件接收器
        characteristicReadHandler = new CharacteristicReadHandler();
        registerReceiver(characteristicReadHandler, DeviceService.ACTION_CHARACTERISTIC_READ);
        // 特征值写入事件接收器
        characteristicWriteHandler = new CharacteristicWriteHandler();
        registerReceiver(characteristicWriteHandler, DeviceService.ACTION_CHARACTERISTIC_WRITE);
        // 错误消息事件接收器
        deviceErrorHandler = new DeviceErrorHandler();
        registerReceiver(deviceErrorHandler, DeviceService.ACTION_DEVICE_ERROR);
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    /***
     * 连接蓝牙设备
     *
     * @param deviceAddress
     *         设备address
     *
     */
    public void connectDevice(String deviceAddress) {

        try {
            // The state is asked of the service for the requested address, not for the stored
            // device.
            int connectionState = deviceService.getConnectionState(deviceAddress);

            // Already connected to the same device, so InitOk is reported again without
            // reconnecting. Until services are first found there is no stored device, and the
            // device is connected as below.
            if ((connectionState == BluetoothProfile.STATE_CONNECTED) && connectedDevice != null && (deviceAddress.equals(connectedDevice.getAddress()))) {
                POSBle ble = new POSBle();
                ble.setAction(6);
                ble.setMsg("InitOk");
                POSBleDevice device = new POSBleDevice();
                device.setAddress(connectedDevice.getAddress());
                device.setDeviceName(connectedDevice.getName());
                ble.setBiz(device);
                listener.onEvent(ble);
                return;
            }

            // While a connection is in progress nothing is done. Otherwise any ready device is
            // dropped before connecting, with a timeout of 30000 ms.
            if (connectionState != BluetoothProfile.STATE_CONNECTING) {
                POSCharUtils.showLogD(TAG, "mService.connectDevice...");
                if (serviceReady) {
                    // The ready device dropped here is the stored one, which may have a different
                    // address from the one being connected.
                    deviceService.disconnect(connectedDevice.getAddress());
                }
                deviceService.connect(deviceAddress,
                        30000L);
                return;
            }
        } catch (RemoteException e) {
            // A RemoteException is printed and swallowed, and no event reaches the listener.
            e.printStackTrace();
        }
    }

    public void startScan(List<String> serviceUUIDList, long scanTime) {

        try {
            // 避免重复开始扫描
            if (scanning) {
                return;
            }

            // Cleared before the service check, so even a failed start forgets the previous scan's
            // devices.
            discoveredDevices.clear();

            // 服务未绑定
            if (deviceService == null) {
                POSCharUtils.showLogE(TAG, "mService is null...");

                POSBle ble = new POSBle();
                ble.setAction(10);
                ble.setMsg("绑定服务失败");
                // A missing service is reported as action 10 with status 124.
                ble.setStatus(124);

                listener.onEvent(ble);
                return;
            }

            // Set before the call so that a repeat startScan is ignored while this one runs.
            scanning = true;
            // 开始设备扫描，将serviceUUIDList转化为String数组
            String[] uuidStrings = null;
            // A null or empty list sends null instead of an array.
            if (null != serviceUUIDList && !serviceUUIDList.isEmpty()) {
                int length = serviceUUIDList.size();
                uuidStrings = new String[length];
                for (int i = 0; i < length; i++) {
                    uuidStrings[i] = serviceUUIDList.get(i);
                }
            }
            // scanTime is cast to int, so values above Integer.MAX_VALUE wrap.
            deviceService.startScan(uuidStrings, (int) scanTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assembles reply frames from notification chunks. A frame starts with 0x02, bytes 1 and 2
     * hold a big-endian payload length, and the frame is complete once that length plus 5 bytes
     * are buffered. For a header 02 00 0A the length is 10 and the frame is complete at 15 bytes.
     * An empty chunk changes nothing.
     */
    public void handleData(byte[] value) {

        POSCharUtils.showLogD(TAG, "handleData>>>value::" + POSCharUtils.showResult16Str(value));
        receivedLength = value.length;// 接收到的本条数据的长度
        if (receivedLength > 0) {
            bufferLength = bufferLength + receivedLength;// 累加收到的数据
            // Growth is 1024 bytes per chunk: with 3060 bytes held in 3072, a 20-byte chunk gives
            // 3080, so the buffer is copied into a 4096-byte one.
            if (bufferLength > bufferCapacity) {
                byte[] bf = new byte[bufferCapacity];
                System.arraycopy(buffer, 0, bf, 0, bufferCapacity);
                bufferCapacity = bufferCapacity + 1024;
                buffer = new byte[bufferCapacity];
                System.arraycopy(bf, 0, buffer, 0, bf.length);
            }
            System.arraycopy(value, 0, buffer, bufferLength - receivedLength, receivedLength);

            // The header is not read until at least 5 bytes are held.
            if (bufferLength < 5) {
                return;
            }

            // 下面是收到的是一条新的数据，所以需要查找长度
            if (expectedLength == 0) {
                // 对比数据头，确保数据的合法
                if (POSCharUtils.byte2char(buffer[0]) == 0x02) {
                    // buffer[1] is the high byte and buffer[2] the low byte, so 0x01, 0x2C gives
                    // 300.
                    POSCharUtils.showLogD(TAG, "lenH::" + (int) POSCharUtils.byte2char(buffer[1]) + ">>>lenL::" + (int) POSCharUtils.byte2char(buffer[2]));
                    expectedLength = (POSCharUtils.byte2char(buffer[1]) << 8) + POSCharUtils.byte2char(buffer[2]); // 得到数据长度
                    POSCharUtils.showLogD(TAG, "dataLen::" + expectedLength);
                } else {
                    // A first byte other than 0x02 discards everything buffered, so the check
                    // below sees 0 bytes and waits for the next chunk.
                    expectedLength = 0;
                    bufferLength = 0;
                }
            }

            // 收到完整的数据后通知等待的发送线程，否则继续等待
            if (bufferLength >= expectedLength + 5) {
                receivedData = new byte[bufferLength];
                System.arraycopy(buffer, 0, receivedData, 0, bufferLength);
                expectedLength = 0;
                bufferLength = 0;
                // If no sendData is waiting, the frame stays in receivedData until the next
                // sendData clears it.
                synchronized (dataLock) {
                    dataLock.notifyAll();
                }
            }
        }
    }

    /**
     * Sends the request and blocks the calling thread until a full reply frame, the timeout (in
     * seconds) or a device error arrives, then returns the reply frame, or null if none completed.
     */
    public byte[] sendData(byte[] sendData, int timeout) {

        // Cleared first so that a timeout or error returns null rather than an older reply.
        receivedData = null;

        try {
            int BYTES_PER_WRITE = 20;

            timeoutSeconds = timeout;

            // dataLock is held through all writes and released only by dataLock.wait, so a frame
            // completed during the writes holds back its notify until the wait starts, and the
            // wakeup is not lost.
            synchronized (dataLock) {
                lastSendTime = System.currentTimeMillis();

                // Receive state starts fresh for this reply before the request goes out, so reply
                // chunks that come before the last write acknowledgement are kept. The capacity is
                // set back to 3072.
                receivedLength = 0;
                expectedLength = 0;
                bufferLength = 0;
                bufferCapacity = 1024*3;
                buffer = new byte[bufferCapacity];

                int sendDataLength = sendData.length;

                // The chunk count is rounded up: 45 bytes gives 2 plus 1, so chunks of 20, 20 and
                // 5 bytes. An empty request writes nothing but still waits for a reply.
                int writeTimes = sendDataLength / BYTES_PER_WRITE;
                if (sendDataLength % BYTES_PER_WRITE != 0) {
                    writeTimes++;
                }

                int start = 0;
                for (int i = 0; i < writeTimes; ++i) {

                    byte[] sendDataPoint = null;

                    // The last chunk takes whatever remains, which is 20 bytes when the length is
                    // a multiple of 20.
                    if (i == writeTimes - 1) {
                        sendDataPoint = new byte[sendDataLength - start];
                        System.arraycopy(sendData, start, sendDataPoint, 0,
                                sendDataLength - start);
                    } else {
                        sendDataPoint = new byte[BYTES_PER_WRITE];
                        System.arraycopy(sendData, start, sendDataPoint, 0, BYTES_PER_WRITE);
                        start += BYTES_PER_WRITE;
                    }

                    // writeLock is held across the write call, so the write callback cannot notify
                    // until wait has released it. Each chunk waits for its acknowledgement, at most
                    // the timeout, before the next one goes out.
                    synchronized (writeLock) {
                        deviceService.writeCharacteristic(connectedDevice.getAddress(), BleGattUuids.SERVICE_UUID, BleGattUuids.WRITE_CHARACTERISTIC_UUID, sendDataPoint);
                        // A wait that times out is not told apart from an acknowledgement; the
                        // next chunk is sent either way.
                        writeLock.wait(timeoutSeconds * 1000L);
                    }
                }

                // A checker thread is started only when no wait is already flagged.
                if (!waitingForData) {
                    waitingForData = true;
                    Thread timeoutThread = new Thread(timeoutChecker);
                    timeoutThread.start();
                }
                // This wait has no timeout of its own and relies on a notify from handleData,
                // timeoutChecker or DeviceErrorHandler.
                dataLock.wait();
                waitingForData = false;

            }
        } catch (RemoteException e) {
            // On a RemoteException or an interrupt the trace is printed and whatever receivedData
            // holds is returned.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * Clears scanning before stopping, so the scan-stopped broadcast raises no StopScan event;
     * onServicesDiscovered calls this once the target service is found.
     */
    public void stopScan2() {

        try {
            // 停止扫描设备
            if (scanning) {
                scanning = false;
                deviceService.stopScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any scan, then disconnects the given address only while serviceReady is set;
     * serviceReady itself is cleared later, when the disconnected state arrives for the stored
     * device.
     */
    public void disconnect(String address) {

        POSCharUtils.showLogD(TAG, "disConnect");
        try {
            if (scanning) {
                scanning = false;
                deviceService.stopScan();
            }

            if (serviceReady) {
                deviceService.disconnect(address);
            }
            if (null != serviceConnection && serviceBound) {
                serviceBound = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
