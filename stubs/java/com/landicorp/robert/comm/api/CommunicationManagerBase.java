// Stand-in for the Landi SDK's CommunicationManagerBase: only its search listener is used.
package com.landicorp.robert.comm.api;

public abstract class CommunicationManagerBase {
    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }
}
