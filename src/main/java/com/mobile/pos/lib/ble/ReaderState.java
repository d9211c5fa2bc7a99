/*
 * Plain mutable holder for a mode, length, status, flag and name, each set and read through its
 * own accessor with no checks or defaults beyond Java's.
 */
package com.mobile.pos.lib.ble;

public class ReaderState {
    private int mode;
    private int length;
    /**
     * status and flag are chars, so any 16-bit value fits and no range is enforced.
     */
    private char status;
    private char flag;
    private String name;

    public int getMode() {
        return mode;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }


    public char getStatus() {
        return status;
    }

    public void setFlag(char flag) {
        this.flag = flag;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public char getFlag() {
        return flag;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }
}
