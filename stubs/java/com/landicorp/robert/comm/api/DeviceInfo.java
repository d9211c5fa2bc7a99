// Stand-in for the Landi SDK's DeviceInfo: a reader found by a search.
package com.landicorp.robert.comm.api;

public class DeviceInfo {
    private final String name;
    private final String identifier;

    public DeviceInfo(String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    /** The Bluetooth address. */
    public String getIdentifier() {
        return identifier;
    }
}
