/*
 * Retrofit declaration for streaming a file from a caller-given relative path, optionally limited
 * to a byte range so an interrupted download can continue.
 */
package com.tornelio.aota.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface ApkDownloadService {

	/**
	 * Passing null as the header value leaves Range out, so the whole file is requested. Streaming
	 * keeps the body unbuffered, so the caller reads it as a stream and must close it.
	 */
	@Headers({"Accept:*/*", "Cache-Control:no-cache","Charset:UTF-8"})
	@GET("{path}")
	@Streaming
	Call<ResponseBody> downloadApk(@Path("path") String path, @Header("Range") String header);
}
