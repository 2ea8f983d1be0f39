package com.sg.seldabex.activities;

import android.content.Intent;
import android.os.Bundle;

import app.callback.ActivityCallback;

import com.sg.seldabex.R;

/**
 * Shown by the splash when offline with the status flag set: the app's name and a way on to the
 * home screen.
 */
public class DemoActivity extends BaseActivity {

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_demo;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnContinue).setOnClickListener(v -> {
            launchActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
