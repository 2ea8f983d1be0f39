/*
 * Previews a burst of images that arrive either as file paths in the intent or as bitmaps captured
 * by CameraActivity. The user can page through them, edit one, build a GIF, save one or save them
 * all. loadInputData sets fromPaths, and every later step branches on it: setupAdapter picks
 * PathAdapter or PreviewAdapter, showPage loads a file or sets a bitmap, and saving either copies
 * files or writes bitmaps. An edit goes out with request code 39 and comes back in
 * onActivityResult, which replaces the frame at the position openEditor stored.
 */
package com.sg.seldabex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PathAdapter;
import app.adapter.PreviewAdapter;
import app.callback.ActivityCallback;
import app.main.gallery.listener.PreviewListener;
import app.main.gallery.model.CapturedFrame;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DialogFactory;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.common.module.storage.AppPref;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sg.seldabex.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BurstImagePreviewActivity extends BaseActivity implements PreviewListener {

    /**
     * Static, so it outlives this activity. In camera mode it holds the same CapturedFrame objects
     * as CameraActivity.capturedFrames, because addAll copies references and not bitmaps.
     */
    public static ArrayList<CapturedFrame> capturedImages = new ArrayList<>();

    /**
     * isSaving is set once SaveBurstTask starts, and it makes back skip the discard prompt.
     */
    boolean fromPaths = false, isSaving;
    @BindView(R.id.ivGif)
    AppCompatImageView ivGif;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.dsvImagePreview)
    DiscreteScrollView dsvImagePreview;
    @BindView(R.id.ivPreview)
    AppCompatImageView ivPreview;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.ivSaveImg)
    AppCompatImageView ivSaveImg;


    KProgressHUD progressHud;
    AppPref appPref;


    /**
     * Used only in paths mode. loadInputData replaces it with the intent's list, and that is the
     * list the adapter receives and edits change.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    PreviewAdapter previewAdapter;
    PathAdapter gifFrameAdapter;

    /**
     * The page openEditor sent to the editor. onActivityResult puts the edited image back at this
     * index, so it must stay unchanged until the result returns.
     */
    int currentPosition;

    /**
     * In camera mode the bitmap is first written to a temporary file by AppUtils.saveTempImage,
     * because the editor is given a path in both modes.
     */
    private void openEditor() {
        currentPosition = dsvImagePreview.getCurrentItem();

        if (fromPaths) {
            startActivityForResult(new Intent(this, ImageEditActivity.class).putExtra(AppConstants.imagePathKey, imagePaths.get(currentPosition)), 39);
        } else {
            startActivityForResult(new Intent(this, ImageEditActivity.class).putExtra(AppConstants.imagePathKey, AppUtils.saveTempImage(capturedImages.get(currentPosition).getBitmap())), 39);
        }
    }


    /**
     * Paths mode passes the path list itself; camera mode passes only the isCamKey flag and no
     * frames.
     */
    private void openGifCreator() {
        if (fromPaths)
            startActivity(new Intent(this, GifCreateActivity.class).putExtra(AppConstants.listBitmapKey, imagePaths));
        else
            startActivity(new Intent(this, GifCreateActivity.class).putExtra(AppConstants.isCamKey, true));
    }

    private void confirmSaveBurst() {
        DialogFactory.showConfirmDialog(this, getString(R.string.save_image_msg), getString(R.string.no), getString(R.string.yes), this::runSaveBurst);
    }

    /**
     * Clears both lists first so nothing from an earlier open is kept, then chooses the mode by
     * whether the intent carries listBitmapKey. The whole-burst save button ivSave is hidden in
     * paths mode, while the single-image save is shown in both modes.
     */
    private void loadInputData() {
        imagePaths.clear();
        capturedImages.clear();
        ivSaveImg.setVisibility(View.VISIBLE);
        if (getIntent().hasExtra(AppConstants.listBitmapKey)) {
            fromPaths = true;
            imagePaths = getIntent().getStringArrayListExtra(AppConstants.listBitmapKey);
            ivSave.setVisibility(View.GONE);
        } else {
            fromPaths = false;
            capturedImages.addAll(CameraActivity.capturedFrames);
        }
    }

    /**
     * Order matters: loadInputData sets fromPaths and the lists before setupAdapter picks an
     * adapter from them. The bound view fields must already be set when this runs from onCreate.
     */
    private void init() {
        appPref = AppPref.getInstance(this);
        progressHud = AppUtils.createProgressHud(this);
        tvToolbarTitle.setText(getString(R.string.burst));
        loadInputData();
        setupAdapter();
        setupPageListener();
    }

    private void setupPageListener() {
        // showPage runs each time the scroll view lands on a new item, keeping the large preview
        // in step with the strip.
        dsvImagePreview.addOnItemChangedListener(this::showPage);
    }

    private void runSaveBurst(View view) {
        new SaveBurstTask().execute();
    }


    @Override
    public void onItemSelected(int currentItem) {
    }

    private void showPage(RecyclerView.ViewHolder viewHolder, int position) {
        if (fromPaths)
            Glide.with(this).load(imagePaths.get(position)).into(ivPreview);
        else
            ivPreview.setImageBitmap(capturedImages.get(position).getBitmap());
    }

    private void discardBurst(View view) {
        // Recycles every captured bitmap before clearing, so no later code may draw these frames;
        // the views let go of them first.
        ivPreview.setImageDrawable(null);
        dsvImagePreview.setAdapter(null);
        for (int i = 0; i < CameraActivity.capturedFrames.size(); i++) {
            CameraActivity.capturedFrames.get(i).getBitmap().recycle();
        }
        CameraActivity.capturedFrames.clear();
        finish();
    }

    /**
     * Saves the page currently shown, decoding the file first in paths mode; only paths mode sets
     * GalleryActivity.shouldRefresh to false.
     */
    private void saveCurrentImage(View view) {
        if (fromPaths) {
            AppUtils.saveImage(this, BitmapFactory.decodeFile(imagePaths.get(dsvImagePreview.getCurrentItem())), false);
            showShortToast(getString(R.string.image_save), true);
            GalleryActivity.shouldRefresh = false;
        } else {
            AppUtils.saveImage(this, capturedImages.get(dsvImagePreview.getCurrentItem()).getBitmap(), false);
            showShortToast(getString(R.string.image_save), true);
        }

    }

    private void confirmSaveImage() {
        DialogFactory.showConfirmDialog(this, getString(R.string.save_img), getString(R.string.no), getString(R.string.yes), this::saveCurrentImage);
    }

    /**
     * Both adapters are built, but only the one for the current mode is attached to the scroll
     * view and given items.
     */
    private void setupAdapter() {
        previewAdapter = new PreviewAdapter(this, this);
        gifFrameAdapter = new PathAdapter(this, this);

        if (fromPaths) {
            dsvImagePreview.setAdapter(gifFrameAdapter);
            gifFrameAdapter.setItems(imagePaths);
        } else {
            dsvImagePreview.setAdapter(previewAdapter);
            previewAdapter.setItems(capturedImages);
        }

        dsvImagePreview.setSlideOnFling(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 39 is handled, and only on RESULT_OK, when data carries the edited file
        // path. The frame at currentPosition is replaced in place so the page order stays the
        // same; in camera mode the file is decoded into a new CapturedFrame. ivSave is shown after
        // any edit, so a path-mode burst can then be saved as a whole.
        if (requestCode == 39) {
            if (resultCode == RESULT_OK) {
                String imagePath = data.getStringExtra(AppConstants.imagePathKey);
                ivSave.setVisibility(View.VISIBLE);
                if (fromPaths) {
                    imagePaths.remove(currentPosition);
                    imagePaths.add(currentPosition, imagePath);
                    gifFrameAdapter.notifyDataSetChanged();
                } else {
                    capturedImages.remove(currentPosition);
                    CapturedFrame editedFrame = new CapturedFrame();
                    editedFrame.setBitmap(BitmapFactory.decodeFile(imagePath));
                    capturedImages.add(currentPosition, editedFrame);
                    previewAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Paths mode, or a save that is already running, goes straight back. Otherwise camera mode
        // asks first, and on yes discardBurst frees the frames.
        if (fromPaths)
            super.onBackPressed();
        else if (!isSaving)
            DialogFactory.showConfirmDialog(this, getString(R.string.discard_burst), getString(R.string.no), getString(R.string.yes), this::discardBurst);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_burst_image_preview;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    /**
     * Routes all five toolbar taps; the binding class wires each of these views to this method.
     */
    @OnClick({R.id.ivBack, R.id.ivEdit, R.id.ivGif, R.id.ivSave, R.id.ivSaveImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivEdit:
                openEditor();
                break;
            case R.id.ivGif:
                openGifCreator();
                break;
            case R.id.ivSave:
                confirmSaveBurst();
                break;
            case R.id.ivSaveImg:
                confirmSaveImage();
                break;
        }
    }

    /**
     * Saves every frame off the UI thread while a progress HUD is shown; onPreExecute and
     * onPostExecute run on the UI thread around doInBackground.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveBurstTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud.show();
            isSaving = true;

        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (fromPaths) {
                // BURST_COUNT is -1 when unset, so the first burst is numbered 0 (-1 + 1 = 0),
                // giving names like burst0-<millis>.jpg. The count is stored before the loop so
                // that each frame's name reads the same number back.
                int burstCount = appPref.getValue("BURST_COUNT", -1) + 1;
                appPref.setValue("BURST_COUNT", burstCount);

                for (int i = 0; i < imagePaths.size(); i++) {
                    // The file name joins the burst number with the current millisecond plus the
                    // frame's index, so frames copied within one millisecond keep their own files.
                    String currentFrameNewPath = AppConstants.burstDir + File.separator + "burst" + appPref.getValue("BURST_COUNT", -1) + "-" + (System.currentTimeMillis() + i) + ".jpg";
                    try {
                        AppUtils.copyFile(new File(imagePaths.get(i)), new File(currentFrameNewPath));
                        // Only a frame that was copied is handed to the media scanner.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currentFrameNewPath))));
                    } catch (IOException e) {
                        // A failed copy is only logged, and the loop goes on to the next frame.
                        e.printStackTrace();
                    }
                }

            } else {
                int burstCount = appPref.getValue("BURST_COUNT", -1) + 1;
                appPref.setValue("BURST_COUNT", burstCount);

                for (int i = 0; i < capturedImages.size(); i++) {
                    // Each bitmap is written with saveImage's last argument true, where the
                    // single-image save passes false.
                    AppUtils.saveImage(BurstImagePreviewActivity.this, capturedImages.get(i).getBitmap(), true);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!fromPaths) {
                // Bitmaps are recycled only after every frame has been saved, since capturedImages
                // shares them, and here on the UI thread once the views no longer show them.
                ivPreview.setImageDrawable(null);
                dsvImagePreview.setAdapter(null);
                for (int i = 0; i < CameraActivity.capturedFrames.size(); i++) {
                    CameraActivity.capturedFrames.get(i).getBitmap().recycle();
                }
                CameraActivity.capturedFrames.clear();
            }
            // When the activity is already finishing, the HUD, toast and finish are skipped, but
            // the recycling above has run either way.
            if (!isFinishing()) {
                progressHud.dismiss();
                showShortToast(getString(R.string.burst_save), true);
                finish();
            }
        }
    }
}
