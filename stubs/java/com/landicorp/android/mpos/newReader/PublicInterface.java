// Stand-in for the Landi SDK's PublicInterface: trade and key types, the connect listener.
package com.landicorp.android.mpos.newReader;

public class PublicInterface {
    public enum TradeType {
        GOODS_AND_SERVER((byte) 0x00);

        private final byte value;

        TradeType(byte value) {
            this.value = value;
        }

        /** The EMV transaction type (tag 9C). */
        public byte value() {
            return value;
        }
    }

    public enum KeyType { PIN_KEY, MAC_KEY, TDK_KEY }

    public interface ConnectDeviceListener {
        void deviceDisconnect();

        void connectSuccess();

        void connectFailed(String message);
    }
}
