/*
 * Shows invoice-title suggestions and colors the keyword's characters inside each name. setData
 * stores the keyword and items and scrolls back to the top. bindViewHolder colors every occurrence
 * of each keyword character, and on a ListView parent it attaches a scroll listener that hides the
 * keyboard and calls UCEditInvoiceActivity.showCompleteState. The ListView reference is learned
 * during binding, so setData can reset the scroll only after at least one row has been bound.
 */
package com.lantalio.atom.uc.access.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditInvoiceActivity;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InvoiceSuggestionAdapter extends BaseListAdapter<InvoiceSuggestionResult.InvoiceSuggestionBean>
        implements Filterable {

    /**
     * Must be an Activity, because the scroll listener casts it to one to hide the keyboard.
     */
    private Context context;
    /**
     * Stays null until a row is bound into a ListView parent.
     */
    private ListView listView;

    public InvoiceSuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, InvoiceSuggestionResult.InvoiceSuggestionBean invoiceBean, ViewGroup parent, int position) {
        InvoiceViewHolder viewHolder = (InvoiceViewHolder) holder;
        viewHolder.codeView.setText(invoiceBean.code);
        int color = ContextCompat.getColor(parent.getContext(), R.color.atom_uc_color_00afc7);
        SpannableString spannableString = null;
        // Highlighting works per character, not per substring. For keyword "ab" and name "abba",
        // the loops color "a" at 0 and 3, then "b" at 1 and 2, so all four characters end up
        // colored.
        if (!CommonUtils.isEmpty(invoiceBean.name) && !CommonUtils.isEmpty(keyword)) {
            spannableString = new SpannableString(invoiceBean.name);
            for (int i = 0; i < keyword.length(); i++) {
                // Pattern.quote makes characters such as "." or "(" match literally instead of
                // acting as regex syntax.
                Pattern p = Pattern.compile(Pattern.quote(String.valueOf(keyword.charAt(i))));
                Matcher m = p.matcher(spannableString);
                while (m.find()) {//找到所有的关键字并高亮处理
                    int start = m.start();
                    int end = m.end();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Without a keyword or a name, the plain name is set, and that name may itself be null.
        viewHolder.titleView.setText(spannableString == null ? invoiceBean.name : spannableString);
        // Only the last row shows the spacer: with 5 items, only position 4 is VISIBLE.
        viewHolder.divider.setVisibility(position != getCount() - 1 ? View.GONE : View.VISIBLE);
        // This runs on every bind, but each call sets the same listener instance again, so the
        // list effectively holds one listener.
        if (parent instanceof ListView) {
            listView = (ListView) parent;
            listView.setOnScrollListener(scrollListener);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return new InvoiceViewHolder(R.layout.atom_uc_ac_item_invoice_suggestion, parent);
    }

    /**
     * Read during binding, so it must be updated before the items change; setData does this.
     */
    private String keyword;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Collects the name of every current item and reports the full item count; the
                // constraint does not narrow the list.
                FilterResults results = new FilterResults();
                ArrayList<String> findItems = new ArrayList<>();
                for (InvoiceSuggestionResult.InvoiceSuggestionBean bean : items) {
                    findItems.add(bean.name);
                }
                results.values = findItems;
                results.count = items.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        };
    }

    /**
     * The keyword is stored before setItems, so rows redrawn by the data change already use the
     * new keyword.
     */
    public void setData(List<InvoiceSuggestionResult.InvoiceSuggestionBean> data, String key) {
        this.keyword = key;
        super.setItems(data);
        if (listView != null) {
            // Posted so the selection reset runs after the list has taken in the new data, not in
            // the middle of the update.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    /**
     * Holds the title, code and bottom spacer views, looked up once when the item layout is
     * created.
     */
    static final class InvoiceViewHolder extends BaseListAdapter.BaseViewHolder {
        private TextView titleView, codeView;
        private Space divider;

        public InvoiceViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
            titleView = (TextView) findView(R.id.atom_uc_invoice_title_tv);
            codeView = (TextView) findView(R.id.atom_uc_invoice_code_tv);
            divider = (Space) findView(R.id.atom_uc_invoice_space);
        }

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden only when the user starts dragging, not on a fling or on
            // idle.
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                ViewUtils2.hideKeyboard((Activity)context);
            }
            // Runs on every scroll-state change, including idle and fling.
            if (context instanceof UCEditInvoiceActivity) {
                ((UCEditInvoiceActivity) context).showCompleteState();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };
}
