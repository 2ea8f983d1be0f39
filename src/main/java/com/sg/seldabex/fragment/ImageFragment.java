/*
 * Lists every file in AppConstants.imagesDir as a gallery and lets the hosting GalleryActivity
 * preview, edit or select them. Each onResume starts an ImageLoadTask unless
 * GalleryActivity.shouldRefresh is set. The task builds items in the background, then on the main
 * thread creates a new adapter and resets selection. The selection is kept in selectedItems, which
 * the activity drives through clearSelection and deleteSelected, and its mode is reported to the
 * activity under the tag "Image".
 */
package com.sg.seldabex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.sg.seldabex.activities.ImageEditActivity;
import com.sg.seldabex.activities.PreviewActivity;
import com.sg.seldabex.activities.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment implements GalleryListener {
    @BindView(R.id.rvImages)
    CustomRecyclerView rvImages;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.llEmptyImage)
    LinearLayout llEmptyImage;
    private GalleryAdapter adapter;
    /**
     * Filled by loadFiles on the worker thread; adapter callback positions index into it.
     */
    private ArrayList<GalleryItem> items = new ArrayList<>();
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;
    /**
     * The latest load; it is cancelled when the view goes, and onResume starts a new one.
     */
    private ImageLoadTask loadTask;
    /**
     * Public so the host activity can read the selection; it shares GalleryItem objects with
     * items, so removeAll in deleteSelected matches them.
     */
    public ArrayList<GalleryItem> selectedItems = new ArrayList<>();


    @OnClick(R.id.ivEmptyImg)
    public void onViewClicked(View view) {
        if (view.getId()==R.id.ivEmptyImg)
            checkPermissionAndOpen();
    }

    /**
     * The host must be a GalleryActivity, or the casts throw. With camera permission the camera
     * opens for "Image"; otherwise permission is requested under the same tag.
     */
    private void checkPermissionAndOpen(){
        if (PermissionUtils.hasPermissions(getActivity(), ((BaseActivity) getActivity()).cameraPermissions)) {
            ((GalleryActivity) getActivity()).openCamera("Image");
        }else{
            ((GalleryActivity) getActivity()).requestCameraPermission("Image");
        }
    }


    /**
     * Runs on the worker thread and takes every file in the folder, with no filtering by name.
     * Only a path is set, with no thumbnail. A missing, unreadable (listFiles returns null) or
     * empty directory leaves items empty, so the empty view shows.
     */
    private void loadFiles() {
        items.clear();
        File dir = new File(AppConstants.imagesDir);
        if (dir.exists() && dir.listFiles() != null && dir.listFiles().length != 0) {
            for (File file : dir.listFiles()) {
                GalleryItem item = new GalleryItem();
                item.setPath(file.getPath());
                items.add(item);
            }
        }
    }

    /**
     * Creates a new adapter on every load and gives it the freshly filled list.
     */
    private void setupAdapter() {
        rvImages.setEmptyView(llEmptyViewMain);
        adapter = new GalleryAdapter(getActivity(), this);
        rvImages.setAdapter(adapter);
        llEmptyImage.setVisibility(View.VISIBLE);
        adapter.setItems(items);
    }

    /**
     * A long press starts selection with this item alone and replaces any earlier selection.
     */
    @Override
    public void onItemClick(int position) {
        // The position has to match items, because the adapter was given that same list.
        selectedItems.clear();
        selectedItems.add(items.get(position));
        ((GalleryActivity) getActivity()).setSelectionMode("Image",true);
    }

    @Override
    public void onSelectionChanged(int position, boolean checked) {
        // Unchecking the last selected item leaves selection mode through clearSelection; with
        // three items selected, the mode ends only after the third is unchecked.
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
        // Setting the flag makes the onResume after the preview skip the reload and keep the list
        // and selection.
        GalleryActivity.shouldRefresh = true;
        startActivity(new Intent(getActivity(), PreviewActivity.class).putExtra(AppConstants.imagePathKey, items.get(position).getPath()));
    }

    @Override
    public void onEditClick(int position) {
        // Clearing the flag makes the next onResume reload the folder. The request is started on
        // the activity, so request code 29 returns to the activity's onActivityResult.
        GalleryActivity.shouldRefresh = false;
        getActivity().startActivityForResult(new Intent((GalleryActivity) getActivity(), ImageEditActivity.class)
                .putExtra(AppConstants.imagePathKey, items.get(position).getPath())
                .putExtra(AppConstants.isCamKey, true), 29);
    }

    /**
     * Clears the selection list, the per-item flags, the adapter mode and the activity mode. It
     * needs adapter, so setupAdapter must have run first.
     */
    public void clearSelection() {
        selectedItems.clear();
        for (GalleryItem item : items) {
            item.setSelected(false);
        }
        adapter.setSelectionMode(false);
        ((GalleryActivity) getActivity()).setSelectionMode("Image",false);
    }

    /**
     * Updates only the in-memory list; no file is removed here. The list is redrawn before
     * selection mode ends.
     */
    public void deleteSelected() {
        items.removeAll(selectedItems);
        adapter.notifyDataSetChanged();
        clearSelection();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with the view, and its progress dialog with it.
        if (loadTask != null) {
            // cancel(false) lets the background work finish but prevents onPostExecute, so the
            // task never touches unbound views.
            loadTask.cancel(false);
            loadTask.progressHud.dismiss();
        }
        // Until the next onCreateView, rvImages and the other bound fields are null.
        unbinder.unbind();
    }

    /**
     * Each return to the foreground creates a new task, and loadTask holds only the newest one.
     */
    public void onResume() {
        super.onResume();
        // no reload when coming back from a preview
        if (!GalleryActivity.shouldRefresh) {
            (loadTask = new ImageLoadTask()).execute(new Void[0]);
        }

    }

    @SuppressLint("StaticFieldLeak")
    class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in the constructor from the current activity, so the task must be built while
         * the fragment is attached.
         */
        KProgressHUD progressHud;

        ImageLoadTask() {
            progressHud = AppUtils.createProgressHud(getActivity());
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background load starts.
            progressHud.show();
        }

        public Void doInBackground(Void... params) {
            // Fills items off the main thread; the adapter receives the list only in
            // onPostExecute.
            loadFiles();
            return null;
        }

        /**
         * Runs on the main thread. setupAdapter precedes clearSelection because clearSelection
         * needs adapter. If the activity is finishing, onDestroyView dismisses the HUD.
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
