/*
 * Shows countries as plain TextView rows built in code rather than inflated, full width with fixed
 * text size, colour and vertical padding. A descType of 0 shows only the Chinese name; any other
 * value adds the code and English name in parentheses.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lantalio.atom.uc.model.res.CountryResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.List;

public final class CountryAdapter extends QSimpleAdapter {

    public CountryAdapter(Context context) {
        super(context);
    }

    @Override
    protected final View newView(Context context, ViewGroup parent) {
        TextView textView = new TextView(context);

        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff212121);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Padding is applied to top and bottom only, using BitmapHelper.px(10) for each.
        textView.setPadding(0, BitmapHelper.px(10), 0, BitmapHelper.px(10));

        return textView;
    }

    @Override
    protected final void bindView(View anchor, Context context, Object data, int position) {
        CountryResult.Countries c = (CountryResult.Countries)data;
        if (c.descType == 0) {
            TextView t = (TextView)anchor;

            t.setText(c.nameZh);
        } else {
            TextView t = (TextView)anchor;

            // With nameZh "X", country2code "AB" and nameEN "Foo" the text is "X (ABFoo)": code
            // and English name are joined directly.
            t.setText(String.format("%s (%s%s)", c.nameZh, c.country2code, c.nameEN));
        }
    }

	/**
	 * Each element of list must be a CountryResult.Countries, because bindView casts every item to
	 * that type.
	 */
	public CountryAdapter(Context context, List list) {
		super(context, list);
	}

}
