/*
 * Shows the boomerang clips found in the gif directory and lets the user preview, edit, select or
 * delete them. Tapping the empty view opens the camera instead. On resume, unless
 * GalleryActivity.shouldRefresh is set, a background task rescans files whose names begin with
 * "boomerang" and makes a micro thumbnail for each. It then rebuilds the adapter and clears the
 * selection. Selection, camera and permission calls cast the host to GalleryActivity and
 * BaseConsentActivity, so the fragment works only inside such an activity.
 */
package com.sg.seldabex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.adapter.GalleryAdapter;
import app.main.gallery.listener.GalleryListener;
import app.main.gallery.model.GalleryItem;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.PermissionUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.module.view.CustomRecyclerView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sg.seldabex.R;
import com.sg.seldabex.activities.BaseConsentActivity;
import com.sg.seldabex.activities.GalleryActivity;
import com.sg.seldabex.activities.PreviewActivity;
import com.sg.seldabex.activities.VideoFilterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class BoomerangFragment extends Fragment implements GalleryListener {

    /**
     * Cleared and refilled on the background thread by loadBoomerangFiles. Positions passed by the
     * adapter index into this list.
     */
    private ArrayList<GalleryItem> boomerangs = new ArrayList<>();

    @BindView(R.id.rvBoomerang)
    CustomRecyclerView rvBoomerang;
    /**
     * Public. It holds the very item objects of boomerangs, which deleteSelected removes from the
     * shown list with removeAll.
     */
    public ArrayList<GalleryItem> selectedBoomerangs = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * The latest load; it is cancelled when the view goes, and onResume starts a new one.
     */
    private LoadBoomerangsTask loadTask;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.llEmptyBoomerang)
    LinearLayout llEmptyBoomerang;
    private GalleryAdapter adapter;

    /**
     * Opens the camera in "Boomerang" mode if camera permissions are already granted. Otherwise it
     * asks the activity to request them, using the same mode tag.
     */
    private void openBoomerangTab() {
        FragmentActivity context = getActivity();
        if (PermissionUtils.hasPermissions(context, ((BaseConsentActivity) getActivity()).cameraPermissions)) {
            ((GalleryActivity) getActivity()).openCamera("Boomerang");
        } else {
            ((GalleryActivity) getActivity()).requestCameraPermission("Boomerang");
        }
    }

    /**
     * Runs on the background thread. createVideoThumbnail returns null for a file it cannot read,
     * and that null is stored as the item's thumbnail.
     */
    private void loadBoomerangFiles() {
        boomerangs.clear();
        File dir = new File(AppConstants.gifDir);
        // A missing directory, an unreadable one (listFiles returns null) or an empty one leaves
        // the list empty. Each listFiles call rescans the directory.
        if (dir.exists() && dir.listFiles() != null && dir.listFiles().length != 0) {
            for (File file : dir.listFiles()) {
                if (file.getName().startsWith("boomerang")) {
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                    GalleryItem item = new GalleryItem();
                    item.setPath(file.getPath());
                    item.setThumbnail(thumb);
                    boomerangs.add(item);
                }
            }
        }
    }

    /**
     * A new adapter is built on every load, and llEmptyBoomerang is made visible whatever the list
     * holds.
     */
    private void setupAdapter() {
        rvBoomerang.setEmptyView(llEmptyViewMain);
        adapter = new GalleryAdapter(getActivity(), this);
        rvBoomerang.setAdapter(adapter);
        llEmptyBoomerang.setVisibility(View.VISIBLE);
        adapter.setItems(boomerangs);
    }

    @Override
    public void onItemClick(int pos) {
        // A long press starts a fresh selection holding only this item.
        selectedBoomerangs.clear();
        selectedBoomerangs.add(boomerangs.get(pos));
        ((GalleryActivity) getActivity()).setSelectionMode("Boomerang", true);
    }

    /**
     * Adds or removes a single item. With two items selected, unselecting one keeps selection mode
     * on. Unselecting the second empties the list, which triggers clearSelection and leaves the
     * mode.
     */
    @Override
    public void onSelectionChanged(int pos, boolean isSelected) {
        if (isSelected) {
            selectedBoomerangs.add(boomerangs.get(pos));
            return;
        }
        selectedBoomerangs.remove(boomerangs.get(pos));
        if (selectedBoomerangs.size() == 0)
            clearSelection();
    }

    @Override
    public void onPreviewClick(int pos) {
        // With the flag set, onResume skips the rescan when the preview screen returns.
        GalleryActivity.shouldRefresh = true;
        startActivity(new Intent(getActivity(), PreviewActivity.class).putExtra(AppConstants.videoPathKey, boomerangs.get(pos).getPath()));
    }

    @Override
    public void onEditClick(int pos) {
        // Clearing the flag makes onResume rescan on return. The result is delivered to the
        // activity, not to this fragment.
        GalleryActivity.shouldRefresh = false;
        getActivity().startActivityForResult(new Intent(getActivity(), VideoFilterActivity.class)
                .putExtra(AppConstants.videoPathKey, boomerangs.get(pos).getPath())
                .putExtra(AppConstants.isCamKey, true), 29);

    }

    /**
     * Resets both the selection list and every item's selected flag, then tells the adapter and
     * the activity to leave selection mode. It needs the adapter created by setupAdapter and an
     * attached GalleryActivity.
     */
    public void clearSelection() {
        selectedBoomerangs.clear();
        for (GalleryItem item : boomerangs) {
            item.setSelected(false);
        }
        adapter.setSelectionMode(false);
        ((GalleryActivity) getActivity()).setSelectionMode("Boomerang", false);
    }

    /**
     * Removes items from the in-memory list only; no file is touched here. removeAll must run
     * before clearSelection empties selectedBoomerangs.
     */
    public void deleteSelected() {
        boomerangs.removeAll(selectedBoomerangs);
        adapter.notifyDataSetChanged();
        clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boomerang, container, false);
        // Fills the @BindView fields and wires the click. onDestroyView releases them through
        // unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with the view, and its progress dialog with it.
        if (loadTask != null) {
            // cancel(false) lets doInBackground finish, but AsyncTask then skips onPostExecute, so
            // no code touches the unbound views.
            loadTask.cancel(false);
            loadTask.progressDialog.dismiss();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the preview screen keeps the current list
        if (!GalleryActivity.shouldRefresh) {
            (loadTask = new LoadBoomerangsTask()).execute();
        }
    }

    @OnClick(R.id.ivEmptyBoomerang)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ivEmptyBoomerang) {
            openBoomerangTab();
        }
    }

    /**
     * The task is an inner class so it can reach the fragment's list, views and loader. That is
     * why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadBoomerangsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed in onResume, so getActivity must be non-null at that
         * point.
         */
        KProgressHUD progressDialog = AppUtils.createProgressHud(getActivity());

        @Override
        protected Void doInBackground(Void... voids) {
            loadBoomerangFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            FragmentActivity activity = getActivity();
            // The task is cancelled with the view, so the fragment is still attached here.
            Objects.requireNonNull(activity);
            if (!activity.isFinishing()) {
                // setupAdapter must run before clearSelection, which dereferences the adapter.
                setupAdapter();
                clearSelection();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }
}
