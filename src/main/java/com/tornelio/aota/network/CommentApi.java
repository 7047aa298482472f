/*
 * Retrofit declarations for app, comment, like and user records on a comment backend. Reads pass
 * their filters as query parameters, and writes send form-encoded bodies. Each method returns an
 * RxJava 1 Observable that fires its request on subscribe.
 */
package com.tornelio.aota.network;

import com.tornelio.aota.mvp.bean.CommentModel.BaseModel;
import com.tornelio.aota.mvp.bean.CommentModel.GetAppInfoByName;
import com.tornelio.aota.mvp.bean.CommentModel.GetCommentListModel;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommentApi {

    /**
     * The name is sent under the query key dto.appName, for example app?dto.appName=Foo.
     */
    @GET("app")
    Observable<GetAppInfoByName> getAppByName(@Query("dto.appName") String name);

    @GET("comment")
    Observable<GetCommentListModel> getComment(@QueryMap HashMap<String, String> map);

    @GET("like")
    Observable<GetCommentListModel> getLike(@QueryMap HashMap<String, String> map);

    /**
     * FormUrlEncoded with FieldMap turns each map entry into one name=value body field. A null key
     * or value makes Retrofit throw before anything is sent.
     */
    @POST("comment")
    @FormUrlEncoded
    Observable<BaseModel> addComment(@FieldMap HashMap<String, String> map);

    @POST("like")
    @FormUrlEncoded
    Observable<BaseModel>addLike(@FieldMap HashMap<String, String> map);

    @POST("app")
    @FormUrlEncoded
    Observable<BaseModel>addApp(@FieldMap HashMap<String, String> map);

    @POST("user")
    @FormUrlEncoded
    Observable<BaseModel> addUser(@FieldMap HashMap<String, String> map);

    /**
     * The path is fixed at user/1, and the map carries only the fields sent in the form body.
     */
    @PUT("user/1")
    @FormUrlEncoded
    Observable<BaseModel> modifyUserInfo(@FieldMap HashMap<String, String > map);
}
