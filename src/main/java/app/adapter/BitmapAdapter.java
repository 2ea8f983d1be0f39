/*
 * Shows a list of in-memory bitmaps as thumbnails with a single selected item, marked by an icon.
 * Glide loads each bitmap into its cell. Tapping a cell stores its position, reports it to the
 * BitmapListener and rebinds the whole list so the marker moves. setBitmaps replaces the data and
 * must be called before anything appears, since the list starts empty.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.listener.BitmapListener;

import com.bumptech.glide.Glide;
import com.sg.seldabex.R;

import java.util.ArrayList;

public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.BitmapViewHolder> {

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private Context context;
    private BitmapListener listener;
    /**
     * Starts at 0, so the first bitmap is marked before any tap.
     */
    private int selectedPosition = 0;

    public BitmapAdapter(Context context, BitmapListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        this.selectedPosition = position;
        listener.onBitmapSelected(position);
        // A full refresh is needed because the old selected cell must hide its marker as well as
        // the new one show it.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BitmapViewHolder holder, int position) {
        Glide.with(context)
                .load(bitmaps.get(position))
                .into(holder.thumbView);

        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // The listener captures the position from this bind; each full refresh rebinds it with the
        // current one.
        holder.thumbView.setOnClickListener(v -> onItemClick(position, v));
    }

    @Override
    public BitmapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bitmaps, parent, false);
        return new BitmapViewHolder(view);
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class BitmapViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbView, selectedIcon;

        BitmapViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivPreview);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
        }
    }
}
