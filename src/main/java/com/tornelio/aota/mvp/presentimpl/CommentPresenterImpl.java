/*
 * Presenter for user, comment and like operations, sharing one Retrofit instance that is built
 * with the app's base URL.
 */
package com.tornelio.aota.mvp.presentimpl;

import com.tornelio.aota.MyApp;
import com.tornelio.aota.mvp.presenter.CommentPrensenter;
import com.tornelio.aota.mvp.view.CommentView;

import retrofit2.Retrofit;

public class CommentPresenterImpl extends BasePrensenterImpl<CommentView> implements CommentPrensenter {
    /**
     * Static, so it is built when the class is initialized, using the URL getBaseUrl returns at
     * that moment with the application object as context; later setting changes do not reach it.
     * With no client or converter factory set, Retrofit falls back to its own default OkHttpClient
     * and built-in converters.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(AppListLoader.getBaseUrl(MyApp.getApp()))
            .build();

    @Override
    public void addUser(String account, String phoneModel, String contact, String name) {
    }

    @Override
    public void modifyUserInfo(int userId, String account, String phoneModel, String contact, String name) {
    }

    @Override
    public void getUserInffo(String account) {

    }

    @Override
    public void getAppByName(String name) {

    }

    @Override
    public void addApp(String name, String packageName, String version) {

    }

    @Override
    public void addComment(int appId, int userId, String comment) {
    }

    @Override
    public void deleComment(int id) {

    }

    @Override
    public void getCommentByApp(int appId) {

    }

    @Override
    public void getMyComment(int UserId) {

    }

    @Override
    public void getMyCommentInApp(int UserId, int appId) {

    }

    @Override
    public void addLike(int appId, int userId) {

    }

    @Override
    public void getLikeByApp(int appId) {

    }

    @Override
    public void getMyLike(int UserId) {

    }

    @Override
    public void getMyLikeInApp(int UserId, int appId) {

    }
}
