/*
 * Puts one state-driven footer row after the rows of another adapter and uses it to drive paging
 * through a listener. Changes in the wrapped adapter are forwarded so the list recounts. getView
 * picks the footer view from the current state, and load hands the list last seen in getView to
 * the listener. The listener's owner answers with hasMore or setState, each of which notifies the
 * list. Each footer view is built once and then reused, so a state keeps the same row view across
 * redraws.
 */
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.framework.R;

/**
 * Wraps a list's adapter and adds a footer row that fetches the next page: in DONE it loads by
 * itself when it comes into sight (or waits for a tap after setAutoLoad(false)), in LOADING it
 * shows progress, in FAILED a tap retries; DISABLE (hasMore(false)) drops the row.
 * The footer shows only under a full first page: at least itemsOnPage rows, and at least one.
 */
public class LoadMoreAdapter extends BaseAdapter {

    protected final Context context;
    protected final ListAdapter wrapped;
    /**
     * Layout ids for the three footers; an id of 0 makes footer build a centred row in code
     * instead.
     */
    private final int clickLayout;
    private final int loadingLayout;
    private final int failedLayout;
    /**
     * Minimum wrapped row count before the footer may appear; e.g. with 20, a list of 19 rows
     * shows 19 rows and a list of 20 rows shows 21.
     */
    private final int itemsOnPage;

    /**
     * getView reads this to pick the footer; load sets LOADING directly without notifying, while
     * setState and hasMore also refresh the list.
     */
    protected LoadState mState = LoadState.DONE;
    /**
     * Footer views, one per state, each created on first use and kept for the adapter's lifetime.
     */
    protected View clickView;
    protected View loadingView;
    protected View failedView;

    private OnLoadMoreListener listener;
    private boolean autoLoad = true;
    /**
     * The list the footer was last drawn in, captured in getView and passed to the listener; it is
     * null until the footer has been drawn once inside an AdapterView.
     */
    private AdapterView<?> adapterView;

    public LoadMoreAdapter(Context context, ListAdapter wrapped, int itemsOnPage) {
        this(context, wrapped, 0, 0, 0, itemsOnPage);
    }

    /** Layout ids of 0 take the plain footers of this class. */
    public LoadMoreAdapter(Context context, ListAdapter wrapped, int clickLayout, int loadingLayout,
            int failedLayout, int itemsOnPage) {
        this.context = context;
        this.wrapped = wrapped;
        this.clickLayout = clickLayout;
        this.loadingLayout = loadingLayout;
        this.failedLayout = failedLayout;
        this.itemsOnPage = itemsOnPage;
        // The list observes only this wrapper, so the wrapped adapter's notifications are
        // forwarded to make it re-read getCount when rows change.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /** The answer to a load: more pages offer the footer again, none remove it. */
    public void hasMore(boolean hasMore) {
        setState(hasMore ? LoadState.DONE : LoadState.DISABLE);
    }

    public void setState(LoadState state) {
        mState = state;
        // Notifying makes the list redraw the footer with the view for the new state, or drop the
        // footer row under DISABLE.
        notifyDataSetChanged();
    }

    public LoadState getState() {
        return mState;
    }

    private boolean hasFooter() {
        int count = wrapped.getCount();
        // count > 0 keeps the footer off an empty list even when itemsOnPage is 0 or negative.
        return mState != LoadState.DISABLE && count > 0 && count >= itemsOnPage;
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the wrapped count are the footer, which has no item (null) and no
        // id (-1).
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // View type IGNORE keeps the footer views out of the list's recycler, so the cached
        // footers are never handed to the wrapped adapter as a convertView.
        return position < wrapped.getCount() ? wrapped.getItemViewType(position)
                : AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the footer row is disabled, which makes the list ask isEnabled position by
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer is never an enabled list item; taps reach it only through the click listener
        // set on its own view.
        return position < wrapped.getCount() && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < wrapped.getCount()) {
            return wrapped.getView(position, convertView, parent);
        }
        // Remembers the hosting list so load can pass it on; a parent that is not an AdapterView
        // leaves the earlier one in place.
        if (parent instanceof AdapterView) {
            adapterView = (AdapterView<?>) parent;
        }
        switch (mState) {
            case LOADING:
                return loadingView(parent);
            case FAILED:
                return failedView(parent);
            default:
                // In DONE with auto-load on, drawing the footer is the trigger: it shows progress
                // at once and starts the load, so scrolling the footer into view fetches the next
                // page without a tap.
                if (autoLoad) {
                    View view = loadingView(parent);
                    load();
                    return view;
                }
                // With auto-load off, DONE shows the tap row, which starts the load through
                // loadOnClick.
                return clickView(parent);
        }
    }

    /** Asks the listener for the next page, showing progress until the answer. */
    private void load() {
        // The state is set before the listener runs, so a listener that answers at once with
        // hasMore or setState replaces LOADING rather than being overwritten by it.
        mState = LoadState.LOADING;
        if (listener != null) {
            listener.onLoad(adapterView);
        }
    }

    private final View.OnClickListener loadOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // load does not notify, so a tap must do it here to swap the tap or retry row for the
            // loading row.
            load();
            notifyDataSetChanged();
        }
    };

    private View clickView(ViewGroup parent) {
        if (clickView == null) {
            clickView = footer(parent, clickLayout, R.string.pub_fw_load_more, false);
            clickView.setOnClickListener(loadOnClick);
        }
        return clickView;
    }

    private View loadingView(ViewGroup parent) {
        if (loadingView == null) {
            loadingView = footer(parent, loadingLayout, R.string.pub_pat_loading, true);
        }
        return loadingView;
    }

    private View failedView(ViewGroup parent) {
        if (failedView == null) {
            failedView = footer(parent, failedLayout, R.string.pub_fw_load_failed, false);
            failedView.setOnClickListener(loadOnClick);
        }
        return failedView;
    }

    private View footer(ViewGroup parent, int layout, int text, boolean progress) {
        if (layout != 0) {
            // A custom layout is used as it is; the text and progress arguments apply only to the
            // built-in row.
            return LayoutInflater.from(context).inflate(layout, parent, false);
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 14 dp of padding in pixels; e.g. at density 2.0 this is 28 px, and the label gets half
        // of it, 14 px, on its left to set it apart from the spinner.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        if (progress) {
            row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        }
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(pad / 2, 0, 0, 0);
        row.addView(label);
        return row;
    }
}
