/*
 * Keeps the grid and a separate empty view in step once an empty view is set. Every adapter swap,
 * empty-view change, or item change, insert or remove runs one count check, which makes just one
 * of the two visible. setAdapter moves the observer from the old adapter to the new one, so only
 * the current adapter drives the switch. showEmptyMessage fills the empty view by searching its
 * tree.
 */
package com.common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A three-column grid that shows its empty view instead of itself while the adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {
    private static final int SPAN_COUNT = 3;

    /**
     * Null until setEmptyView is called; while it is null, updateEmptyView changes nothing.
     */
    private View emptyView;

    /**
     * Moves and in-place range changes are not handled because they cannot change the item count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Runs after super, so this grid replaces any layout manager that the XML attributes
        // created.
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistered first so that changes to the old adapter no longer toggle this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // A null adapter counts as empty and shows the empty view.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Writes the text into the empty view's first TextView and shows its first ProgressBar only
     * when showProgress is set.
     */
    public void showEmptyMessage(String message, boolean showProgress) {
        TextView textView = findChild(emptyView, TextView.class);
        if (textView != null) {
            textView.setText(message);
        }
        ProgressBar progressBar = findChild(emptyView, ProgressBar.class);
        if (progressBar != null) {
            progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        }
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // For example, 0 items gives empty true, so the empty view becomes VISIBLE and this list
        // GONE; 5 items gives the reverse.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * Depth-first search: the view itself is checked before its children, in child order. Returns
     * the first match, or null when nothing matches, as for a null view.
     */
    private static <T extends View> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findChild(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
