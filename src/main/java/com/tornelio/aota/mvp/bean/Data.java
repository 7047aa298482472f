/*
 * Groups update entries into two public lists, publish and uninstall.
 */
package com.tornelio.aota.mvp.bean;

import java.util.ArrayList;

public class Data {
    public ArrayList<AppUpdateInfo> publish;
    public ArrayList<AppUpdateInfo> uninstall;
}
