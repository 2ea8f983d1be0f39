/*
 * Lists ads for the user. onCreate binds the views, installs an adapter with an empty list and a
 * waiting message, and then asks the inherited ad loader to report back through adLoad. On
 * success, adLoad reads the saved JSON, keeps the parsed response in adConfig and hands the first
 * category's ads to the adapter; on failure it shows an error message instead. Tapping an ad opens
 * a confirmation dialog before its store link is opened, and the privacy banner does something
 * only once adConfig has been filled.
 */
package com.sg.seldabex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.callback.ActivityCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.common.module.utils.CommonUtils;
import com.common.module.view.CustomRecyclerView;
import com.google.gson.Gson;
import com.module.adapter.AdvertiseAdapter;
import com.sg.seldabex.R;
import com.sg.seldabex.datalayers.serverad.OnAdLoaded;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ads that BaseActivity.loadStoreAds fetched from the server and saved to a file. The list
 * starts with a waiting message and is filled once the store reports a successful load.
 */
public class AdvertisementActivity extends BaseActivity implements OnAdLoaded{
    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    AdvertiseAdapter adapter;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    AdDataResponse adConfig;

    List<AdsOfThisCategory> ads = new ArrayList<>();
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_advertisement;
    }
    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setupAdapter, which uses rvAdvertise and llEmptyViewMain.
        ButterKnife.bind(this);
        setupAdapter();
        loadAds();
    }
    private void loadAds(){
      // Passes this activity as the OnAdLoaded listener, so the result arrives in adLoad.
      loadStoreAds(this);
    }

    private void setupAdapter() {
        // The adapter starts with an empty list; showAds fills it later.
        adapter = new AdvertiseAdapter(this, new ArrayList<AdsOfThisCategory>()){
            @Override
            public void onItemClick(int position, final AdsOfThisCategory ad) {
                CommonUtils.showNavigateToPlaystoreDialog(AdvertisementActivity.this, ad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(ad.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        rvAdvertise.showEmptyMessage(getString(R.string.please_wait), true);
    }

    private void openUrl(String url) {
        // A null or empty URL is ignored. Any exception from starting a viewer, such as no app
        // handling the URL, is dropped.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void adLoad(boolean isSuccess) {
        if (isSuccess) {
            // The view field is checked before use, so nothing is touched while it is unset.
            if (rvAdvertise!=null) {
                String adsJson = CommonUtils.readDataFromFile(this);
                // Only the first entry of getData() is read, and its ads replace the ads field.
                adConfig = new Gson().fromJson(adsJson, AdDataResponse.class);
                ads =adConfig.getData().get(0).getAdsOfThisCategory();

                // With no ads, the adapter is never updated and the waiting message stays.
                if(ads.size()>0)
                showAds();
            }
        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.showEmptyMessage("Store Error", false);
            }
        }
    }

    private void showAds() {
        adapter.setItems(ads);
    }

    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        // adConfig is set only by a successful adLoad, so taps before that do nothing.
        if (adConfig == null) {
            return;
        }
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adConfig.getPrivacyUrl());
        openActivity(intent);
    }
}
