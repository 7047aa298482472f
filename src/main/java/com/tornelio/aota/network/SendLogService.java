/*
 * Retrofit declarations for posting reports to a caller-chosen path with a caller-supplied
 * User-Agent, sent either as form fields or as a raw request body.
 */
package com.tornelio.aota.network;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SendLogService {

    /**
     * Each map entry becomes one form field, and a null key or value makes Retrofit throw.
     */
    @FormUrlEncoded
    @Headers({"Accept:*/*", "Connection:close", "Content-Type:application/x-www-form-urlencoded", "Cache-Control:no-cache"})
    @POST("{path}")
    Call<ResponseBody> sendReport(@Path("path") String path, @Header("User-Agent") String user_agent, @FieldMap Map<String, String> params);

    /**
     * Retrofit applies the declared application/json Content-Type over whatever media type the
     * given RequestBody carries.
     */
    @Headers({"Accept:*/*", "Connection:close", "Content-Type:application/json", "Cache-Control:no-cache"})
    @POST("{path}")
    Call<ResponseBody> sendAppReport(@Path("path") String path, @Header("User-Agent") String user_agent, @Body RequestBody requestBody);
}
