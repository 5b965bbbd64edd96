/*
 * Gson fills the fields by name from the records reply. caughtTime stays the server's text and is
 * not parsed.
 */
package com.alreza.live.data.bean;

/**
 * A doll caught in a room: who caught it, and when.
 */
public class CaughtRecord {

    private String userName;
    private String caughtTime;

    public String getUserName() {
        return userName;
    }

    public String getCaughtTime() {
        return caughtTime;
    }
}
