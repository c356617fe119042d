/*
 * Renders invoice suggestion beans as rows showing a code and a name, with the part of the name
 * that matches the keyword highlighted. The keyword is fixed at construction, so a new search term
 * needs a new adapter. bindView looks up the row's views on each call, forces a 40dp row height,
 * and fills only the fields that are not null.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.List;

public final class InvoiceSuggestionAdapter extends QSimpleAdapter {

	private List<InvoiceSuggestionResult.InvoiceSuggestionBean> suggestions;
	private String keyword;
	private Context context;

	/**
	 * These are reassigned on every bindView call, so they always point at the most recently bound
	 * row, not at any particular item.
	 */
	private TextView titleView;
	private TextView codeView;

	public InvoiceSuggestionAdapter(Context context, List<InvoiceSuggestionResult.InvoiceSuggestionBean> suggestions, String keyword) {
		super(context, suggestions);
		this.suggestions = suggestions;
		this.keyword = keyword;
		this.context = context;
	}

	@Override
	protected final View newView(Context context, ViewGroup parent) {
		return inflate(R.layout.atom_uc_invoice_suggestion_item, parent);
	}

	@Override
	protected final void bindView(View anchor, Context context, Object data, int position) {

		InvoiceSuggestionResult.InvoiceSuggestionBean bean = (InvoiceSuggestionResult.InvoiceSuggestionBean) data;
		titleView = (TextView) anchor.findViewById(R.id.atom_uc_invoice_suggestion_title);
		codeView = (TextView) anchor.findViewById(R.id.atom_uc_invoice_suggestion_code);

		LinearLayout suggestionItem = (LinearLayout) anchor.findViewById(R.id.atom_uc_invoice_suggestion_item);
		// New layout params are created on each bind to fix the row at 40dp, converted to pixels,
		// overriding the layout file's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(40));
		suggestionItem.setLayoutParams(params);

		// A null code leaves the code view's text as it was.
		if (bean.code != null) {
			codeView.setText(bean.code);
		}

		if (bean.name != null) {
			// The name goes through ViewUtils2.highlightText with the blue button colour, so
			// matches of the search keyword stand out.
			CharSequence title = ViewUtils2.highlightText(ContextCompat.getColor(context, R.color.atom_uc_atom_pub_button_blue_normal), bean.name, keyword);
			titleView.setText(title);
		}
	}

}
