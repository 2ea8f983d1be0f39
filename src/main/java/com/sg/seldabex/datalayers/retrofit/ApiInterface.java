package com.sg.seldabex.datalayers.retrofit;

import com.common.module.model.AdDataResponse;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.p.a_2;
import retrofit2.p.f;
import retrofit2.p.o;
import retrofit2.p.t;
import retrofit2.p.u;

/**
 * Retrofit service; each method returns an unexecuted Call, so nothing is sent until the caller
 * enqueues or executes it.
 */
public interface ApiInterface {

    @f("/consent/privacy-policy")
    Call<Consent> getConsent(@u HashMap<String, Object> params);

    @f("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@t("appKey") String appKey);

    @o("consent/policy-button")
    Call<ConsentResponse> postSelection(@a_2 HashMap<String, Object> params);
}
