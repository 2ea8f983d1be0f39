/*
 * Shows burst groups as thumbnails, each with its shot count, and supports a selection mode
 * entered by long press. Outside selection mode a tap asks the GalleryListener for a preview;
 * inside it, a tap toggles that item's selected flag and reports the change. Selection state lives
 * in the BurstItem objects and the selectionMode flag, and every bind reads both to pick the
 * marker's visibility.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.listener.GalleryListener;
import app.main.gallery.model.BurstItem;

import com.bumptech.glide.Glide;
import com.sg.seldabex.R;

import java.util.ArrayList;

public class BurstAdapter extends RecyclerView.Adapter<BurstAdapter.BurstViewHolder> {

    private ArrayList<BurstItem> items = new ArrayList<>();
    private boolean selectionMode = false;
    private Context context;
    private GalleryListener listener;

    public BurstAdapter(Context context, GalleryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * In selection mode the toggle reads the marker's current visibility rather than the item's
     * flag. It then updates icon, flag and listener together for this holder only, without a full
     * refresh.
     */
    private void onItemClick(BurstViewHolder holder, int position, View view) {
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
    private boolean onItemLongClick(BurstViewHolder holder, int position, View view) {
        // A long press always enters selection mode and selects this item alone, even if it was
        // already selected.
        selectionMode = true;
        holder.selectedIcon.setVisibility(View.VISIBLE);
        for (BurstItem item : items) item.setSelected(false);
        items.get(position).setSelected(true);
        // After the flags are reset, the listener hears onItemClick rather than
        // onSelectionChanged, and the full refresh then redraws every marker from the new flags.
        listener.onItemClick(position);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public void onBindViewHolder(BurstViewHolder holder, int position) {
        holder.editIcon.setVisibility(View.GONE);
        holder.countText.setVisibility(View.VISIBLE);
        // The badge shows how many paths the burst holds; for example, 5 paths gives "5".
        holder.countText.setText(String.valueOf(items.get(position).getPaths().size()));

        // The first path serves as the cover, so every BurstItem must have at least one path or
        // get(0) throws.
        Glide.with(context)
                .load(items.get(position).getPaths().get(0))
                .into(holder.thumbView);

        if (selectionMode) {
            if (items.get(position).isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the marker's space in selection mode, while GONE below removes
                // it entirely outside that mode.
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.thumbView.setOnClickListener(v -> onItemClick(holder, position, v));
        holder.thumbView.setOnLongClickListener(v -> onItemLongClick(holder, position, v));
    }

    @Override
    public BurstViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_gallery, parent, false);
        return new BurstViewHolder(view);
    }

    /**
     * Turning the mode off only hides markers; the items' selected flags are left as they were.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it reach
     * this adapter's items.
     */
    public void setItems(ArrayList<BurstItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class BurstViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbView;
        AppCompatImageView editIcon, selectedIcon;
        AppCompatTextView countText;

        BurstViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivThumb);
            editIcon = itemView.findViewById(R.id.ivEdit);
            countText = itemView.findViewById(R.id.tvBurstCount);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
        }
    }
}
