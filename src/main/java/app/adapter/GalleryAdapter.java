/*
 * Shows gallery items as a grid of thumbnails, with play and edit icons and the same long-press
 * selection mode as the burst list. Items with a precomputed thumbnail bitmap show it with a play
 * icon; other items have their path loaded through Glide. Taps, long presses and edit taps all go
 * to the GalleryListener. Selection flags are kept in the GalleryItem objects so each rebind can
 * redraw the markers.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.listener.GalleryListener;
import app.main.gallery.model.GalleryItem;

import com.bumptech.glide.Glide;
import com.sg.seldabex.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private ArrayList<GalleryItem> items = new ArrayList<>();
    private boolean selectionMode = false;
    private Context context;
    private GalleryListener listener;

    public GalleryAdapter(Context context, GalleryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Toggling follows the marker's visibility on this holder, then keeps the item's flag and the
     * listener in step. No refresh is done, so only this cell changes.
     */
    private void onItemClick(GalleryViewHolder holder, int position, View view) {
        if (selectionMode) {
            if (holder.selectedIcon.getVisibility() == View.VISIBLE) {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
                items.get(position).setSelected(false);
                listener.onSelectionChanged(position, false);
            } else {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                items.get(position).setSelected(true);
                listener.onSelectionChanged(position, true);
            }
        } else {
            listener.onPreviewClick(position);
        }
    }

    // Returns true, so the long press is consumed and goes no further.
    private boolean onItemLongClick(GalleryViewHolder holder, int position, View view) {
        // Entering selection mode clears every other item's flag, so a long press always starts a
        // fresh single selection, even in the middle of a selection.
        selectionMode = true;
        holder.selectedIcon.setVisibility(View.VISIBLE);
        for (GalleryItem item : items) item.setSelected(false);
        items.get(position).setSelected(true);
        // The listener gets onItemClick for the long press, then the full refresh shows markers on
        // all cells.
        listener.onItemClick(position);
        notifyDataSetChanged();
        return true;
    }

    private void onEditClick(int position, View view) {
        // Edit taps are ignored while selecting, so the edit action reaches the listener only in
        // normal mode.
        if (!selectionMode) listener.onEditClick(position);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // A null thumbnail decides the branch: such items are loaded from their path with the play
        // icon hidden.
        if (items.get(position).getThumbnail() == null) {
            holder.playIcon.setVisibility(View.GONE);
            Glide.with(context)
                    .load(items.get(position).getPath())
                    .into(holder.thumbView);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            // The precomputed bitmap is set directly, without Glide; a load still pending for an
            // earlier image in this holder is cleared first, so it cannot replace the bitmap.
            Glide.with(context).clear(holder.thumbView);
            holder.thumbView.setImageBitmap(items.get(position).getThumbnail());
        }

        // During selection, unselected items get an INVISIBLE marker so the space is kept; outside
        // selection the marker is GONE.
        if (selectionMode) {
            if (items.get(position).isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // Clicks are attached to the whole item view, so a tap anywhere in the cell counts; the
        // edit icon has its own listener for edit taps.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, position, v));
        holder.editIcon.setOnClickListener(v -> onEditClick(position, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    /**
     * Leaving selection mode does not clear the items' selected flags, so they show again if the
     * mode is turned back on.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<GalleryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbView;
        AppCompatImageView editIcon, playIcon, selectedIcon;

        GalleryViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivThumb);
            editIcon = itemView.findViewById(R.id.ivEdit);
            playIcon = itemView.findViewById(R.id.ivPlay);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
        }
    }
}
