/*
 * Shows one image or video whose file path arrives in the launching Intent, and lets the user
 * share it. After the base setup, loadMedia chooses the mode from the extras and sets isVideo and
 * mediaPath. The lifecycle methods, the play/pause toggle and shareMedia all read those two
 * fields. The user sees the playback state only through the alpha of ivPlayPause: 0 while playing,
 * 1 while paused or finished.
 */
package com.sg.seldabex.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import app.callback.ActivityCallback;
import app.util.AppConstants;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sg.seldabex.R;

import java.io.File;

public class PreviewActivity extends BaseConsentActivity {

    @BindView(R.id.ivImagePreview)
    AppCompatImageView ivImagePreview;
    @BindView(R.id.videoPreview)
    VideoView videoPreview;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    /**
     * Set only by loadMedia; while it is false, onPause and onResume leave the VideoView alone.
     */
    boolean isVideo = false;
    /**
     * True only for videos under the GIF directory; onVideoCompleted reads it to restart playback.
     */
    boolean isLooping = false;
    String mediaPath;

    @OnClick({R.id.ivBack, R.id.ivSave, R.id.rlPlayPause})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                shareMedia();
                break;
            case R.id.rlPlayPause:
                togglePlayPause();
                break;
        }
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, because the bound views used below are assigned during
        // it.
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText(getString(R.string.preview));
        Glide.with(this).load(R.drawable.ic_share).into(ivSave);
        loadMedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideo) {
            videoPreview.pause();
            ivPlayPause.setAlpha(1f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts the video even if the user had paused it before leaving the screen.
        if (isVideo) {
            videoPreview.start();
            ivPlayPause.setAlpha(0f);
        }
    }

    private void shareMedia() {
        if (isVideo) {
            // The authority, package name plus ".provider", must match a FileProvider declared in
            // the manifest; otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", new File(mediaPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
        } else {
            Uri uri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", new File(mediaPath));
            AppUtils.shareImages(PreviewActivity.this, uri, null);
        }
    }

    private void loadMedia() {
        // Both extras are checked. If both are present, the video branch runs second, so mediaPath
        // ends up as the video path and isVideo is true.
        if (getIntent().hasExtra(AppConstants.imagePathKey)) {
            mediaPath = getIntent().getStringExtra(AppConstants.imagePathKey);
            Glide.with(PreviewActivity.this)
                    .load(mediaPath)
                    .into(ivImagePreview);
            videoPreview.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra(AppConstants.videoPathKey)) {
            isVideo = true;
            mediaPath = getIntent().getStringExtra(AppConstants.videoPathKey);
            videoPreview.setVideoPath(mediaPath);
            videoPreview.setVisibility(View.VISIBLE);
            ivPlayPause.setVisibility(View.VISIBLE);

            // Videos from the GIF directory are replayed in a loop
            if (mediaPath.contains(AppConstants.gifDir)) {
                isLooping = true;
            }
            setupVideoListener();
        }
    }

    private void setupVideoListener() {
        // This completion listener is the only looping mechanism; the VideoView itself is never
        // told to loop.
        videoPreview.setOnCompletionListener(this::onVideoCompleted);
    }

    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        if (isLooping) {
            videoPreview.start();
        } else {
            ivPlayPause.setAlpha(1f);
        }
    }

    private void togglePlayPause() {
        // The player's actual isPlaying state decides the direction, so the icon alpha follows the
        // player rather than a stored flag.
        if (videoPreview.isPlaying()) {
            videoPreview.pause();
            ivPlayPause.setAlpha(1f);
        } else {
            videoPreview.start();
            ivPlayPause.setAlpha(0f);
        }
    }
}
