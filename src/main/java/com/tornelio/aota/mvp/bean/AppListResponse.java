package com.tornelio.aota.mvp.bean;

/**
 * Body of bb/checkList: {"data":{"publish":[...],"uninstall":[...]}}.
 */
public class AppListResponse {
    public Data data;
}
