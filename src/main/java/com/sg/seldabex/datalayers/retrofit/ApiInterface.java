/*
 * Retrofit declarations for three HTTP calls: fetch consent data with any query parameters, fetch
 * ads for an app key, and post a consent selection as the request body. Each call returns an
 * unstarted Call.
 */
package com.sg.seldabex.datalayers.retrofit;

import com.common.module.model.AdDataResponse;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> params);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);

    /**
     * Without a leading slash, this path is resolved relative to the base URL's path. The two GET
     * paths start from the host root instead.
     */
    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> params);
}
