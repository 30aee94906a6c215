// Stand-in for the TxtReader library's load message (TxtReader is served by no registry).
package com.bifan.txtreaderlib.bean;

/**
 * Why a file could not be loaded; handed to ILoadListener.onFail.
 */
public class TxtMsg {
    public static final TxtMsg FileNoExist = new TxtMsg("file does not exist");
    public static final TxtMsg InitError = new TxtMsg("file could not be read");

    private final String msg;

    private TxtMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
