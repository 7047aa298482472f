package com.tornelio.aota.mvp.presenter;

/**
 * Requests an app's detail images by app id and server address.
 */
public interface AppDetailImgsPresenter {
    void getImgs(String appId, String serverIp);
}
