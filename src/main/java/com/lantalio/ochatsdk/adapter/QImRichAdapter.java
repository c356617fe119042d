/*
 * Fills list rows that show a title and an image for each RichItem, on top of QImSimpleAdapter.
 * newView inflates the row layout and passes the title and icon ids to setIdToTag, and bindView
 * fetches views with those same ids through getViewFromTag.
 */
package com.lantalio.ochatsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.RichItem;
import com.lantalio.ochatsdk.util.QImSimpleAdapter;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;

import java.util.List;

public class QImRichAdapter extends QImSimpleAdapter<RichItem> {
    public QImRichAdapter(Context context, List<RichItem> entityList) {
        super(context, entityList);
    }

    @Override
    protected void bindView(View view, Context context, RichItem entity, int position) {
        TextView richTitle = getViewFromTag(view, R.id.pub_imsdk_rich_item_title);
        richTitle.setText(entity.title);
        QImSimpleDraweeView richIcon = getViewFromTag(view, R.id.pub_imsdk_rich_item_icon);
        // The common gray color resource is passed as the placeholder argument.
        ImageUtils.imageLoadByUrlWithPlaceHolder(entity.img, richIcon, R.color.pub_imsdk_common_gray);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.pub_imsdk_rich_info_item, parent);
        setIdToTag(view, R.id.pub_imsdk_rich_item_title);
        setIdToTag(view, R.id.pub_imsdk_rich_item_icon);
        return view;
    }

    /**
     * One row layout serves every item, so the count is 1 and getItemViewType returns the single
     * type 0.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
