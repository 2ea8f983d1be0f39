/*
 * Decodes the image at the intent's path, then builds five thumbnails from one 160-pixel-wide
 * scaled copy, each drawn through the matrix createFilter gives for its index. Picking a thumbnail
 * redraws the full-size original through that same index into editedBitmap, which the preview
 * shows and which saveImage writes out before handing back its path as RESULT_OK.
 */
package com.sg.seldabex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BitmapAdapter;
import app.callback.ActivityCallback;
import app.main.gallery.listener.BitmapListener;
import app.util.AppConstants;
import app.util.AppUtils;

import com.sg.seldabex.R;

import java.util.ArrayList;

/**
 * Shows one image with a row of colour-filtered thumbnails (the first is the original); the
 * picked filter is applied to the full image, and save writes it to the images folder and returns
 * its path under imagePathKey.
 */
public class ImageEditActivity extends BaseActivity implements BitmapListener {

    /**
     * Thumbnail order: original, grayscale, sepia, invert, cool.
     */
    static final int FILTER_COUNT = 5;
    /**
     * Width of each filter thumbnail in pixels; the height follows the source's aspect ratio.
     */
    private static final int THUMB_WIDTH = 160;

    AppCompatImageView ivPreview;
    AppCompatTextView tvToolbarTitle;
    RecyclerView rvFilters;

    BitmapAdapter bitmapAdapter;
    Bitmap originalBitmap, editedBitmap;

    /**
     * Sent by the camera and the gallery; a saved image is then also announced with a toast,
     * since those callers do not show the result themselves.
     */
    boolean fromCamera;

    /**
     * Index 0 and any index not listed keep the identity matrix, so they leave colours unchanged.
     * Case 2 grays the pixel first and then tints it, so a gray of 200 ends as red 200, green 190,
     * blue 164. Case 3 turns each colour channel c into 255 - c and keeps alpha, so red 30 becomes
     * 225. Case 4 scales blue up by 1.2 and red and green down, so blue 100 becomes 120.
     */
    static ColorMatrix createFilter(int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1:
                matrix.setSaturation(0f);
                break;
            case 2:
                matrix.setSaturation(0f);
                ColorMatrix tone = new ColorMatrix();
                tone.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tone);
                break;
            case 3:
                matrix.set(new float[]{
                        -1f, 0f, 0f, 0f, 255f,
                        0f, -1f, 0f, 0f, 255f,
                        0f, 0f, -1f, 0f, 255f,
                        0f, 0f, 0f, 1f, 0f});
                break;
            case 4:
                matrix.setScale(0.85f, 0.95f, 1.2f, 1f);
                break;
        }
        return matrix;
    }

    /**
     * Draws the source through the filter into a new bitmap; index 0 returns the source itself.
     */
    static Bitmap applyFilter(Bitmap source, int index) {
        // The same object comes back, so after picking the first thumbnail editedBitmap is
        // originalBitmap itself.
        if (index == 0)
            return source;
        // Same size as the source; the filter paint draws every pixel of the source into this new
        // bitmap at the origin.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(createFilter(index)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private void init() {
        ivPreview = findViewById(R.id.ivPreview);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        rvFilters = findViewById(R.id.rvFilters);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivSave).setOnClickListener(v -> saveImage());
        tvToolbarTitle.setText(getString(R.string.edit_image));

        fromCamera = getIntent().hasExtra(AppConstants.isCamKey);
        // BitmapFactory.decodeFile returns null when the file cannot be read or decoded; the
        // scaling below needs a decoded bitmap.
        originalBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(AppConstants.imagePathKey));
        // Starting from the original means a save with no filter picked writes the unfiltered
        // image.
        editedBitmap = originalBitmap;
        ivPreview.setImageBitmap(editedBitmap);

        // Integer maths keeps the aspect ratio: a 4000x3000 image gives 160 * 3000 / 4000 = 120,
        // so a 160x120 thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(originalBitmap, THUMB_WIDTH,
                THUMB_WIDTH * originalBitmap.getHeight() / originalBitmap.getWidth(), true);
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        for (int i = 0; i < FILTER_COUNT; i++) {
            thumbnails.add(applyFilter(thumb, i));
        }
        bitmapAdapter = new BitmapAdapter(this, this);
        rvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFilters.setAdapter(bitmapAdapter);
        bitmapAdapter.setBitmaps(thumbnails);
    }

    @Override
    public void onBitmapSelected(int position) {
        // Always filtered from the original, so picking one filter after another never stacks
        // them. The position equals the filter index because the thumbnails were added in index
        // order.
        editedBitmap = applyFilter(originalBitmap, position);
        ivPreview.setImageBitmap(editedBitmap);
    }

    private void saveImage() {
        // The returned path is the one handed back to the caller below.
        String path = AppUtils.saveImage(this, editedBitmap, false);
        if (fromCamera)
            showShortToast(getString(R.string.image_save), true);
        setResult(RESULT_OK, new Intent().putExtra(AppConstants.imagePathKey, path));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_image_edit;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }
}
