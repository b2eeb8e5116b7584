/*
 * Builds one RestAdapter when constructed and exposes the ApiService it generates. The
 * sysatix.server property is read only then, so it must be set before the client is created.
 */
package com.sysatix.app.rest;

import retrofit.RestAdapter;

public class SysatixClient {
    private final ApiService mApiService;

    public SysatixClient() {
        // The default is the stand-in server of stubs/ on this machine.
        String endpoint = System.getProperty("sysatix.server", "http://localhost:8080");
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpoint).build();
        mApiService = restAdapter.create(ApiService.class);
    }

    public ApiService getApiService() {
        return mApiService;
    }
}
