package com.sg.seldabex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.callback.ActivityCallback;
import app.main.gallery.model.BurstItem;
import app.main.gallery.model.GalleryItem;
import app.util.AppConstants;
import app.util.DialogFactory;
import app.util.PermissionUtils;

import com.sg.seldabex.R;
import com.sg.seldabex.fragment.BoomerangFragment;
import com.sg.seldabex.fragment.BurstFragment;
import com.sg.seldabex.fragment.GifFragment;
import com.sg.seldabex.fragment.ImageFragment;
import com.sg.seldabex.fragment.VideoFragment;

import java.io.File;
import java.util.List;

/**
 * The saved media in five tabs: Image, Video, Gif, Boomerang and Burst. All five fragments stay
 * added to one container and only the chosen one is shown, so each keeps its list and its load
 * task always has a host. While the shown tab is selecting, the toolbar offers delete and cancel.
 */
public class GalleryActivity extends BaseConsentActivity {

    /**
     * Read by the fragments when they resume: true keeps their lists (back from a preview), false
     * reloads them from the folders.
     */
    public static boolean shouldRefresh = false;

    private static final int REQUEST_EDIT = 29;
    private static final int REQUEST_CAMERA_PERMISSION = 30;
    private static final String[] TABS = {"Image", "Video", "Gif", "Boomerang", "Burst"};
    private static final int[] TAB_VIEW_IDS = {R.id.tvTabImage, R.id.tvTabVideo, R.id.tvTabGif,
            R.id.tvTabBoomerang, R.id.tvTabBurst};

    private ImageFragment imageFragment;
    private VideoFragment videoFragment;
    private GifFragment gifFragment;
    private BoomerangFragment boomerangFragment;
    private BurstFragment burstFragment;
    private View ivDelete;
    private View ivCancelSelection;
    private String currentTab;
    /**
     * The camera mode to open once the permission request is answered.
     */
    private String cameraMode;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag outlives earlier gallery screens; a new one always loads its tabs.
        shouldRefresh = false;
        ivDelete = findViewById(R.id.ivDelete);
        ivCancelSelection = findViewById(R.id.ivCancelSelection);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        ivDelete.setOnClickListener(v -> confirmDelete());
        ivCancelSelection.setOnClickListener(v -> clearSelection());
        for (int i = 0; i < TABS.length; i++) {
            String tab = TABS[i];
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(v -> showTab(tab));
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        imageFragment = addFragment(transaction, "Image", new ImageFragment());
        videoFragment = addFragment(transaction, "Video", new VideoFragment());
        gifFragment = addFragment(transaction, "Gif", new GifFragment());
        boomerangFragment = addFragment(transaction, "Boomerang", new BoomerangFragment());
        burstFragment = addFragment(transaction, "Burst", new BurstFragment());
        transaction.commit();
        showTab("Image");
    }

    /**
     * Returns the fragment the system restored under this tag, or adds the new one.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T addFragment(FragmentTransaction transaction, String tab, T fragment) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tab);
        if (restored != null) {
            return (T) restored;
        }
        transaction.add(R.id.flGalleryContainer, fragment, tab);
        return fragment;
    }

    /**
     * A selection in the tab being left ends first, so the controls always belong to the shown tab.
     */
    private void showTab(String tab) {
        if (currentTab != null && ivDelete.getVisibility() == View.VISIBLE) {
            clearSelection();
        }
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            boolean shown = TABS[i].equals(tab);
            Fragment fragment = getFragment(TABS[i]);
            if (shown) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            ((TextView) findViewById(TAB_VIEW_IDS[i])).setTextColor(
                    ContextCompat.getColor(this, shown ? R.color.colorAccent : R.color.white));
        }
        transaction.commit();
    }

    private Fragment getFragment(String tab) {
        switch (tab) {
            case "Video":
                return videoFragment;
            case "Gif":
                return gifFragment;
            case "Boomerang":
                return boomerangFragment;
            case "Burst":
                return burstFragment;
            default:
                return imageFragment;
        }
    }

    /**
     * The camera saves new files, so the tabs reload when it returns.
     */
    public void openCamera(String mode) {
        shouldRefresh = false;
        startActivity(new Intent(this, CameraActivity.class).putExtra(AppConstants.CAM_TYPE, mode));
    }

    /**
     * The camera opens in this mode from onRequestPermissionsResult once every permission is granted.
     */
    public void requestCameraPermission(String mode) {
        cameraMode = mode;
        PermissionUtils.requestPermissions(this, cameraPermissions, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (PermissionUtils.hasPermissions(this, cameraPermissions)) {
                openCamera(cameraMode);
            } else {
                showCenteredToast(getString(R.string.permission_not_granted), true);
            }
        }
    }

    /**
     * Called by the fragments as their selection starts and ends. Only the shown tab moves the
     * controls, because hidden tabs also report an end of selection each time their lists reload.
     */
    public void setSelectionMode(String tab, boolean on) {
        if (tab.equals(currentTab)) {
            int visibility = on ? View.VISIBLE : View.GONE;
            ivDelete.setVisibility(visibility);
            ivCancelSelection.setVisibility(visibility);
        }
    }

    private void confirmDelete() {
        DialogFactory.showConfirmDialog(this, getString(R.string.gallery_delete_msg),
                getString(R.string.no), getString(R.string.yes), v -> deleteSelected());
    }

    /**
     * Deletes the selected files, then lets the fragment drop them from its list and end the
     * selection. A burst goes with all of its images.
     */
    private void deleteSelected() {
        switch (currentTab) {
            case "Image":
                deleteFiles(imageFragment.selectedItems);
                imageFragment.deleteSelected();
                break;
            case "Video":
                deleteFiles(videoFragment.selectedItems);
                videoFragment.deleteSelected();
                break;
            case "Gif":
                deleteFiles(gifFragment.selectedItems);
                gifFragment.deleteSelected();
                break;
            case "Boomerang":
                deleteFiles(boomerangFragment.selectedBoomerangs);
                boomerangFragment.deleteSelected();
                break;
            case "Burst":
                for (BurstItem burst : burstFragment.selectedBursts) {
                    for (String path : burst.getPaths()) {
                        new File(path).delete();
                    }
                }
                burstFragment.deleteSelected();
                break;
        }
    }

    private void deleteFiles(List<GalleryItem> items) {
        for (GalleryItem item : items) {
            new File(item.getPath()).delete();
        }
    }

    private void clearSelection() {
        switch (currentTab) {
            case "Image":
                imageFragment.clearSelection();
                break;
            case "Video":
                videoFragment.clearSelection();
                break;
            case "Gif":
                gifFragment.clearSelection();
                break;
            case "Boomerang":
                boomerangFragment.clearSelection();
                break;
            case "Burst":
                burstFragment.clearSelection();
                break;
        }
    }

    /**
     * Request 29 is the editor a fragment started (ImageEditActivity or VideoFilterActivity). Its
     * output is a new file, so the tabs reload as they resume right after this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            shouldRefresh = false;
        }
    }
}
