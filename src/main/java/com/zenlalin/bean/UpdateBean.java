/*
 * Describes one client release as plain fields behind getters and setters: id, client type,
 * version string, name, notes, download URL, numeric release time and status. Nothing here
 * compares versions or checks the URL; every value is stored and returned unchanged.
 */
package com.zenlalin.bean;

public class UpdateBean {

    private String id;
    private String clientType;
    /**
     * The version is a string. String.compareTo puts "1.10" before "1.9", so ordering releases
     * needs each dot-separated part compared as a number.
     */
    private String clientVersion;
    private String releaseName;
    private String releaseNote;
    /**
     * Held as a plain string; it is not parsed or checked as a URL here.
     */
    private String releaseUrl;
    /**
     * Holds 0 until set; no time unit is fixed here.
     */
    private long releaseTime;
    /**
     * A free-form status string with no allowed values enforced here.
     */
    private String versionStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getReleaseName() {
        return releaseName;
    }

    public void setReleaseName(String releaseName) {
        this.releaseName = releaseName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
    }
}
