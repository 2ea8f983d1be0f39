/*
 * Lists the photo bursts saved in the burst directory, one item per burst index, grouping files
 * named "burst<index>-…". The user can preview, select and delete them, or open the camera from
 * the empty view. Every resume starts a background task that builds a new list from disk. Back on
 * the main thread, the task swaps that list into bursts, rebuilds the adapter and clears the
 * selection. The host must be a GalleryActivity that is also a BaseConsentActivity, since the
 * fragment casts to both.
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
import androidx.fragment.app.FragmentActivity;

import app.adapter.BurstAdapter;
import app.main.gallery.listener.GalleryListener;
import app.main.gallery.model.BurstItem;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.PermissionUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;
import com.sg.seldabex.R;
import com.sg.seldabex.activities.BaseConsentActivity;
import com.sg.seldabex.activities.BurstImagePreviewActivity;
import com.sg.seldabex.activities.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class BurstFragment extends Fragment implements GalleryListener {

    /**
     * Replaced as a whole when a load finishes, and removed from in place by deleteSelected.
     * Adapter positions index into this list.
     */
    private ArrayList<BurstItem> bursts = new ArrayList<>();

    @BindView(R.id.rvBurst)
    CustomRecyclerView rvBurst;
    public ArrayList<BurstItem> selectedBursts = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * The latest load; it is cancelled when the view goes, and onResume starts a new one.
     */
    private LoadBurstsTask loadTask;
    private BurstAdapter adapter;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.llEmptyBurst)
    LinearLayout llEmptyBurst;
    /**
     * Set in onCreateView. loadBurstFiles reads it on the background thread to get the highest
     * burst index.
     */
    private AppPref appPref;

    /**
     * Opens the camera in "Burst" mode if camera permissions are granted; otherwise it asks the
     * activity to request them.
     */
    private void openBurstTab() {
        FragmentActivity context = getActivity();
        if (PermissionUtils.hasPermissions(context, ((BaseConsentActivity) getActivity()).cameraPermissions)) {
            ((GalleryActivity) getActivity()).openCamera("Burst");
        } else {
            ((GalleryActivity) getActivity()).requestCameraPermission("Burst");
        }
    }

    /**
     * Reads appPref, which is set in onCreateView, so this must run after view creation. The list
     * is built apart from the shown one, which the adapter and taps read until the task swaps it in.
     */
    private ArrayList<BurstItem> loadBurstFiles() {
        ArrayList<BurstItem> bursts = new ArrayList<>();
        File dir = new File(AppConstants.burstDir);
        if (dir.exists() && dir.listFiles() != null) {
            if (dir.listFiles().length != 0) {
                File[] files = dir.listFiles();
                // Files are collected in array order, so this sort fixes the order of paths inside
                // each burst.
                AppUtils.sortByModified(files);

                // Group the files of each burst by their "burst<index>-" name prefix
                for (int i = 0; i <= appPref.getValue("BURST_COUNT", -1); i++) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (File file : files) {
                        // The trailing dash keeps prefix burst1- from matching burst10- files.
                        if (file.getName().startsWith("burst" + i + "-")) {
                            paths.add(file.getPath());
                        }
                    }
                    // An index whose files are all gone produces no item.
                    if (!paths.isEmpty()) {
                        BurstItem item = new BurstItem();
                        item.setName("burst" + i);
                        item.setPaths(paths);
                        bursts.add(item);
                    }

                }
            }
        }
        return bursts;
    }

    /**
     * A new adapter is built on every load, and llEmptyBurst is made visible whatever the list
     * holds.
     */
    private void setupAdapter() {
        rvBurst.setEmptyView(llEmptyViewMain);
        adapter = new BurstAdapter(getActivity(), this);
        rvBurst.setAdapter(adapter);
        llEmptyBurst.setVisibility(View.VISIBLE);
        adapter.setItems(bursts);
    }

    @Override
    public void onItemClick(int pos) {
        // A long press starts a fresh selection holding only this item.
        selectedBursts.clear();
        selectedBursts.add(bursts.get(pos));
        ((GalleryActivity) getActivity()).setSelectionMode("Burst", true);
    }

    /**
     * Editing is not offered for bursts; the callback does nothing.
     */
    @Override
    public void onEditClick(int pos) {
    }

    /**
     * Adds or removes one item. When the last selected item is removed, clearSelection leaves
     * selection mode.
     */
    @Override
    public void onSelectionChanged(int pos, boolean isSelected) {
        if (isSelected) {
            selectedBursts.add(bursts.get(pos));
            return;
        }
        selectedBursts.remove(bursts.get(pos));
        if (selectedBursts.size() == 0)
            clearSelection();
    }

    @Override
    public void onPreviewClick(int pos) {
        // This fragment's onResume reloads whether or not this flag is set.
        GalleryActivity.shouldRefresh = true;
        startActivity(new Intent(getActivity(), BurstImagePreviewActivity.class).putExtra(AppConstants.listBitmapKey, bursts.get(pos).getPaths()));
    }

    /**
     * Resets the selection list and every item's flag, then ends selection mode in the adapter and
     * the activity. It needs the adapter from setupAdapter.
     */
    public void clearSelection() {
        selectedBursts.clear();
        for (BurstItem item : bursts) {
            item.setSelected(false);
        }
        adapter.setSelectionMode(false);
        ((GalleryActivity) getActivity()).setSelectionMode("Burst", false);
    }

    /**
     * Only the in-memory list changes here. removeAll has to run while selectedBursts still holds
     * the items.
     */
    public void deleteSelected() {
        bursts.removeAll(selectedBursts);
        adapter.notifyDataSetChanged();
        clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_burst, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must be set before onResume starts the task that reads it.
        appPref = AppPref.getInstance(getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with the view.
        if (loadTask != null) {
            // cancel(false) lets the scan finish but skips onPostExecute, so no code touches
            // unbound views.
            loadTask.cancel(false);
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
            (loadTask = new LoadBurstsTask()).execute();
    }

    @OnClick(R.id.ivEmptyBurst)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ivEmptyBurst) {
            openBurstTab();
        }
    }

    /**
     * Inner class so it can call loadBurstFiles and reach the fragment's views, hence the lint
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadBurstsTask extends AsyncTask<Void, Void, ArrayList<BurstItem>> {

        @Override
        protected ArrayList<BurstItem> doInBackground(Void... voids) {
            return loadBurstFiles();
        }

        @Override
        protected void onPostExecute(ArrayList<BurstItem> loaded) {
            super.onPostExecute(loaded);
            FragmentActivity activity = getActivity();
            // The task is cancelled with the view, so the fragment is still attached here.
            Objects.requireNonNull(activity);
            if (!activity.isFinishing()) {
                // The new list is assigned before setupAdapter hands it to the adapter and before
                // clearSelection resets its items.
                bursts = loaded;
                setupAdapter();
                clearSelection();
            }
        }
    }
}
