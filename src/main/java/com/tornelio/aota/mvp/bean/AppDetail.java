package com.tornelio.aota.mvp.bean;

/**
 * An app with the extra fields of the detail call: screenshot URLs (from "appImgs") and the
 * permission text.
 */
public class AppDetail extends App {

    private String[] screenshot;
    private String permission;

    public String[] getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String[] screenshot) {
        this.screenshot = screenshot;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
