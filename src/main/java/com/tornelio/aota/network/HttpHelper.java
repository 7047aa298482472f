/*
 * Holds one shared OkHttp client with 10-second connect, write and read timeouts and redirects
 * turned off, built once when the enum singleton is first used. Callers that should reuse
 * connections take getHttpClient, while getPublicHttpClient builds a fresh client with the same
 * settings on every call. The class also keeps two PEM certificate strings and a public static
 * SSLSocketFactory field that starts as null.
 */
package com.tornelio.aota.network;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

/*
  The HttpHelper encapsulates all functions about the Http request
  including Http request configurations.
  Uses Okhttp library.
 */
public enum HttpHelper {
    /**
     * As an enum constant, INSTANCE is created exactly once, during class initialization. That
     * runs the constructor once and needs no locking.
     */
    INSTANCE;

    /**
     * Assigned in the constructor and only read afterwards, so all getHttpClient callers share one
     * client with its connection pool and dispatcher.
     */
    private OkHttpClient okHttpClient = null;

    /*
       1. Creates a HttpHelper instance.
       2. Implements the private constructor.
     */
    HttpHelper() {
        // The "HttpClient.Builder" sets the parameters used to create the HttpClient instance.
        // For example sets the configurations like connect timeout, read time out and timeout behavior etc.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                // do not allow redirections
                .followRedirects(false)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // Building the client here, rather than per request, is what lets every caller of
        // getHttpClient reuse the same pool of connections.
        okHttpClient = builder.build();
    }


    private static final String TAG = "HttpHelper";
    private static final String HTTPS_CA = "-----BEGIN CERTIFICATE-----\n" +
            "MIIC3DCCAkWgAwIBAgIJAIDzLtdDm7HbMA0GCSqGSIb3DQEBBQUAMIGGMQswCQYD\n" +
            "VQQGEwJjbjERMA8GA1UECAwIc2hhbmdoYWkxETAPBgNVBAcMCHNoYW5naGFpMQww\n" +
            "CgYDVQQKDANqcmQxCzAJBgNVBAsMAml0MREwDwYDVQQDDAhzdW1hc3RlcjEjMCEG\n" +
            "CSqGSIb3DQEJARYUemhlbmdodWEuZ2FvQHRjbC5jb20wHhcNMTQwNDAxMDk1MjE4\n" +
            "WhcNMjQwMzI5MDk1MjE4WjCBhjELMAkGA1UEBhMCY24xETAPBgNVBAgMCHNoYW5n\n" +
            "aGFpMREwDwYDVQQHDAhzaGFuZ2hhaTEMMAoGA1UECgwDanJkMQswCQYDVQQLDAJp\n" +
            "dDERMA8GA1UEAwwIc3VtYXN0ZXIxIzAhBgkqhkiG9w0BCQEWFHpoZW5naHVhLmdh\n" +
            "b0B0Y2wuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDoGt4xdnuyQUKO\n" +
            "OA0M4dmP68J5DnA4h9HAQA2CQ/XNKrlWZStpRSwdu/L0tOcX5p4MCkZl+s3nBoDi\n" +
            "a8aPpb0o1+H7rni7MGu1J7jrM8VfFiQRax+Vdng5fp3MOMPyfM18jT74JEvs5ZNE\n" +
            "+tiLy276jvUhJeNCfYi8p7LXtY4gnQIDAQABo1AwTjAdBgNVHQ4EFgQU/PjaB1g2\n" +
            "MV8mUc4bKOOsFOBhUuowHwYDVR0jBBgwFoAU/PjaB1g2MV8mUc4bKOOsFOBhUuow\n" +
            "DAYDVR0TBAUwAwEB/zANBgkqhkiG9w0BAQUFAAOBgQDelYViG36LMa5sYhuphsv3\n" +
            "sj6JpxUDon/Gd4CY7SYCTRQDSesPHtDj59QNaEEpgjL3IAd9H0SB/RLJZM3ZKOxb\n" +
            "gVYP81g4CUCl+Kdmdf5DEPI2AE3b39O+XfXxtS3yNVeBviKuunizhz4vvxRIF68U\n" +
            "7RHvNxZj9eZHU3o2sbaubg==\n" +
            "-----END CERTIFICATE-----\n";
    private static final String AWS_CA = "-----BEGIN CERTIFICATE-----\n" +
            "MIIE0zCCA7ugAwIBAgIQGNrRniZ96LtKIVjNzGs7SjANBgkqhkiG9w0BAQUFADCB\n" +
            "yjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\n" +
            "ExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJp\n" +
            "U2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxW\n" +
            "ZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0\n" +
            "aG9yaXR5IC0gRzUwHhcNMDYxMTA4MDAwMDAwWhcNMzYwNzE2MjM1OTU5WjCByjEL\n" +
            "MAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZW\n" +
            "ZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2ln\n" +
            "biwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJp\n" +
            "U2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9y\n" +
            "aXR5IC0gRzUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCvJAgIKXo1\n" +
            "nmAMqudLO07cfLw8RRy7K+D+KQL5VwijZIUVJ/XxrcgxiV0i6CqqpkKzj/i5Vbex\n" +
            "t0uz/o9+B1fs70PbZmIVYc9gDaTY3vjgw2IIPVQT60nKWVSFJuUrjxuf6/WhkcIz\n" +
            "SdhDY2pSS9KP6HBRTdGJaXvHcPaz3BJ023tdS1bTlr8Vd6Gw9KIl8q8ckmcY5fQG\n" +
            "BO+QueQA5N06tRn/Arr0PO7gi+s3i+z016zy9vA9r911kTMZHRxAy3QkGSGT2RT+\n" +
            "rCpSx4/VBEnkjWNHiDxpg8v+R70rfk/Fla4OndTRQ8Bnc+MUCH7lP59zuDMKz10/\n" +
            "NIeWiu5T6CUVAgMBAAGjgbIwga8wDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8E\n" +
            "BAMCAQYwbQYIKwYBBQUHAQwEYTBfoV2gWzBZMFcwVRYJaW1hZ2UvZ2lmMCEwHzAH\n" +
            "BgUrDgMCGgQUj+XTGoasjY5rw8+AatRIGCx7GS4wJRYjaHR0cDovL2xvZ28udmVy\n" +
            "aXNpZ24uY29tL3ZzbG9nby5naWYwHQYDVR0OBBYEFH/TZafC3ey78DAJ80M5+gKv\n" +
            "MzEzMA0GCSqGSIb3DQEBBQUAA4IBAQCTJEowX2LP2BqYLz3q3JktvXf2pXkiOOzE\n" +
            "p6B4Eq1iDkVwZMXnl2YtmAl+X6/WzChl8gGqCBpH3vn5fJJaCGkgDdk+bW48DW7Y\n" +
            "5gaRQBi5+MHt39tBquCWIMnNZBU4gcmU7qKEKQsTb47bDN0lAtukixlE0kF6BWlK\n" +
            "WE9gyn6CagsCqiUXObXbf+eEZSqVir2G3l6BFoMtEMze/aiCKm0oHw0LxOXnGiYZ\n" +
            "4fQRbxC1lfznQgUy286dUV4otp6F01vvpX1FQHKOtw5rDgb7MzVIcbidJ4vEZV8N\n" +
            "hnacRHr2lVz2XTIIM6RUthg/aFzyQkqFOFSDX9HoLPKsEdao7WNq\n" +
            "-----END CERTIFICATE-----";

    /**
     * Timeout in seconds for connect, write and read. It has to stay a compile-time constant
     * because the enum constructor reads it. Java forbids an enum constructor from reading any
     * other static field, since such a field is not yet initialized when INSTANCE is created.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Neither builder in this class sets a socket factory, so both clients use OkHttp's default
     * TLS setup.
     */
    public static SSLSocketFactory sslSocketFactory = null;

    /**
     * Return the HttpClient instance.
     *
     * @return the HttpClient instance.
     */
    public OkHttpClient getHttpClient() {
        // Returns the same instance on every call. Per-use changes can be made with newBuilder()
        // on the result, which keeps the shared pool.
        return okHttpClient;
    }


    public OkHttpClient getPublicHttpClient() {
        // A new Builder on each call yields a separate client with its own connection pool and
        // dispatcher. Repeated calls therefore share no connections with getHttpClient or with
        // each other.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                // do not allow redirections
                .followRedirects(false)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);


        return builder.build();
    }
}
