/*
 * Read-only entry for one credit channel, holding its station channel id, name, description and
 * icon path, all as strings without setters.
 */
package com.zenlalin.bean;

public class CreaditBean {
    private String stationChannelId;
    private String name;
    private String description;
    private String iconPath;

    public String getStationChannelId() {
        return stationChannelId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }
}
