// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview), which is not served here; only the members the app calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView that keeps a current item in its centre. The first and last items get
 * side offsets so that they, too, can reach the centre. A scroll that settles on another item,
 * scrollToPosition and the first layout after setAdapter make it current and tell the
 * OnItemChangedListeners (after layout; the holder is null when the item has no view).
 */
public class DiscreteScrollView extends RecyclerView {

    private final List<OnItemChangedListener<?>> onItemChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper;
    private int currentItem = 0;
    private boolean changePending = true;

    public DiscreteScrollView(Context context) {
        super(context);
        init(context);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new EdgeOffsets());
        setSlideOnFling(false);
    }

    /**
     * With slide on fling a fling may pass over several items; without it, it moves one item.
     */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.remove(listener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        currentItem = 0;
        changePending = true;
        super.setAdapter(adapter);
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        changePending = true;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changePending && getAdapter() != null && currentItem < getAdapter().getItemCount()) {
            changePending = false;
            ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
            if (holder != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), holder.itemView);
                scrollBy(distance[0], distance[1]);
            }
            notifyCurrentItemChanged(holder, currentItem);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(getLayoutManager());
            int position = snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
            if (position != NO_POSITION && position != currentItem) {
                currentItem = position;
                notifyCurrentItemChanged(getChildViewHolder(snapView), position);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyCurrentItemChanged(@Nullable ViewHolder holder, int position) {
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    /**
     * Pads the first item on the left and the last on the right by half the free width, so that
     * each can be centred.
     */
    private static class EdgeOffsets extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int last = state.getItemCount() - 1;
            if (position == 0 || position == last) {
                int offset = Math.max(0, (parent.getWidth() - itemWidth(view, parent)) / 2);
                outRect.left = position == 0 ? offset : 0;
                outRect.right = position == last ? offset : 0;
            }
        }

        private int itemWidth(View view, RecyclerView parent) {
            int width = view.getLayoutParams().width;
            if (width == LayoutParams.MATCH_PARENT) {
                return parent.getWidth();
            }
            if (width >= 0) {
                return width;
            }
            if (view.getMeasuredWidth() == 0) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
            }
            return view.getMeasuredWidth();
        }
    }
}
