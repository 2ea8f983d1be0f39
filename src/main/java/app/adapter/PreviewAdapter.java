/*
 * Shows captured frames as thumbnails, each marked with start and end icons according to its own
 * flags, and reports a long press on a frame to the PreviewListener. Glide loads each frame's
 * bitmap. The adapter holds no selection state of its own; it only reads the flags of the
 * CapturedFrame data passed to setItems.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.listener.PreviewListener;
import app.main.gallery.model.CapturedFrame;

import com.bumptech.glide.Glide;
import com.sg.seldabex.R;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    private ArrayList<CapturedFrame> items = new ArrayList<>();
    private Context context;
    private PreviewListener listener;

    public PreviewAdapter(Context context, PreviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Returns true, so the long press is consumed and goes no further.
    private boolean onItemLongClick(int position, View view) {
        // Only long presses report the frame; a plain tap on a thumbnail has no listener here.
        listener.onItemSelected(position);
        return true;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        // The two flags are checked independently, so one frame can show start and end markers
        // together.
        if (items.get(position).isStart()) {
            holder.startIcon.setVisibility(View.VISIBLE);
        } else {
            holder.startIcon.setVisibility(View.GONE);
        }

        if (items.get(position).isEnd()) {
            holder.endIcon.setVisibility(View.VISIBLE);
        } else {
            holder.endIcon.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(items.get(position).getBitmap())
                .into(holder.thumbView);
        // The listener receives the position captured at bind time.
        holder.thumbView.setOnLongClickListener(v -> onItemLongClick(position, v));
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bitmaps, parent, false);
        return new PreviewViewHolder(view);
    }

    public void setItems(ArrayList<CapturedFrame> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbView;
        AppCompatImageView startIcon, endIcon;

        PreviewViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivPreview);
            startIcon = itemView.findViewById(R.id.ivStart);
            // The end marker's id comes from the common module's R class, not this app's, so the
            // inflated layout must contain a view with that id.
            endIcon = itemView.findViewById(com.common.module.R.id.ivEnd);
        }
    }
}
