package com.sg.seldabex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PreviewAdapter;
import app.callback.ActivityCallback;
import app.main.gallery.listener.PreviewListener;
import app.main.gallery.model.CapturedFrame;
import app.util.AppConstants;
import app.util.AppUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;
import com.sg.seldabex.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows burst or camera frames; a long press marks the start frame, the next one the end frame,
 * and a further one starts over. Create encodes the marked range (all frames when nothing is
 * marked) into an mp4 with ffmpeg and opens VideoFilterActivity on it as a GIF.
 */
public class GifCreateActivity extends BaseActivity implements PreviewListener {

    /**
     * Frames per second of the encoded clip.
     */
    private static final String FRAME_RATE = "10";

    AppCompatTextView tvToolbarTitle;
    RecyclerView rvFrames;

    ArrayList<CapturedFrame> frames = new ArrayList<>();
    PreviewAdapter previewAdapter;
    KProgressHUD progressHud;

    int startPosition = -1, endPosition = -1;

    /**
     * Saved paths are decoded here; camera frames are wrapped in new CapturedFrame objects so the
     * start and end marks do not show in the burst viewer that shares the bitmaps.
     */
    private void loadFrames() {
        if (getIntent().hasExtra(AppConstants.listBitmapKey)) {
            for (String path : getIntent().getStringArrayListExtra(AppConstants.listBitmapKey)) {
                CapturedFrame frame = new CapturedFrame();
                frame.setBitmap(BitmapFactory.decodeFile(path));
                frames.add(frame);
            }
        } else {
            ArrayList<CapturedFrame> source = getIntent().hasExtra(AppConstants.isCamKey)
                    ? BurstImagePreviewActivity.capturedImages : CameraActivity.capturedFrames;
            for (CapturedFrame capturedFrame : source) {
                CapturedFrame frame = new CapturedFrame();
                frame.setBitmap(capturedFrame.getBitmap());
                frames.add(frame);
            }
        }
    }

    private void init() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        rvFrames = findViewById(R.id.rvFrames);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivSave).setOnClickListener(v -> new GifCreateTask().execute());
        tvToolbarTitle.setText(getString(R.string.create_gif));
        progressHud = AppUtils.createProgressHud(this);

        loadFrames();
        previewAdapter = new PreviewAdapter(this, this);
        rvFrames.setLayoutManager(new GridLayoutManager(this, 4));
        rvFrames.setAdapter(previewAdapter);
        previewAdapter.setItems(frames);
    }

    /**
     * The first press marks the start, the second the end (the earlier of the two frames becomes
     * the start), and a third clears both marks and marks a new start.
     */
    @Override
    public void onItemSelected(int position) {
        if (startPosition == -1 || endPosition != -1) {
            for (CapturedFrame frame : frames) {
                frame.setStart(false);
                frame.setEnd(false);
            }
            startPosition = position;
            endPosition = -1;
        } else if (position < startPosition) {
            frames.get(startPosition).setStart(false);
            endPosition = startPosition;
            startPosition = position;
        } else {
            endPosition = position;
        }
        frames.get(startPosition).setStart(true);
        if (endPosition != -1)
            frames.get(endPosition).setEnd(true);
        previewAdapter.notifyDataSetChanged();
    }

    private void runFfmpeg(String[] cmd) {
        new FFmpegAsyncUtils().setCallback(new FFmpegExecuteCallback() {
            @Override
            public void onFFmpegStart() {
            }

            @Override
            public void onFFmpegProgress(Integer progress) {
            }

            @Override
            public void onFFmpegSucceed(String path) {
                progressHud.dismiss();
                if (!isFinishing())
                    startActivity(new Intent(GifCreateActivity.this, VideoFilterActivity.class)
                            .putExtra(AppConstants.videoPathKey, path).putExtra(AppConstants.isGifKey, true));
            }

            @Override
            public void onFFmpegFailed(String lastLines) {
                progressHud.dismiss();
                showShortToast(getString(R.string.failed), true);
            }

            @Override
            public void onFFmpegCancel() {
                progressHud.dismiss();
            }
        }).execute(cmd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_gif_create;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    class GifCreateTask extends AsyncTask<Void, Void, Void> {

        int first, last;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Old frame files are removed first; ffmpeg reads frame0, frame1, ... until one is
            // missing, so leftovers past the range would be encoded too.
            AppUtils.deleteTempFiles();
            progressHud.show();
            first = startPosition == -1 ? 0 : startPosition;
            last = endPosition == -1 ? frames.size() - 1 : endPosition;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = first; i <= last; i++) {
                AppUtils.saveFrameForVideo(frames.get(i).getBitmap(), i - first);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing()) {
                String dest = AppConstants.TEMP_DIR + File.separator + "gif" + System.currentTimeMillis() + ".mp4";
                // libx264 with yuv420p needs even dimensions, so odd sizes are cut down by one.
                String[] cmd = {"-framerate", FRAME_RATE, "-i", AppConstants.TEMP_DIR + File.separator + "frame%d.jpg",
                        "-c:v", "libx264", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-pix_fmt", "yuv420p", dest};
                runFfmpeg(cmd);
            }
        }
    }
}
