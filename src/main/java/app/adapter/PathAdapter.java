/*
 * Shows image paths as a strip of thumbnails and reports taps by position to a PreviewListener.
 * Glide loads each path into the ivPreview view of the shared item_bitmaps layout. There is no
 * selection state, so binding only loads the image and attaches the tap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.listener.PreviewListener;

import com.bumptech.glide.Glide;
import com.sg.seldabex.R;

import java.util.ArrayList;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {

    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private PreviewListener listener;

    public PathAdapter(Context context, PreviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        listener.onItemSelected(position);
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {
        Glide.with(context)
                .load(items.get(position))
                .into(holder.thumbView);
        // The tapped position is sent as onItemSelected, with no change to the adapter's own
        // state.
        holder.thumbView.setOnClickListener(v -> onItemClick(position, v));
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It reuses the bitmap strip's layout but looks up only the preview image in it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bitmaps, parent, false);
        return new PathViewHolder(view);
    }

    /**
     * Replacing the list triggers a full refresh; the adapter keeps the caller's list itself.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PathViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbView;

        PathViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivPreview);
        }
    }
}
