/*
 * Carries a MAC result and a device serial as strings; toString prints both on separate labelled
 * lines.
 */
package com.torderel.sdk.io;

public class MacDevInfo {

    private String macResult;
    private String devSeri;

    public final String getMacResult() {
        return macResult;
    }

    public final void setMacResult(String s) {
        macResult = s;
    }

    public final void setDevSeri(String s) {
        devSeri = s;
    }

    @Override
    public final String toString() {
        return "\nmacResult: " + macResult + "\ndevSeri: " + devSeri;
    }
}
