/*
 * Lists the files in AppConstants.gifDir, skipping names that start with "boomerang", and lets the
 * hosting GalleryActivity preview, edit or select them. Each onResume starts a GifLoadTask unless
 * GalleryActivity.shouldRefresh is set. The task builds items off the main thread, then on the
 * main thread creates a new adapter and resets selection. The selection lives in selectedItems,
 * which the activity reaches through clearSelection and deleteSelected, and its mode is reported
 * to the activity under the tag "Gif".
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

public class GifFragment extends Fragment implements GalleryListener {
    @BindView(R.id.rvGif)
    CustomRecyclerView rvGif;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.llEmptyGif)
    LinearLayout llEmptyGif;
    private GalleryAdapter adapter;
    private Unbinder unbinder;
    /**
     * The latest load; it is cancelled when the view goes, and onResume starts a new one.
     */
    private GifLoadTask loadTask;

    /**
     * Filled by loadFiles on the worker thread and handed to the adapter afterwards; every
     * position received from the adapter callbacks indexes into this list.
     */
    private ArrayList<GalleryItem> items = new ArrayList<>();


    /**
     * Public so the host activity can read the selection; it holds the same GalleryItem objects as
     * items, which is what lets removeAll in deleteSelected find them.
     */
    public ArrayList<GalleryItem> selectedItems = new ArrayList<>();

    @OnClick(R.id.ivEmptyGif)
    public void onViewClicked(View view) {
        if (view.getId()==R.id.ivEmptyGif)
            checkPermissionAndOpen();
    }

    /**
     * The host must be a GalleryActivity, or these casts throw ClassCastException. With camera
     * permission granted the camera opens for "Gif"; without it the activity requests permission
     * with the same tag.
     */
    private void checkPermissionAndOpen(){
        if (PermissionUtils.hasPermissions(getActivity(), ((BaseActivity) getActivity()).cameraPermissions)) {
            ((GalleryActivity) getActivity()).openCamera("Gif");
        }else{
            ((GalleryActivity) getActivity()).requestCameraPermission("Gif");
        }
    }

    /**
     * Runs on the AsyncTask worker thread. Clearing first keeps repeated loads from stacking
     * entries. A missing directory, one that listFiles cannot read (null) or an empty one leaves
     * items empty, so the empty view shows.
     */
    private void loadFiles() {
        items.clear();
        File dir = new File(AppConstants.gifDir);
        if (dir.exists() && dir.listFiles() != null && dir.listFiles().length != 0) {
            for (File file : dir.listFiles()) {
                // leave out boomerang clips
                if (!file.getName().startsWith("boomerang")) {
                    // Decoding a frame from each clip is slow, which is why loading runs off the
                    // main thread.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                    GalleryItem item = new GalleryItem();
                    item.setPath(file.getPath());
                    item.setThumbnail(thumb);
                    items.add(item);
                }
            }
        }
    }

    /**
     * Builds a new adapter on every load instead of updating the previous one, and gives it the
     * list that loadFiles just filled.
     */
    private void setupAdapter() {
        rvGif.setEmptyView(llEmptyViewMain);
        adapter = new GalleryAdapter(getActivity(), this);
        rvGif.setAdapter(adapter);
        llEmptyGif.setVisibility(View.VISIBLE);
        adapter.setItems(items);
    }

    /**
     * A long press starts selection with exactly this item and drops any earlier selection.
     */
    @Override
    public void onItemClick(int position) {
        // The position indexes items directly, so it has to match the list that the adapter was
        // given.
        selectedItems.clear();
        selectedItems.add(items.get(position));
        ((GalleryActivity) getActivity()).setSelectionMode("Gif",true);

    }

    @Override
    public void onSelectionChanged(int position, boolean checked) {
        // Unchecking the last selected item leaves selection mode through clearSelection. For
        // example, with two items selected, unchecking one keeps the mode and unchecking the
        // second ends it.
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
        // Setting the flag makes the onResume that follows the preview skip the reload, so the
        // current list and selection stay as they were.
        GalleryActivity.shouldRefresh = true;
        startActivity(new Intent(getActivity(), PreviewActivity.class).putExtra(AppConstants.videoPathKey, items.get(position).getPath()));
    }

    @Override
    public void onEditClick(int position) {
        // Clearing the flag makes the next onResume list the folder again. Request code 29 is
        // started on the activity, so the result is delivered to the activity's onActivityResult,
        // not to this fragment.
        GalleryActivity.shouldRefresh = false;
        getActivity().startActivityForResult(new Intent(getActivity(), VideoFilterActivity.class)
                .putExtra(AppConstants.videoPathKey, items.get(position).getPath())
                .putExtra(AppConstants.isGifKey, true), 29);
    }

    /**
     * Resets the per-item flags, the adapter's mode and the activity's mode. It dereferences
     * adapter, so it must not be called before setupAdapter has run.
     */
    public void clearSelection() {
        selectedItems.clear();
        for (GalleryItem item : items) {
            item.setSelected(false);
        }
        adapter.setSelectionMode(false);
        ((GalleryActivity) getActivity()).setSelectionMode("Gif",false);
    }

    /**
     * Changes only the in-memory list; this method deletes nothing on disk. The list is redrawn
     * before selection mode is left.
     */
    public void deleteSelected() {
        items.removeAll(selectedItems);
        adapter.notifyDataSetChanged();
        clearSelection();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        this.unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with the view, and its progress dialog with it.
        if (loadTask != null) {
            // cancel(false) lets doInBackground finish but stops onPostExecute from running, so
            // the task never touches views that have been unbound.
            loadTask.cancel(false);
            loadTask.progressHud.dismiss();
        }
        // From here until onCreateView binds again, rvGif and the other bound fields are null.
        this.unbinder.unbind();
    }

    /**
     * A new task is created each time the fragment comes back to the foreground, and loadTask
     * keeps only the newest one.
     */
    public void onResume() {
        super.onResume();
        // no reload when coming back from a preview
        if (!GalleryActivity.shouldRefresh) {
            (loadTask = new GifLoadTask()).execute(new Void[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class GifLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built in the constructor from the current activity, so the task has to be created while
         * the fragment is attached.
         */
        KProgressHUD progressHud;

        GifLoadTask() {
            this.progressHud = AppUtils.createProgressHud(getActivity());
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background load begins.
            this.progressHud.show();
        }

        public Void doInBackground(Void... params) {
            // items is filled here off the main thread and is only passed to the adapter in
            // onPostExecute.
            loadFiles();
            return null;
        }

        /**
         * Runs on the main thread. setupAdapter must come before clearSelection, which uses
         * adapter. If the activity is finishing, onDestroyView dismisses the HUD.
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
