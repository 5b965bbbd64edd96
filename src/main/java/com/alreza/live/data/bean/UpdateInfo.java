/*
 * Describes an available app update as the server reports it: its version code, a title and
 * content, the APK download address, and whether the update is forced.
 */
package com.alreza.live.data.bean;

public class UpdateInfo {

    private int versionCode;
    private String title;
    private String content;
    private String downloadUrl;
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForce() {
        return force;
    }
}
