/*
 * Retrofit declarations for the app-information backend: an app check list queried with client
 * parameters, an email record call, a JSON activity report and an app detail lookup. The RxJava 1
 * methods send their request only when subscribed, while getAPKDetail sends when its Call is
 * executed or enqueued.
 */
package com.tornelio.aota.network;

import com.tornelio.aota.model.ResultModel;
import com.tornelio.aota.mvp.bean.AppListResponse;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApkInforService {

	/**
	 * Retrofit throws while building the request if the map has a null key or value, so every
	 * entry must be set.
	 */
	@GET("bb/checkList")
	@Headers({ "Accept:*/*", "Cache-Control:no-cache", "Charset:UTF-8", "User-Agent:tcl"})
	Observable<AppListResponse> checkInforV2(@QueryMap HashMap<String, String> clientAppInfoMap);

	@GET("bb-mail-record/0/beginRecord")
	Observable<ResultModel> recordEmail(@Query("userEmail") String userEmail);

	@Headers({"Accept:*/*", "Connection:close", "Content-Type:application/json", "Cache-Control:no-cache"})
	@POST("s/reportActive")
	Observable<ResponseBody> reportUserData(@Body RequestBody requestBody);

	/**
	 * Both id and language are URL-encoded into the path, so a slash inside either stays within
	 * one segment.
	 */
	@GET("appDetail/{id}/{language}")
	Call<String> getAPKDetail(@Path("id") String id, @Path("language") String language, @Query("aotaFlag") String aotaFlag);
}
