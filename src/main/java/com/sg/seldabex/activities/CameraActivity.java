/*
 * Runs a camera screen with five capture modes, Image, Video, Burst, Gif and Boomerang, which the
 * user picks from a horizontal picker. A touch on the capture button starts an optional countdown.
 * After it, Image takes one snapshot, Video records a video snapshot, and the other modes attach a
 * frame processor that asks for a picture snapshot on every preview frame. The picture listener
 * decodes each snapshot, keeps frames at the chosen interval up to a cap, and then saves them,
 * opens a preview or gif screen, or writes them to files and encodes them with ffmpeg into a
 * boomerang video. The touch handler, the camera listener and the background tasks share the flags
 * recording, pendingCapture and boomerangRunning, plus shotCount and currentMode, and startCamera
 * resets them on every resume.
 */
package com.sg.seldabex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActivityCallback;
import app.main.gallery.model.CapturedFrame;
import app.util.AppUtils;
import app.util.AppConstants;
import app.util.PermissionUtils;
import app.util.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.sg.seldabex.R;
import com.sg.seldabex.utils.view.VerticalSeekBar;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity extends BaseConsentActivity {

    @BindView(R.id.camImage)
    CameraView camImage;
    @BindView(R.id.ivFlash)
    AppCompatImageView ivFlash;
    @BindView(R.id.ivGrid)
    AppCompatImageView ivGrid;
    @BindView(R.id.ivExposure)
    AppCompatImageView ivExposure;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.tvCount)
    AppCompatTextView tvCount;
    @BindView(R.id.ivShowGrid)
    AppCompatImageView ivShowGrid;
    @BindView(R.id.sbExposure)
    VerticalSeekBar sbExposure;
    @BindView(R.id.rlExposure)
    RelativeLayout rlExposure;
    @BindView(R.id.toggleAutoSave)
    AppCompatToggleButton toggleAutoSave;
    @BindView(R.id.ivCapture)
    AppCompatImageView ivCapture;
    @BindView(R.id.tvTimer)
    AppCompatTextView tvTimer;
    @BindView(R.id.picker)
    DiscreteScrollView picker;
    @BindView(R.id.tvFast)
    AppCompatTextView tvFast;
    @BindView(R.id.tvNormal)
    AppCompatTextView tvNormal;
    @BindView(R.id.ivArrow)
    AppCompatImageView ivArrow;
    @BindView(R.id.rlOption)
    RelativeLayout rlOption;
    @BindView(R.id.ivTimer)
    AppCompatImageView ivTimer;
    @BindView(R.id.ivSwitchCamera)
    AppCompatImageView ivSwitchCamera;
    @BindView(R.id.llBurst)
    LinearLayout llBurst;

    // Current capture/timing state
    boolean recording;
    /**
     * Set while a boomerang encode is in progress, so neither the cap path nor a stop touch starts
     * a second BoomerangCreateTask. The ffmpeg success, failure and cancel callbacks clear it.
     */
    boolean boomerangRunning;
    /**
     * Serves two uses. During the timer it holds the countdown digit: it is set to the delay in
     * seconds and lowered on each tick. While recording it counts the frames kept. onFinish resets
     * it to 0 between the two uses.
     */
    int shotCount = 0;
    /**
     * Holds one of the names in modeNames and is compared case-insensitively everywhere. It
     * decides which branch the touch handler and the bitmap callback take.
     */
    String currentMode = "Image";
    /**
     * Minimum gap between kept frames: 0 for Fast, 200 for Normal. With 200, bitmaps ready at t,
     * t+100 and t+210 ms keep the first and the third.
     */
    int captureIntervalMs;
    /**
     * Countdown before capture starts. cycleTimer steps it through 0, 3000, 6000 and 10000 and
     * back to 0.
     */
    int timerDelayMs = 0;
    /**
     * Tick length for the countdown. It is set to 1000 the first time a nonzero delay is used and
     * keeps that value afterwards.
     */
    int timerTickMs = 0;

    // Camera mode picker
    CameraModeAdapter modeAdapter;
    /**
     * Filled once by initModes. The index is the picker position.
     */
    ArrayList<String> modeNames = new ArrayList<>();
    /**
     * currentPosition is the last position the picker reported, and initialPosition is where the
     * picker starts (2, Image, unless the intent says otherwise). selectedPosition is the position
     * the adapter highlights.
     */
    int currentPosition, initialPosition = 2, selectedPosition;

    // Frame capture state
    boolean pendingCapture = false;
    /**
     * Wall-clock time of the last kept frame, with 0 meaning none yet. This class never resets it
     * after the first frame, so later interval checks compare against a real timestamp.
     */
    private long lastCaptureTime = 0;

    /**
     * Blocking progress indicator, shown while burst frames are saved or a boomerang is built.
     */
    KProgressHUD progressHud;
    AppPref pref;
    /**
     * Holds the countdown started by the most recent capture touch.
     */
    CountDownTimer countDownTimer;
    /**
     * The exposure seek bar's progress at a correction of 0: minus the camera's minimum. It starts
     * at 4, the layout's starting progress on 0..8.
     */
    int exposureOffset = 4;
    /**
     * The ffmpeg task of the latest boomerang encode.
     */
    FFmpegAsyncUtils ffmpegTask;
    /**
     * Frames kept during a Burst, Gif or Boomerang recording, stored as orientation-corrected
     * bitmaps. The list is static, so every instance shares it. It is cleared when a new recording
     * starts. After a burst save or a successful boomerang encode, its bitmaps are recycled before
     * the list is cleared.
     */
    public static ArrayList<CapturedFrame> capturedFrames = new ArrayList<>();
    private boolean switchingCamera = false;

    /**
     * Attached only while a Burst, Gif or Boomerang recording runs. Every preview frame requests a
     * picture snapshot, and onPictureTaken decides whether the result is kept.
     */
    private FrameProcessor frameProcessor = this::onFrame;

    /**
     * Reacts to the picker settling on an item. The comparison with currentPosition skips repeated
     * reports for the same item.
     */
    DiscreteScrollView.OnItemChangedListener onItemChangedListener = new DiscreteScrollView.OnItemChangedListener() {
        @Override
        public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
            if (currentPosition != adapterPosition) {
                currentPosition = adapterPosition;
                if (modeAdapter != null) {
                    // applyPosition is posted to the picker's queue, so the adapter refresh runs
                    // after this scroll callback returns.
                    picker.post(() -> applyPosition(adapterPosition));
                }
            }
        }

        // Switching mode stops any frame capture by removing the processor and moves the
        // highlight. It also shows the speed row and the auto-save toggle only for the modes that
        // use them.
        private void applyPosition(int cameraModePosition) {
            if (!isFinishing()) {
                camImage.removeFrameProcessor(frameProcessor);
                selectedPosition = cameraModePosition;
                modeAdapter.notifyDataSetChanged();

                currentMode = modeNames.get(cameraModePosition);
                if (currentMode.equalsIgnoreCase("Burst")) {
                    llBurst.setVisibility(View.VISIBLE);
                } else {
                    // Leaving Burst resets the interval and its highlight to Fast (0). Gif and
                    // Boomerang therefore always capture at full speed, because the speed toggle
                    // is only shown in Burst.
                    selectFastSpeed();
                    llBurst.setVisibility(View.GONE);
                }
                // None of the Gif branches in this class read the auto-save toggle, so it is
                // hidden there and shown in every other mode.
                if (currentMode.equalsIgnoreCase("Gif")) {
                    toggleAutoSave.setVisibility(View.GONE);
                } else {
                    toggleAutoSave.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Receives camera engine events. On open it sets up the exposure range, on error it logs, on
     * video completion it hands over the file, and it turns each snapshot into a bitmap that is
     * then routed by mode.
     */
    private CameraListener cameraListener = new CameraListener() {
        public void onCameraOpened(CameraOptions options) {
            super.onCameraOpened(options);
            // Ends the lens switch begun in switchCamera once the new camera has opened.
            switchingCamera = false;
            // The seek bar range is the span between the camera's maximum and minimum exposure
            // correction. For example, -4..4 gives a max of 8, and the listener maps progress back
            // with "progress - exposureOffset", the offset being minus the minimum. setMax reports
            // the progress once more, so the offset changes only after it.
            sbExposure.setMax((int) camImage.getCameraOptions().getExposureCorrectionMaxValue() - (int) camImage.getCameraOptions().getExposureCorrectionMinValue());
            exposureOffset = -(int) camImage.getCameraOptions().getExposureCorrectionMinValue();
            // Progress exposureOffset maps to a correction of 0, which puts the thumb at neutral
            // when the camera opens at neutral exposure.
            if ((int) camImage.getExposureCorrection() == 0) sbExposure.setProgress(exposureOffset);
        }

        public void onCameraError(CameraException exception) {
            super.onCameraError(exception);
            // Errors are only logged; no capture state changes here.
            Logger.log("camerr", "CameraEngine" + exception.getMessage());
        }

        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
        }

        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
            // The finished video snapshot file goes to handleVideoResult, either to be saved or to
            // be opened for editing.
            handleVideoResult(result.getFile().getPath());
        }

        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
            // Each snapshot is decoded to a bitmap of at most screen size before any mode logic
            // runs. The callback below does all the routing.
            result.toBitmap(AppConstants.SCREEN_WIDTH, AppConstants.SCREEN_HEIGHT, new BitmapCallback() {
                public void onBitmapReady(Bitmap bitmap) {
                    Logger.log("bmp", "bmp");
                    // Bitmaps that arrive while pendingCapture is false are ignored, for example
                    // after a stop or a hand-off to another screen.
                    if (pendingCapture) {
                        if (currentMode.equalsIgnoreCase("Image")) {
                            // Image mode takes one snapshot per touch. Without storage permission
                            // the bitmap is dropped and a message is shown.
                            if (PermissionUtils.hasPermissions(CameraActivity.this, getStoragePermissions())) {
                                // With auto-save, the corrected image is stored directly and the
                                // controls come back. Otherwise the image goes to a temp file and
                                // the edit screen opens with its path.
                                if (toggleAutoSave.isChecked()) {
                                    bitmap = AppUtils.correctOrientation(camImage.getFacing(), bitmap);
                                    AppUtils.saveImage(CameraActivity.this, bitmap, false);
                                    showShortToast(getString(R.string.capture), true);
                                    ivCapture.setVisibility(View.VISIBLE);
                                    setControlsVisibility(View.VISIBLE);
                                    pendingCapture = false;
                                } else {
                                    String path = AppUtils.saveTempImage(AppUtils.correctOrientation(camImage.getFacing(), bitmap));
                                    pendingCapture = false;
                                    startActivity(new Intent(CameraActivity.this, ImageEditActivity.class).putExtra(AppConstants.imagePathKey, path).putExtra(AppConstants.isCamKey, true));
                                }
                            } else {
                                Toast.makeText(CameraActivity.this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
                            }
                        } else if (lastCaptureTime != captureIntervalMs && System.currentTimeMillis() - lastCaptureTime >= captureIntervalMs) {
                            lastCaptureTime = System.currentTimeMillis();
                            if (currentMode.equalsIgnoreCase("Burst") || currentMode.equalsIgnoreCase("Gif") || currentMode.equalsIgnoreCase("Boomerang")) {
                                int count;
                                // Boomerang keeps up to 20 frames, Burst and Gif up to 50.
                                if (currentMode.equalsIgnoreCase("Boomerang")) {
                                    count = 20;
                                } else {
                                    count = 50;
                                }
                                // Below the cap, the frame is converted off the main thread and
                                // appended. shotCount counts frames handed to a task, not frames
                                // already stored in the list.
                                if (shotCount < count) {
                                    runOnUiThread(() -> {
                                        refreshCount();
                                    });
                                    new FrameConvertTask().execute(bitmap);
                                    shotCount++;
                                } else {
                                    // Cap reached: the recording is closed and the counter and
                                    // button go back to idle, then the frames are handed on
                                    // according to the mode.
                                    recording = false;
                                    tvCount.setText("");
                                    shotCount = 0;

                                    ivCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_capture));
                                    ivCapture.setVisibility(View.VISIBLE);
                                    // Boomerang leaves the other controls alone here; the branch
                                    // below sets them according to auto-save.
                                    if (!currentMode.equalsIgnoreCase("Boomerang"))
                                        setControlsVisibility(View.VISIBLE);

                                    if (currentMode.equalsIgnoreCase("Burst")) {
                                        // With auto-save, Burst writes all frames through
                                        // BurstSaveTask. Otherwise the preview screen opens and
                                        // the capture button stays disabled until startCamera
                                        // enables it on resume.
                                        if (toggleAutoSave.isChecked()) {
                                            new BurstSaveTask().execute();
                                        } else {
                                            ivCapture.setEnabled(false);
                                            pendingCapture = false;
                                            startActivity(new Intent(CameraActivity.this, BurstImagePreviewActivity.class));
                                        }
                                    } else if (currentMode.equalsIgnoreCase("Boomerang")) {
                                        // boomerangRunning allows only one encode at a time. The
                                        // ffmpeg callbacks clear it.
                                        if (!boomerangRunning) {
                                            boomerangRunning = true;
                                            if (toggleAutoSave.isChecked()) {
                                                ivCapture.setVisibility(View.VISIBLE);
                                                setControlsVisibility(View.VISIBLE);
                                            } else {
                                                ivCapture.setVisibility(View.INVISIBLE);
                                                setControlsVisibility(View.INVISIBLE);
                                            }
                                            new BoomerangCreateTask().execute();
                                        }

                                    } else if (currentMode.equalsIgnoreCase("Gif")) {
                                        // The button stays disabled until resume, and
                                        // pendingCapture is cleared so snapshots that are still
                                        // arriving are ignored.
                                        ivCapture.setEnabled(false);
                                        pendingCapture = false;
                                        startActivity(new Intent(CameraActivity.this, GifCreateActivity.class));
                                    }
                                }
                            }
                        } else if (lastCaptureTime == 0) {
                            lastCaptureTime = System.currentTimeMillis();
                        }
                    }
                }
            });
        }
    };

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs once here. Opening the camera and resetting the capture state happen in
        // onResume through startCamera.
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Shows the number of frames kept so far in the frame modes. Video shows a chronometer
     * instead.
     */
    private void refreshCount() {
        if (!currentMode.equalsIgnoreCase("Video")) tvCount.setText(String.valueOf(shotCount));
    }

    @Override
    protected void onPause() {
        // Releases everything tied to the camera before pausing: the frame processor, the
        // listeners and the camera itself. The picker listener is removed too, so mode changes are
        // not applied while paused. startCamera adds both listeners back.
        camImage.removeFrameProcessor(frameProcessor);
        camImage.removeCameraListener(cameraListener);
        camImage.clearCameraListeners();
        camImage.clearFrameProcessors();
        camImage.close();
        picker.removeItemChangedListener(onItemChangedListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    /**
     * Reopens the camera and puts the screen back into idle: not recording, nothing pending, an
     * empty counter and an enabled capture button. The button may have been disabled by a hand-off
     * to another screen. Listeners are cleared before the add, so the camera listener is
     * registered once. The frame processor is not re-added, which matches recording being false.
     */
    private void startCamera() {
        camImage.clearCameraListeners();
        camImage.open();
        camImage.addCameraListener(cameraListener);
        chronometer.stop();
        chronometer.setVisibility(View.GONE);

        tvCount.setText("");
        shotCount = 0;
        pendingCapture = false;
        recording = false;
        ivCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_capture));
        ivCapture.setEnabled(true);

        if (currentMode.equalsIgnoreCase("Gif"))
            toggleAutoSave.setVisibility(View.GONE);

        // The front camera has no flash button.
        if (camImage.getFacing() == Facing.FRONT) {
            ivFlash.setVisibility(View.GONE);
        }
        if (currentMode.equalsIgnoreCase("Burst")) {
            llBurst.setVisibility(View.VISIBLE);
        } else {
            llBurst.setVisibility(View.GONE);
        }

        picker.addOnItemChangedListener(onItemChangedListener);
        setControlsVisibility(View.VISIBLE);
        ivCapture.setVisibility(View.VISIBLE);
    }

    private void handleVideoResult(String src) {
        // With auto-save on, the temp recording is copied into the video folder and the media
        // scanner is notified. If the copy throws, the failure is shown instead.
        if (toggleAutoSave.isChecked()) {
            File videoFile = new File(AppConstants.videoDir + File.separator + "video" + System.currentTimeMillis() + ".mp4");
            try {
                AppUtils.copyFile(new File(src), videoFile);
                showShortToast(getString(R.string.video_success), true);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
            } catch (IOException e) {
                e.printStackTrace();
                showShortToast(getString(R.string.failed), true);
            }
        } else {
            // Without auto-save, the temp recording opens in the filter screen. The capture button
            // stays disabled until startCamera enables it on resume.
            ivCapture.setEnabled(false);
            startActivity(new Intent(CameraActivity.this, VideoFilterActivity.class).putExtra(AppConstants.videoPathKey, src));
        }
    }

    /**
     * Adapter for the mode picker. Each item shows one name from modeNames, in the accent color
     * when it sits at selectedPosition and white otherwise. A tap scrolls the picker to that item
     * and redraws all items.
     */
    public class CameraModeAdapter extends RecyclerView.Adapter<CameraModeAdapter.ModeViewHolder> {

        private Context context;

        CameraModeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final ModeViewHolder holder, final int position) {
            if (selectedPosition == position)
                holder.modeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            else
                holder.modeLabel.setTextColor(getResources().getColor(R.color.white));

            holder.modeLabel.setText(modeNames.get(position));
            holder.itemView.setOnClickListener(v -> {
                scrollPickerTo(position, v);
            });
        }

        private void scrollPickerTo(int position, View v) {
            picker.scrollToPosition(position);
            notifyDataSetChanged();
        }

        @Override
        public CameraModeAdapter.ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_camera, parent, false);
            return new CameraModeAdapter.ModeViewHolder(itemLayout);
        }

        @Override
        public int getItemCount() {
            return modeNames.size();
        }

        class ModeViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView modeLabel;

            ModeViewHolder(View itemView) {
                super(itemView);
                modeLabel = itemView.findViewById(R.id.tvCameraMode);
            }
        }
    }

    /**
     * Positions follow this order, Boomerang at 0 through Burst at 4, and readModeFromIntent
     * relies on the same order for initialPosition.
     */
    private void initModes() {
        modeNames.add("Boomerang");
        modeNames.add("Gif");
        modeNames.add("Image");
        modeNames.add("Video");
        modeNames.add("Burst");
        modeAdapter = new CameraModeAdapter(this);
        picker.setAdapter(modeAdapter);
        picker.scrollToPosition(initialPosition);
    }

    /**
     * Only OFF and TORCH are toggled. Any other flash value leaves both the camera and the icon
     * unchanged.
     */
    private void toggleFlash() {
        if (camImage.getFlash() == Flash.OFF) {
            camImage.setFlash(Flash.TORCH);
            ivFlash.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
        } else if (camImage.getFlash() == Flash.TORCH) {
            camImage.setFlash(Flash.OFF);
            ivFlash.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
        }
    }

    /**
     * A value of GONE hides the picker only as INVISIBLE, so it keeps its space in the layout; the
     * other controls take the value as given. The speed row follows only in Burst mode, so it
     * stays hidden in the other modes.
     */
    private void setControlsVisibility(int visibility) {
        if (visibility == View.GONE) {
            picker.setVisibility(View.INVISIBLE);
        } else {
            picker.setVisibility(View.VISIBLE);
        }
        rlOption.setVisibility(visibility);
        ivSwitchCamera.setVisibility(visibility);
        ivTimer.setVisibility(visibility);
        ivArrow.setVisibility(visibility);
        if (currentMode.equalsIgnoreCase("Burst")) llBurst.setVisibility(visibility);
    }

    @OnClick({R.id.ivGrid, R.id.ivFlash, R.id.ivTimer, R.id.tvNormal, R.id.tvFast, R.id.ivSwitchCamera, R.id.ivExposure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivFlash:
                toggleFlash();
                break;
            case R.id.tvFast:
                selectFastSpeed();
                break;
            case R.id.ivExposure:
                toggleExposurePanel();
                break;
            case R.id.ivSwitchCamera:
                switchCamera();
                break;
            case R.id.tvNormal:
                selectNormalSpeed();
                break;
            case R.id.ivTimer:
                cycleTimer();
                break;
            case R.id.ivGrid:
                toggleGrid();
                break;
        }
    }

    /**
     * Requests a picture snapshot for every preview frame. The bitmap callback later thins the
     * results using captureIntervalMs and the frame cap.
     */
    private void onFrame(Frame frame) {
        camImage.takePictureSnapshot();
    }

    @SuppressLint("StaticFieldLeak")
    class FrameConvertTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return AppUtils.correctOrientation(camImage.getFacing(), bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (!isFinishing()) {
                CapturedFrame frame = new CapturedFrame();
                frame.setBitmap(bitmap);
                capturedFrames.add(frame);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class BoomerangCreateTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> fileList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops further snapshots and clears leftovers from the previous run. The old temp
            // files and the file at TEMP_LOG_FILE are removed, and onPostExecute passes that file
            // to ffmpeg as its input list.
            camImage.removeFrameProcessor(frameProcessor);
            pendingCapture = false;
            AppUtils.deleteTempFiles();
            progressHud.show();
            setControlsVisibility(View.VISIBLE);
            ivCapture.setVisibility(View.VISIBLE);

            File file = new File(AppConstants.TEMP_LOG_FILE);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each frame is saved with its index, and the returned paths are kept in capture
            // order.
            for (int i = 0; i < capturedFrames.size(); i++) {
                fileList.add(AppUtils.saveFrameForVideo(capturedFrames.get(i).getBitmap(), i));
            }

            // The list runs from the last frame down to the second, then first to last, then last
            // down to the second again. For frames f0, f1, f2 that gives f2 f1 f0 f1 f2 f2 f1, and
            // with the full 20 frames it makes 19 + 20 + 19 = 58 entries. Each line has the concat
            // demuxer form file '<path>'.
            if (currentMode.equalsIgnoreCase("Boomerang")) {
                //generate reverse list
                for (int i = fileList.size() - 1; i > 0; i--) {
                    AppUtils.appendLog(String.format("file '%s'", new File(fileList.get(i))));
                }
                //normal list
                for (int i = 0; i < fileList.size(); i++) {
                    AppUtils.appendLog(String.format("file '%s'", new File(fileList.get(i))));
                }
                for (int i = fileList.size() - 1; i > 0; i--) {
                    AppUtils.appendLog(String.format("file '%s'", new File(fileList.get(i))));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            File file = new File(AppConstants.TEMP_LOG_FILE);
            if (!isFinishing()) {
                String dest;
                if (toggleAutoSave.isChecked()) {
                    dest = AppConstants.gifDir + File.separator + "boomerang" + System.currentTimeMillis() + ".mp4";
                } else {
                    dest = AppConstants.TEMP_DIR + File.separator + "hsc" + System.currentTimeMillis() + ".mp4";
                }
                // The width is 720 when there are no frames. Otherwise it comes from the first
                // frame, made even because libx264 with yuv420p needs even sizes: a width of 1081
                // becomes 1080. In the scale filter, -1 derives the height from the aspect ratio.
                int w = 720;
                if (capturedFrames.size() > 0) {
                    w = capturedFrames.get(0).getBitmap().getWidth();
                    if (w % 2 != 0) {
                        w = w - 1;
                    }
                }

                // The input option -r 10 reads the list entries at 10 images per second, so 58
                // entries last about 5.8 seconds, and the output is resampled to 25 fps. -safe 0
                // lets the list name absolute paths.
                String[] cmd = {"-r", "10", "-f", "concat", "-safe", "0", "-i", file.getAbsolutePath(), "-strict", "experimental",
                        "-c:v", "libx264", "-vf", "fps=25,format=yuv420p,scale=" + w + ":-1", dest};
                runFfmpeg(cmd, dest);
            }
        }
    }

    /**
     * Runs the command asynchronously and handles its outcome. On success, the frame bitmaps are
     * freed. With auto-save the screen stays here and shows a message; without it, the filter
     * screen opens with the output path after a 500 ms pause. On failure or cancel, the boomerang
     * state is reset and the controls come back.
     */
    private void runFfmpeg(String[] cmd, String dest) {
        try {
            ffmpegTask = new FFmpegAsyncUtils().setCallback(new FFmpegExecuteCallback() {
                @Override
                public void onFFmpegSucceed(String path) {
                    boomerangRunning = false;
                    // Bitmaps are recycled to free their pixel memory before the shared list is
                    // emptied.
                    if (!isFinishing()) {
                        for (int i = 0; i < capturedFrames.size(); i++) {
                            capturedFrames.get(i).getBitmap().recycle();
                        }
                        capturedFrames.clear();
                    }

                    if (!isFinishing()) {
                        if (toggleAutoSave.isChecked()) {
                            setControlsVisibility(View.VISIBLE);
                            ivCapture.setVisibility(View.VISIBLE);
                            progressHud.dismiss();
                            showSilentToast(getString(R.string.boomerang_success));
                        } else {
                            ivCapture.setEnabled(false);
                            // A single 500 ms timer delays the hand-off to the filter screen. The
                            // capture button stays disabled meanwhile, and startCamera enables it
                            // again on resume.
                            new CountDownTimer(500, 500) {
                                public void onFinish() {
                                    setControlsVisibility(View.GONE);
                                    ivCapture.setVisibility(View.GONE);
                                    progressHud.dismiss();
                                    startActivity(new Intent(CameraActivity.this, VideoFilterActivity.class).putExtra(AppConstants.videoPathKey, dest).putExtra(AppConstants.isCamKey, true));
                                }

                                public void onTick(long millisUntilFinished) {
                                }
                            }.start();
                        }
                    }
                }

                @Override
                public void onFFmpegFailed(String line) {
                    progressHud.dismiss();
                    // Failure and cancel both restore the Boomerang mode name and the idle flags,
                    // so the next touch can start a new attempt.
                    currentMode = "Boomerang";
                    recording = false;
                    boomerangRunning = false;
                    setControlsVisibility(View.VISIBLE);
                    ivCapture.setVisibility(View.VISIBLE);
                    Logger.log("FFMPEG", line);
                    showCenteredToast(getString(R.string.failed), true);
                }

                @Override
                public void onFFmpegCancel() {
                    progressHud.dismiss();
                    currentMode = "Boomerang";
                    recording = false;
                    boomerangRunning = false;
                    setControlsVisibility(View.VISIBLE);
                    ivCapture.setVisibility(View.VISIBLE);
                    showCenteredToast(getString(R.string.failed), true);
                }

                @Override
                public void onFFmpegProgress(Integer progress) {
                }

                @Override
                public void onFFmpegStart() {
                }
            });
            ffmpegTask.execute(cmd);
        } catch (Exception e) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    class BurstSaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingCapture = false;
            progressHud.show();
            pref.setValue("BURST_COUNT", pref.getValue("BURST_COUNT", -1) + 1);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The finishing check is made once before the loop, so a save that has started runs
            // through every frame.
            if (!isFinishing()) {
                for (int i = 0; i < capturedFrames.size(); i++) {
                    AppUtils.saveImage(CameraActivity.this, capturedFrames.get(i).getBitmap(), true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing()) {
                // The bitmaps are recycled only after the save loop has finished with them, and
                // then the list is cleared for the next burst.
                progressHud.dismiss();
                showShortToast(getString(R.string.burst_save), true);
                for (int i = 0; i < capturedFrames.size(); i++) {
                    capturedFrames.get(i).getBitmap().recycle();
                }
                capturedFrames.clear();
                pendingCapture = false;
            }
        }
    }

    /**
     * Shows or hides the exposure slider. Its button is tinted with the accent color while the
     * slider is open.
     */
    private void toggleExposurePanel() {
        if (rlExposure.getVisibility() == View.VISIBLE) {
            //close
            rlExposure.setVisibility(View.GONE);
            ivExposure.setColorFilter(getResources().getColor(R.color.white));
        } else {
            //open
            rlExposure.setVisibility(View.VISIBLE);
            ivExposure.setColorFilter(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Fast: no minimum gap between kept frames.
     */
    private void selectFastSpeed() {
        captureIntervalMs = 0;
        tvFast.setTextColor(getResources().getColor(R.color.colorAccent));
        tvNormal.setTextColor(getResources().getColor(R.color.white));
    }

    private void toggleGrid() {
        if (ivShowGrid.getVisibility() == View.VISIBLE) {
            ivShowGrid.setVisibility(View.GONE);
            ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid_off));
        } else {
            ivShowGrid.setVisibility(View.VISIBLE);
            ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid));
        }
    }

    /**
     * Normal: at least 200 ms between kept frames.
     */
    private void selectNormalSpeed() {
        captureIntervalMs = 200;
        tvNormal.setTextColor(getResources().getColor(R.color.colorAccent));
        tvFast.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Flips the lens. The exposure panel is closed because onCameraOpened recomputes the slider
     * range for the new camera. The flash button is shown only for the back camera.
     */
    private void switchCamera() {
        switchingCamera = true;
        rlExposure.setVisibility(View.GONE);
        ivExposure.setColorFilter(getResources().getColor(R.color.white));
        if (camImage.getFacing() == Facing.FRONT) {
            camImage.setFacing(Facing.BACK);
            ivFlash.setVisibility(View.VISIBLE);
        } else {
            camImage.setFacing(Facing.FRONT);
            ivFlash.setVisibility(View.GONE);
        }
    }

    /**
     * Steps the self-timer through 0, 3, 6 and 10 seconds and back to 0, updating the icon. An
     * accent tint means a delay is set; white means none.
     */
    private void cycleTimer() {
        if (timerDelayMs == 0) {
            ivTimer.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_03));
            ivTimer.setColorFilter(getResources().getColor(R.color.colorAccent));
            timerDelayMs = 3 * 1000;
        } else if (timerDelayMs == 3000) {
            ivTimer.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_6));
            timerDelayMs = 6000;
            ivTimer.setColorFilter(getResources().getColor(R.color.colorAccent));
        } else if (timerDelayMs == 6000) {
            ivTimer.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_10));
            timerDelayMs = 10000;
            ivTimer.setColorFilter(getResources().getColor(R.color.colorAccent));
        } else if (timerDelayMs == 10000) {
            ivTimer.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer));
            timerDelayMs = 0;
            ivTimer.setColorFilter(getResources().getColor(R.color.white));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupCaptureTouch() {
        // Touches, not clicks, start and stop capture.
        ivCapture.setOnTouchListener((view, motionEvent) -> onCaptureTouch(view, motionEvent));
    }

    /**
     * Only ACTION_DOWN acts, and every event is consumed by returning true. Without storage
     * permission nothing starts and a message is shown. During a recording, a touch stops capture
     * and hands the frames on by mode. Otherwise it starts the countdown that begins capture.
     */
    private boolean onCaptureTouch(View view, MotionEvent motionEvent) {
        if (PermissionUtils.hasPermissions(this, getStoragePermissions())) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Snapshots stop at once on both paths. A new recording re-adds the processor when
                // the countdown ends.
                camImage.removeFrameProcessor(frameProcessor);

                if (recording) {
                    pendingCapture = false;
                    recording = false;

                    tvCount.setText("");
                    shotCount = 0;
                    ivCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_capture));
                    setControlsVisibility(View.VISIBLE);
                    camImage.removeFrameProcessor(frameProcessor);

                    if (currentMode.equalsIgnoreCase("Burst")) {
                        if (toggleAutoSave.isChecked()) {
                            new BurstSaveTask().execute();
                        } else {
                            ivCapture.setEnabled(false);
                            startActivity(new Intent(CameraActivity.this, BurstImagePreviewActivity.class));
                        }
                    } else if (currentMode.equalsIgnoreCase("Gif")) {
                        // Gif opens the creation screen only when at least one frame was kept.
                        if (capturedFrames != null && !capturedFrames.isEmpty()) {
                            ivCapture.setEnabled(false);
                            startActivity(new Intent(CameraActivity.this, GifCreateActivity.class));
                        }
                    } else if (currentMode.equalsIgnoreCase("Video")) {
                        chronometer.stop();
                        chronometer.setVisibility(View.GONE);
                        // Stopping the video snapshot leads to onVideoTaken, which passes the file
                        // to handleVideoResult.
                        camImage.stopVideo();
                    } else if (currentMode.equalsIgnoreCase("Boomerang")) {
                        // recording was already cleared above; this guard keeps to one encode at a
                        // time.
                        if (!boomerangRunning) {
                            recording = false;
                            boomerangRunning = true;
                            tvCount.setText("");
                            shotCount = 0;
                            if (toggleAutoSave.isChecked()) {
                                setControlsVisibility(View.VISIBLE);
                                ivCapture.setVisibility(View.VISIBLE);
                            }
                            new BoomerangCreateTask().execute();
                        }
                    }
                } else {
                    // With a 3000 ms delay, shotCount becomes 3, and each one-second tick shows it
                    // and lowers it by one. With no delay the timer length is 0, so CountDownTimer
                    // calls onFinish right away.
                    if (timerDelayMs != 0) {
                        timerTickMs = 1000;
                        shotCount = timerDelayMs / 1000;
                    }

                    countDownTimer = new CountDownTimer(timerDelayMs, timerTickMs) {
                        public void onFinish() {
                            tvTimer.setText("");
                            shotCount = 0;
                            if (currentMode.equalsIgnoreCase("Image")) {
                                pendingCapture = true;
                                camImage.takePictureSnapshot();
                            } else if (currentMode.equalsIgnoreCase("Burst") || currentMode.equalsIgnoreCase("Gif") ||
                                    currentMode.equalsIgnoreCase("Video") || currentMode.equalsIgnoreCase("Boomerang")) {

                                // The check prevents a second start if a countdown finishes while
                                // a recording is already running.
                                if (!recording) {
                                    pendingCapture = true;
                                    recording = true;
                                    // Each new recording starts from an empty frame list.
                                    capturedFrames.clear();

                                    if (currentMode.equalsIgnoreCase("Video")) {
                                        // Video records a snapshot into a temp file and shows a
                                        // running chronometer. The frame modes attach the
                                        // processor instead.
                                        camImage.takeVideoSnapshot(createVideoFile());
                                        chronometer.setBase(SystemClock.elapsedRealtime());
                                        chronometer.start();
                                        chronometer.setVisibility(View.VISIBLE);
                                    } else {
                                        camImage.addFrameProcessor(frameProcessor);
                                    }
                                    ivCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                                    setControlsVisibility(View.GONE);
                                    ivCapture.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                        public void onTick(long millisUntilFinished) {
                            // The controls and capture button stay hidden during the countdown.
                            // For the recording modes, onFinish shows the capture button again.
                            setControlsVisibility(View.GONE);
                            ivCapture.setVisibility(View.GONE);
                            if (shotCount > 0) {
                                tvTimer.setText(String.valueOf(shotCount));
                                shotCount--;
                            }
                        }
                    }.start();
                }
            }
        } else {
            showCenteredToast(getString(R.string.permission_not_granted), true);
        }
        return true;
    }

    /**
     * Temp file for a video snapshot, named by the current time in milliseconds.
     */
    private File createVideoFile() {
        return new File(AppConstants.TEMP_DIR, "video" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Maps the CAM_TYPE extra to the starting mode and picker position, which must match the order
     * in initModes. Any other string leaves Image at position 2.
     */
    private void readModeFromIntent() {
        if (getIntent().hasExtra(AppConstants.CAM_TYPE)) {
            switch (getIntent().getStringExtra(AppConstants.CAM_TYPE)) {
                case "Boomerang":
                    initialPosition = 0;
                    currentMode = "Boomerang";
                    break;
                case "Gif":
                    initialPosition = 1;
                    currentMode = "Gif";
                    break;
                case "Image":
                    initialPosition = 2;
                    currentMode = "Image";
                    break;
                case "Video":
                    initialPosition = 3;
                    currentMode = "Video";
                    break;
                case "Burst":
                    initialPosition = 4;
                    currentMode = "Burst";
                    break;
            }
        }
    }

    /**
     * Order matters: readModeFromIntent must run before initModes scrolls the picker to
     * initialPosition.
     */
    private void init() {
        pref = AppPref.getInstance(this);
        picker.setSlideOnFling(true);
        progressHud = AppUtils.createProgressHud(this);
        readModeFromIntent();
        setupCaptureTouch();
        setupExposureSeekBar();
        initModes();
    }

    /**
     * Both live changes and the final release apply progress minus exposureOffset to the camera.
     */
    private void setupExposureSeekBar() {
        sbExposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is set in onCameraOpened. For -4..4, progress 0..8 becomes a
                // correction of -4..4.
                camImage.setExposureCorrection(progress - exposureOffset);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                camImage.setExposureCorrection(seekBar.getProgress() - exposureOffset);
            }
        });
    }
}
