package com.tornelio.aota.mvp.presenter;

/**
 * Requests an app's detail images by app id and language.
 */
public interface AppDetailImgsPresenter {
    void getImgs(String appId, String language);
}
