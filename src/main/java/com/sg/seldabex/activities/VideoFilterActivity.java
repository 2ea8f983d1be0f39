/*
 * Lets the user retime and then filter a recorded video before passing it on to PreviewActivity.
 * The file path in videoPath is played with ExoPlayer inside a GPUPlayerView, so a GL filter can
 * be previewed live. A chosen slow or fast multiplier is first written to a new file by FFmpeg,
 * which becomes the new videoPath and is reloaded. Then the filter carousel opens, and the save
 * action writes the filtered copy with GPUMp4Composer. Both paths end by opening PreviewActivity,
 * finishing this screen and registering the result with the media store. The flags edited, ivSkip
 * visibility and filterPanelShown decide which stage a tap on save or skip leads to.
 */
package com.sg.seldabex.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DialogFactory;
import app.util.Logger;

import app.core.base.filter.FilterControl;
import app.core.base.filter.FilterFactory;
import app.callback.ActivityCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.daasuu.gpuv.composer.FillMode;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;
import com.sg.seldabex.R;
import com.sg.seldabex.utils.view.MovieWrapperView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoFilterActivity extends BaseActivity {

    /**
     * Position in filters used by the export; it is changed only by selectFilter and stays 0 until
     * a carousel item is picked.
     */
    int filterIndex;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    /**
     * Names the action the play button would perform next, not the current state: "pause" means
     * playback is running, "play" means it is stopped.
     */
    String playState;
    @BindView(R.id.dsvFilter)
    DiscreteScrollView dsvFilter;
    @BindView(R.id.mvVideo)
    MovieWrapperView mvVideo;
    @BindView(R.id.ivSlow)
    AppCompatImageView ivSlow;
    @BindView(R.id.ivFast)
    AppCompatImageView ivFast;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.llFilter)
    LinearLayout llFilter;
    private SimpleExoPlayer player;
    private GPUPlayerView playerView;
    @BindView(R.id.tv2)
    AppCompatTextView tv2;
    @BindView(R.id.tv3)
    AppCompatTextView tv3;
    @BindView(R.id.tv4)
    AppCompatTextView tv4;
    @BindView(R.id.tv5)
    AppCompatTextView tv5;
    @BindView(R.id.tv6)
    AppCompatTextView tv6;
    @BindView(R.id.llFast)
    LinearLayout llFast;
    @BindView(R.id.sbFilter)
    SeekBar sbFilter;
    /**
     * Multiplier from 2 to 6 picked through tv2 to tv6; 0 means none was picked, which exportVideo
     * treats as "no retime".
     */
    double speed;
    /**
     * Chooses whether speed divides (fast) or multiplies (slow) the presentation timestamps in
     * exportVideo.
     */
    boolean fastMode;

    @BindView(R.id.ivSkip)
    AppCompatImageView ivSkip;
    String videoPath;
    private GlFilter glFilter;
    private FilterControl fControl;
    @BindView(R.id.tvSkip)
    AppCompatTextView tvSkip;
    /**
     * Set once showFilterPanel ran; onResume uses it to re-register the carousel listener removed
     * in onPause.
     */
    boolean filterPanelShown = false;
    GPUMp4Composer composer;
    KProgressHUD progressHud;
    /**
     * Output naming and titles follow boomerang first, then gif, else plain video; edited becomes
     * true once a speed is picked or the filter panel is shown.
     */
    boolean boomerang, gif, edited;

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_video_filter;
    }

    /**
     * filters, filterNames and progressValues are all read by the same carousel position, for the
     * effect, the label and the default strength.
     */
    List<FilterFactory> filters = new ArrayList<>();
    FilterAdapter adapter;
    /**
     * currentPosition is the carousel item last handled by the listener; highlightedIndex is the
     * label the adapter colours as selected.
     */
    int currentPosition, highlightedIndex;
    ArrayList<String> filterNames = new ArrayList<>();

    FFmpegAsyncUtils ffmpegUtils;
    List<Integer> progressValues = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: handleIntentExtras must set videoPath before initPlayer parses it, and
        // the player must exist before setupPlayerView attaches it.
        init();
    }

    private void init() {
        tvToolbarTitle.setText(getString(R.string.video));
        progressHud = AppUtils.createProgressHud(this);
        ivSave.setVisibility(View.GONE);
        tvSkip.setVisibility(View.VISIBLE);
        initViews();
        handleIntentExtras();
        setupFilters();
        setupSeekBar();
        initPlayer();
        setupPlayerView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops playback that was running, and shows the play icon so the user can resume it
        // with one tap.
        if (playState.equalsIgnoreCase("pause")) {
            player.setPlayWhenReady(false);
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            ivPlayPause.setAlpha(1.0f);
        }
        // Paired with onResume, so filter changes from the carousel are not applied while the
        // screen is in the background.
        dsvFilter.removeItemChangedListener(itemChangedListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (filterPanelShown)
            dsvFilter.addOnItemChangedListener(itemChangedListener);

    }


    private void initViews() {

    }


    @OnClick({R.id.ivBack, R.id.rlPlayPause, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.ivSave, R.id.ivFast, R.id.ivSlow, R.id.ivSkip, R.id.tvSkip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.rlPlayPause:
                togglePlayPause();
                break;
            case R.id.tv2:
                selectSpeed(2, tv2);
                break;
            case R.id.tv3:
                selectSpeed(3, tv3);
                break;
            case R.id.tv4:
                selectSpeed(4, tv4);
                break;
            case R.id.tv5:
                selectSpeed(5, tv5);
                break;
            case R.id.tv6:
                selectSpeed(6, tv6);
                break;
            case R.id.ivSlow:
                selectSlow();
                break;
            case R.id.ivFast:
                selectFast();
                break;
            case R.id.ivSkip:
                exportVideo();
                break;
            case R.id.ivSave:
                applyFilterAndSave();
                break;
            case R.id.tvSkip:
                applyFilterAndSave();
                break;
        }
    }


    private void setupFilters() {
        // The list returned here replaces the empty initial list; positions in it line up with the
        // names added below.
        filters = FilterFactory.loadFilters();

        {
            filterNames.add("DEFAULT VIDEO");
            filterNames.add("BILATERAL BLUR");
            filterNames.add("BOX BLUR");
            filterNames.add("BRIGHTNESS");
            filterNames.add("BULGE DISTORTION");
            filterNames.add("COLOR SPACE");
            filterNames.add("CONTRAST");
            filterNames.add("CROSSHATCH");
            filterNames.add("EXPOSURE");
            filterNames.add("FILTER GROUP");
            filterNames.add("GAMMA");
            filterNames.add("GAUSSIAN");
            filterNames.add("GRAY SCALE");
            filterNames.add("HALFTONE");
            filterNames.add("HAZE");
            filterNames.add("HIGHLIGHT SHADOW");
            filterNames.add("HUE");
            filterNames.add("INVERT");
            filterNames.add("LUMINANCE");
            filterNames.add("LUMINANCE THRESHOLD");
            filterNames.add("MONOCHROME");
            filterNames.add("OPACITY");
            filterNames.add("PIXELATION");
            filterNames.add("POSTERIZE");
            filterNames.add("RGB");
            filterNames.add("SATURATION");
            filterNames.add("SEPIA");
            filterNames.add("SHARP");
            filterNames.add("SOLARIZE");
            filterNames.add("TONE");
            filterNames.add("VIBRANCE");
            filterNames.add("VIGNETTE");
            filterNames.add("WEAK PIXEL");
            filterNames.add("ZOOM BLUR");
        }
        adapter = new FilterAdapter(this);
        dsvFilter.setAdapter(adapter);
        dsvFilter.setSlideOnFling(true);


        // One default seek bar value per carousel position, applied in onCurrentItemChanged when
        // the item changes.
        progressValues.addAll(FilterFactory.getProgressValues());
    }

    private void setupSeekBar() {

        if (sbFilter != null) {
            sbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
                    // fControl is null until a filter with adjustable strength is selected, so
                    // moving the bar before that does nothing.
                    if (fControl != null)
                        fControl.adjust(glFilter, pos);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    private void initPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        // The local file path is parsed as a Uri; the same source object is reused by the listener
        // to prepare again after playback ends.
        MediaSource mediaSource =
                new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPath));


        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        player.prepare(mediaSource);
        // Playback starts as soon as it is ready, which is why setupPlayerView marks playState as
        // "pause" and hides the icon.
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Mirrors playWhenReady into playState, so togglePlayPause and onPause stay in
                // step when the player changes itself.
                if (playWhenReady) {
                    playState = "pause";

                } else {
                    playState = "play";

                }
                // once playback ends, prepare the source again so it can be replayed
                if (playbackState == Player.STATE_ENDED) {
                    playState = "play";
                    player.prepare(mediaSource);
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

    }

    private void setupPlayerView() {
        playerView = new GPUPlayerView(this);
        // The view scales the video to fill the container height; the GL filter set later in
        // selectFilter is drawn on this view.
        playerView.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_HEIGHT);
        playerView.setSimpleExoPlayer(player);

        playerView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        mvVideo.addView(playerView);
        playerView.onResume();
        playState = "pause";
        ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        // Alpha 0 hides the pause icon during playback, and the touch area stays clickable through
        // rlPlayPause.
        ivPlayPause.setAlpha(0f);
    }


    private void releasePlayer() {
        // Runs only when a view is attached. The view is detached before the player is stopped and
        // released, and any exception during teardown is swallowed so destroy or a reload
        // continues.
        if (playerView != null && mvVideo != null) {
            try {
                playerView.onPause();
                mvVideo.removeAllViews();
                // Nulling both references lets initPlayer and setupPlayerView build fresh ones
                // after an FFmpeg retime.
                playerView = null;
                player.stop();
                player.release();
                player = null;
            } catch (Exception ignored) {
            }
        }
    }


    private void highlightTextView(AppCompatTextView tv) {
        // Marking edited and showing ivSkip tells applyFilterAndSave that a speed is chosen but
        // not yet exported, so a save tap then opens the filter panel instead.
        edited = true;
        ivSkip.setVisibility(View.VISIBLE);
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tv_selected));
    }

    private void resetTextBackgrounds() {
        tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tv_unselected));
        tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tv_unselected));
        tv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tv_unselected));
        tv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tv_unselected));
        tv6.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tv_unselected));
    }


    private void selectSpeed(int i, AppCompatTextView tv) {
        // Only one label stays highlighted: all five are reset before the tapped one is marked.
        speed = i;
        resetTextBackgrounds();
        highlightTextView(tv);
    }

    private void selectSlow() {
        fastMode = false;
        // Showing llFast is what arms the retime branch in exportVideo; the chosen speed is kept
        // across switching between slow and fast.
        llFast.setVisibility(View.VISIBLE);
        ivSlow.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_green_circle));
        ivFast.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_iv_video_bg));
        updateTextLabels();
    }

    private void selectFast() {
        fastMode = true;
        llFast.setVisibility(View.VISIBLE);
        ivFast.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_green_circle));
        ivSlow.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_iv_video_bg));
        updateTextLabels();
    }

    /**
     * The same five buttons and speed values are reused in both modes; only their labels switch
     * between fast and slow text.
     */
    private void updateTextLabels() {
        if (fastMode) {
            tv2.setText(getString(R.string.two));
            tv3.setText(getString(R.string.three));
            tv4.setText(getString(R.string.four));
            tv5.setText(getString(R.string.five));
            tv6.setText(getString(R.string.six));
        } else {
            tv2.setText(getString(R.string.two_sl));
            tv3.setText(getString(R.string.three_sl));
            tv4.setText(getString(R.string.four_sl));
            tv5.setText(getString(R.string.five_sl));
            tv6.setText(getString(R.string.six_sl));
        }
    }

    private void exportVideo() {
        progressHud.show();
        String outputPath;
        // Example: with gif set and boomerang clear, the file goes to gifDir as "gif" plus the
        // current milliseconds plus ".mp4".
        if (boomerang)
            outputPath = AppConstants.gifDir + File.separator + "boomerang" + System.currentTimeMillis() + ".mp4";
        else if (gif)
            outputPath = AppConstants.gifDir + File.separator + "gif" + System.currentTimeMillis() + ".mp4";
        else
            outputPath = AppConstants.videoDir + File.separator + "video" + System.currentTimeMillis() + ".mp4";

        // The speed stage is active only while llFast is visible, i.e. after ivSlow or ivFast was
        // tapped, and a multiplier was chosen; otherwise the source file is moved unchanged and the
        // preview opens directly.
        if (llFast.getVisibility() == View.VISIBLE && speed != 0) {
            // setpts factor: below 1 speeds the video up, above 1 slows it down. It is kept apart
            // from speed, so that applying again after a failure keeps the chosen direction.
            double factor;
            if (fastMode)
                factor = 1 / speed;
            else
                factor = speed;
            // Example: fast mode with speed 4 gives setpts=0.25*PTS (four times faster); slow mode
            // with speed 3 gives setpts=3.0*PTS. "-an" drops the audio track from the output.
            String[] complexCommand = {"-i", videoPath, "-filter:v", "setpts=" + factor + "*PTS", "-an", outputPath};
            try {
                (ffmpegUtils = new FFmpegAsyncUtils().setCallback(new FFmpegExecuteCallback() {
                    @Override
                    public void onFFmpegStart() {

                    }

                    @Override
                    public void onFFmpegCancel() {
                        progressHud.dismiss();
                        showMessage(getString(R.string.failed), true);

                    }

                    @Override
                    public void onFFmpegFailed(String msg) {
                        progressHud.dismiss();
                        showMessage(getString(R.string.failed), true);

                    }

                    @Override
                    public void onFFmpegSucceed(String msg) {
                        // After success the retimed file becomes the working video: videoPath must
                        // change before initPlayer reads it, and releasePlayer must run first
                        // because it clears player and playerView.
                        showFilterPanel();
                        videoPath = outputPath;
                        releasePlayer();
                        initPlayer();
                        setupPlayerView();
                        progressHud.dismiss();
                        dsvFilter.addOnItemChangedListener(itemChangedListener);

                    }

                    @Override
                    public void onFFmpegProgress(Integer progress) {

                    }
                })).execute(complexCommand);
            } catch (Exception e) {
                // If starting FFmpeg throws, the progress HUD stays shown and no message appears.
                e.printStackTrace();
            }

        } else {
            try {
                // The source is copied and then deleted, so after this branch only outputPath
                // holds the video.
                AppUtils.copyFile(new File(videoPath), new File(outputPath));
                new File(videoPath).delete();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was written, so the screen stays as it was, as after a failed retime.
                progressHud.dismiss();
                showMessage(getString(R.string.failed), true);
                return;
            }
            progressHud.dismiss();
            startActivity(new Intent(this, PreviewActivity.class).putExtra(AppConstants.videoPathKey, outputPath));
            finish();
            // Runs after finish was requested, using the application context rather than this
            // activity.
            addVideoToMediaStore(getApplicationContext(), outputPath);
        }
    }

    private void showFilterPanel() {
        // Switches the screen from the speed stage to the filter stage; hiding ivSkip and setting
        // edited routes the next save tap to the export branch of applyFilterAndSave.
        llFast.setVisibility(View.GONE);
        llFilter.setVisibility(View.VISIBLE);
        ivFast.setVisibility(View.INVISIBLE);
        ivSlow.setVisibility(View.INVISIBLE);
        ivSkip.setVisibility(View.GONE);
        filterPanelShown = true;
        dsvFilter.addOnItemChangedListener(itemChangedListener);
        ivSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_save));
        edited = true;
        tvSkip.setVisibility(View.GONE);
        ivSave.setVisibility(View.VISIBLE);
    }

    private void applyFilterAndSave() {
        // Three stages: nothing done yet opens the filter panel; a speed picked but not exported
        // also opens it and leaves the retime unapplied; otherwise the filtered export starts.
        if (!edited) {
            showFilterPanel();
        } else if (ivSkip.getVisibility() == View.VISIBLE) {
            showFilterPanel();

        } else {
            progressHud.show();
            String outputPath;
            if (boomerang)
                outputPath = AppConstants.gifDir + File.separator + "boomerang" + System.currentTimeMillis() + ".mp4";
            else if (gif)
                outputPath = AppConstants.gifDir + File.separator + "gif" + System.currentTimeMillis() + ".mp4";
            else
                outputPath = AppConstants.videoDir + File.separator + "video" + System.currentTimeMillis() + ".mp4";
            // filterIndex starts at 0 and changes only in selectFilter, so with no filter picked
            // the first entry of filters is used. The export gets its own filter, set to the
            // strength shown in the preview.
            GlFilter exportFilter = FilterFactory.createGlFilter(filters.get(filterIndex), this);
            // fControl belongs to the last selected filter, so the seek bar value is applied to
            // the matching fresh filter; with no control the filter keeps its defaults.
            if (fControl != null)
                fControl.adjust(exportFilter, sbFilter.getProgress());
            // The composer reads the current videoPath, which after a retime is the FFmpeg output,
            // and crops to fill while keeping the aspect ratio.
            composer = new GPUMp4Composer(videoPath, outputPath)
                    .fillMode(FillMode.PRESERVE_ASPECT_CROP)
                    .filter(exportFilter)
                    .listener(new GPUMp4Composer.Listener() {

                        @Override
                        public void onProgress(double progress) {
                            runOnUiThread(() -> {

                            });

                        }

                        @Override
                        public void onCompleted() {


                            // Preview opening touches views and starts an activity, so it is
                            // posted to the UI thread, while the media store registration runs on
                            // the listener's thread.
                            runOnUiThread(() -> {
                                openPreview(outputPath);
                            });
                            addVideoToMediaStore(getApplicationContext(), outputPath);


                        }

                        @Override
                        public void onCanceled() {

                        }

                        @Override
                        public void onFailed(Exception exception) {
                            progressHud.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(getString(R.string.failed), true);
                                }
                            });
                        }
                    })
                    .start();
        }
    }

    private void openPreview(String path) {
        progressHud.dismiss();
        // The new screen receives the path under videoPathKey, and this screen finishes so back
        // does not return to it.
        startActivity(new Intent(VideoFilterActivity.this, PreviewActivity.class).putExtra(AppConstants.videoPathKey, path));
        finish();
    }


    private void togglePlayPause() {
        // Example: while playing (playState "pause") a tap stops playback and shows the play icon
        // at full alpha; the player listener then sets playState to "play".
        if (playState.equalsIgnoreCase("pause")) {
            player.setPlayWhenReady(false);
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            ivPlayPause.setAlpha(1.0f);
        } else {
            player.setPlayWhenReady(true);
            ivPlayPause.setAlpha(0f);
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));

        }
    }


    DiscreteScrollView.OnItemChangedListener itemChangedListener = new DiscreteScrollView.OnItemChangedListener() {
        @Override
        public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
            // Skips repeat notifications for the same item; since currentPosition starts at 0,
            // landing on the first item first does not select it.
            if (currentPosition != adapterPosition) {
                currentPosition = adapterPosition;
                // Setting the progress fires onProgressChanged at once, before the posted
                // selectFilter has swapped in the new filter and control.
                sbFilter.setProgress(progressValues.get(adapterPosition));
                Logger.log("size", "" + sbFilter.getProgress());

                if (adapter != null && !isFinishing())
                    dsvFilter.post(() -> selectFilter(adapterPosition));
            }
        }

        private void selectFilter(int i) {
            if (isFinishing())
                return;
            filterIndex = i;
            highlightedIndex = i;
            glFilter = null;
            // A new filter object is made on each selection, so its strength starts from what
            // createGlFilter gives until the seek bar is moved.
            glFilter = FilterFactory.createGlFilter(filters.get(i), getApplicationContext());
            fControl = FilterFactory.createControl(filters.get(i));
            // The strength bar is shown only for filters that FilterFactory gives a control for.
            sbFilter.setVisibility(fControl != null ? View.VISIBLE : View.GONE);
            // The preview redraws with the new filter, and the adapter refresh recolours labels
            // for highlightedIndex.
            playerView.setGlFilter(glFilter);
            adapter.notifyDataSetChanged();
        }
    };


    private void finishWithResult(View view) {
        if (getIntent() != null) {
            // Hands the launching intent back with RESULT_OK, so the caller gets its own extras
            // when the user confirms discarding.
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The message names what would be discarded, with the same boomerang, then gif, then video
        // precedence as the output paths.
        DialogFactory.showConfirmDialog(this, boomerang ? getString(R.string.discard_boomerang) :
                        gif ? getString(R.string.discard_gif) : getString(R.string.discard_video), getString(R.string.no),
                getString(R.string.yes), this::finishWithResult);

    }


    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        private Context context;

        FilterAdapter(Context context) {

            this.context = context;
        }

        private void scrollToItem(int position, View view) {
            // Scrolling the carousel lets the item-changed listener, when registered, select the
            // filter; the click itself does not select it.
            dsvFilter.scrollToPosition(position);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            // Each label gets a fixed width from rl_bottom, so the carousel items have equal
            // spacing.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.rl_bottom), RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.mainLayout.setLayoutParams(layoutParams);

            if (highlightedIndex == position) {
                holder.modeText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                holder.modeText.setTextColor(getResources().getColor(R.color.white));
            }

            holder.modeText.setText(filterNames.get(position));
            holder.itemView.setOnClickListener(view -> scrollToItem(position, view));
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_camera, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The item count comes from the label list, so each position up to this count is also
            // read from filters and progressValues.
            return filterNames.size();
        }


        class FilterViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView modeText;
            RelativeLayout mainLayout;

            FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                modeText = itemView.findViewById(R.id.tvCameraMode);
                mainLayout = itemView.findViewById(R.id.rlMain);


            }
        }
    }

    private void handleIntentExtras() {
        if (getIntent().hasExtra(AppConstants.videoPathKey)) {
            // A provided path shows ivSkip, and applyFilterAndSave then treats a save tap as "open
            // filter panel".
            ivSkip.setVisibility(View.VISIBLE);
            videoPath = getIntent().getStringExtra(AppConstants.videoPathKey);
        }
        if (getIntent().hasExtra(AppConstants.isCamKey)) {
            boomerang = true;
            // Simulates a tap on ivSave, which goes through onViewClicked to applyFilterAndSave;
            // since edited is still false, this opens the filter panel straight away.
            ivSave.callOnClick();
            tvToolbarTitle.setText(getString(R.string.boomerang));
        }
        if (getIntent().hasExtra(AppConstants.isGifKey)) {
            // When both extras are present the gif flag wins, because boomerang is cleared here.
            boomerang = false;
            gif = true;
            ivSave.callOnClick();
            tvToolbarTitle.setText(getString(R.string.gif));
        }

    }


    /**
     * This registers the file in the media store by its absolute path and also asks the media
     * scanner to index it, so it appears in gallery apps. Under scoped storage (Android 10 on) an
     * insert may not name the file path (Android 11 throws IllegalArgumentException), so there
     * only the scanner registers it.
     */
    public static void addVideoToMediaStore(Context context, String videoAbsolutePath) {
        // Only below Android 10 is a row inserted with the DATA path; the two ContentValues
        // entries are the MIME type and that path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, videoAbsolutePath);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoAbsolutePath)));
    }
}
