/*
 * Binds each ad in the list to a holder that caches its logo and name views, fills them through
 * CommonUtils.loadImageFromPath, and attaches a click listener on each bind. setItems can swap the
 * list reference, which redraws every row.
 */
package com.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.model.AdsOfThisCategory;
import com.common.module.utils.CommonUtils;
import com.sg.seldabex.R;

import java.util.List;

/**
 * Grid of the server's ads, each shown as its app logo and name. A tap hands the ad to
 * onItemClick, which the screen that lists them implements.
 */
public abstract class AdvertiseAdapter extends RecyclerView.Adapter<AdvertiseAdapter.AdViewHolder> {

    private Context context;
    /**
     * Shared with the caller, so changes the caller makes show only after a notify call.
     */
    private List<AdsOfThisCategory> items;

    public AdvertiseAdapter(Context context, List<AdsOfThisCategory> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemClick(int position, AdsOfThisCategory ad);

    /**
     * Keeps the caller's list without copying it.
     */
    public void setItems(List<AdsOfThisCategory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_advertise, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        AdsOfThisCategory ad = items.get(position);
        CommonUtils.loadImageFromPath(holder.logoView, ad.getAppLogo(), ad.getAppName(), holder.nameView, context);
        // The position is read at click time, not bind time, so the ad passed matches the holder's
        // current place in the list.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), items.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views once per holder, so binding does not search the layout again.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView logoView;
        AppCompatTextView nameView;

        AdViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.ivAdLogo);
            nameView = itemView.findViewById(R.id.tvAdName);
        }
    }
}
