/*
 * Lists every file in AppConstants.videoDir with a thumbnail and lets the hosting GalleryActivity
 * preview, edit or select the clips. Each onResume starts a VideoLoadTask unless
 * GalleryActivity.shouldRefresh is set. The task decodes thumbnails in the background, then on the
 * main thread creates a new adapter and resets selection. The selection lives in selectedItems,
 * which the activity changes through clearSelection and deleteSelected, and its mode is reported
 * to the activity under the tag "Video".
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

import app.adapter.GalleryAdapter;
import app.main.gallery.listener.GalleryListener;
import app.main.gallery.model.GalleryItem;
import app.util.PermissionUtils;
import app.util.AppConstants;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.module.view.CustomRecyclerView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sg.seldabex.R;
import com.sg.seldabex.activities.GalleryActivity;
import com.sg.seldabex.activities.PreviewActivity;
import com.sg.seldabex.activities.VideoFilterActivity;
import com.sg.seldabex.activities.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements GalleryListener {
    @BindView(R.id.rvVideo)
    CustomRecyclerView rvVideo;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.llEmptyVideo)
    LinearLayout llEmptyVideo;
    private GalleryAdapter adapter;
    /**
     * Filled on the worker thread by loadFiles; adapter callback positions index into it.
     */
    private ArrayList<GalleryItem> items = new ArrayList<>();
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;
    /**
     * The latest load; it is cancelled when the view goes, and onResume starts a new one.
     */
    private VideoLoadTask loadTask;
    /**
     * Public so the host activity can read it; it holds the same GalleryItem objects as items,
     * which lets removeAll in deleteSelected match them.
     */
    public ArrayList<GalleryItem> selectedItems = new ArrayList<>();

    @OnClick(R.id.ivEmptyVideo)
    public void onViewClicked(View view) {
        if (view.getId()==R.id.ivEmptyVideo)
            checkPermissionAndOpen();
    }

    /**
     * The casts require the host to be a GalleryActivity. With camera permission the camera opens
     * for "Video"; otherwise permission is requested under the same tag.
     */
    private void checkPermissionAndOpen(){
        if (PermissionUtils.hasPermissions(getActivity(), ((BaseActivity) getActivity()).cameraPermissions)) {
            ((GalleryActivity) getActivity()).openCamera("Video");
        }else{
            ((GalleryActivity) getActivity()).requestCameraPermission("Video");
        }
    }



    /**
     * Runs on the worker thread and keeps every file, with no name filter. Clearing first stops
     * repeated loads from adding duplicates. A missing, unreadable (null listing) or empty
     * directory leaves items empty, so the empty view shows.
     */
    private void loadFiles() {
        items.clear();
        File dir = new File(AppConstants.videoDir);
        if (dir.exists() && dir.listFiles() != null && dir.listFiles().length != 0) {
            for (File file : dir.listFiles()) {
                // Decoding a frame from each clip is the slow step that makes a background task
                // necessary.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                GalleryItem item = new GalleryItem();
                item.setPath(file.getPath());
                item.setThumbnail(thumb);
                items.add(item);
            }
        }
    }

    /**
     * Makes a new adapter on each load and hands it the list just filled.
     */
    private void setupAdapter() {
        rvVideo.setEmptyView(llEmptyViewMain);
        adapter = new GalleryAdapter(getActivity(), this);
        rvVideo.setAdapter(adapter);
        llEmptyVideo.setVisibility(View.VISIBLE);
        adapter.setItems(items);
    }

    /**
     * A long press starts selection with exactly this item and discards any earlier selection.
     */
    @Override
    public void onItemClick(int position) {
        // The position must match items, since that is the list the adapter shows.
        selectedItems.clear();
        selectedItems.add(items.get(position));

        ((GalleryActivity) getActivity()).setSelectionMode("Video",true);

    }

    @Override
    public void onSelectionChanged(int position, boolean checked) {
        // Unchecking the last selected clip ends selection mode through clearSelection; unchecking
        // any earlier clip leaves the mode on.
        if (checked) {
            selectedItems.add(items.get(position));
        } else {
            selectedItems.remove(items.get(position));
            if (selectedItems.size() == 0) {
                clearSelection();
            }
        }
    }

    @Override
    public void onPreviewClick(int position) {
        // Setting the flag makes the onResume after the preview skip the reload, so the list and
        // selection survive.
        GalleryActivity.shouldRefresh = true;
        startActivity(new Intent(getActivity(), PreviewActivity.class).putExtra(AppConstants.videoPathKey, items.get(position).getPath()));
    }

    @Override
    public void onEditClick(int position) {
        // Clearing the flag makes the next onResume reload the folder. Unlike the GIF tab, no
        // isGifKey extra is sent. Request code 29 returns to the activity, not this fragment.
        GalleryActivity.shouldRefresh = false;
        getActivity().startActivityForResult(new Intent(getActivity(), VideoFilterActivity.class)
                .putExtra(AppConstants.videoPathKey, items.get(position).getPath()), 29);
    }

    /**
     * Resets the selection list, the per-item flags, the adapter mode and the activity mode. It
     * uses adapter, so it is only usable after setupAdapter.
     */
    public void clearSelection() {
        selectedItems.clear();
        for (GalleryItem item : items) {
            item.setSelected(false);
        }
        adapter.setSelectionMode(false);
        ((GalleryActivity) getActivity()).setSelectionMode("Video",false);
    }

    /**
     * Touches only the in-memory list; no file is deleted here. The list is redrawn before
     * selection mode ends.
     */
    public void deleteSelected() {
        items.removeAll(selectedItems);
        adapter.notifyDataSetChanged();
        clearSelection();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with the view, and its progress dialog with it.
        if (loadTask != null) {
            // cancel(false) lets doInBackground finish but suppresses onPostExecute, which would
            // otherwise use views that are unbound just below.
            loadTask.cancel(false);
            loadTask.progressHud.dismiss();
        }
        // rvVideo and the other bound fields stay null until onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * A new task is created on every return to the foreground, and loadTask keeps only the newest.
     */
    public void onResume() {
        super.onResume();
        // no reload when coming back from a preview
        if (!GalleryActivity.shouldRefresh) {
            (loadTask = new VideoLoadTask()).execute(new Void[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class VideoLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created from the current activity in the constructor, so the task has to be built while
         * the fragment is attached.
         */
        KProgressHUD progressHud;

        VideoLoadTask() {
            this.progressHud = AppUtils.createProgressHud(getActivity());
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background load begins.
            this.progressHud.show();
        }

        public Void doInBackground(Void... params) {
            // items is filled here off the main thread and reaches the adapter only in
            // onPostExecute.
            loadFiles();
            return null;
        }

        /**
         * Runs on the main thread. setupAdapter must come before clearSelection. If the activity
         * is finishing, onDestroyView dismisses the HUD.
         */
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!getActivity().isFinishing()) {
                setupAdapter();
                clearSelection();
                progressHud.dismiss();
            }
        }
    }


}
