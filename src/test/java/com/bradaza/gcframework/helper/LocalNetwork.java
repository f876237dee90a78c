package com.bradaza.gcframework.helper;

import gcserver.GcServerStub;
import okhttp3.Request;

/**
 * Keeps HttpClient on this machine: a request for any other host (the public IP services) goes to
 * the server stand-in's /ip instead.
 */
public final class LocalNetwork {

    public static GcServerStub install() throws Exception {
        HttpClient http = HttpClient.getInstance();
        if (http.client.interceptors().isEmpty()) {
            http.client = http.client.newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                String host = request.url().host();
                if (!"localhost".equals(host) && !"127.0.0.1".equals(host)) {
                    request = request.newBuilder().url("http://localhost:" + GcServerStub.PORT + "/ip").build();
                }
                return chain.proceed(request);
            }).build();
        }
        return GcServerStub.ensureStarted();
    }
}
