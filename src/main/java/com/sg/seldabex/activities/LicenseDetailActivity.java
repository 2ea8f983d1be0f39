/*
 * Reads the bundled licences text once in onCreate and shows it under a titled toolbar with a back
 * button.
 */
package com.sg.seldabex.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.callback.ActivityCallback;

import com.sg.seldabex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows the licences of the libraries the app ships, read from the bundled res/raw/licenses.txt.
 */
public class LicenseDetailActivity extends BaseActivity {

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_license_detail;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.license_detail_title));
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        TextView tvLicenses = findViewById(R.id.tvLicenses);
        tvLicenses.setText(readLicenses());
    }

    /**
     * The bytes are gathered in 4096-byte reads and decoded as UTF-8 only once at the end, so a
     * multi-byte character split across two reads stays whole. The stream closes on every path,
     * and a read failure leaves the text view blank.
     */
    private String readLicenses() {
        try (InputStream in = getResources().openRawResource(R.raw.licenses)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
