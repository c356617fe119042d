/*
 * Shows a friend list with an avatar and a nickname per row, built through QImSimpleAdapter's
 * newView and bindView pair. The data list passed to the constructor is also kept here, so add and
 * addFirst can insert into it while skipping any item already contained.
 */
package com.lantalio.ochatsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.FriendListItem;
import com.lantalio.ochatsdk.util.QImSimpleAdapter;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class FriendListAdapter extends QImSimpleAdapter<FriendListItem> {
    public String TAG = "FriendListAdapter";

    private List<FriendListItem> mDataSource;

    public FriendListAdapter(Context context, List<FriendListItem> data) {
        super(context, data);
        this.mDataSource = data;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.pub_imsdk_friend_list_item, parent);
        // The ids registered here are looked up again in bindView with getViewFromTag.
        setIdToTag(view, R.id.pub_imsdk_icon);
        setIdToTag(view, R.id.pub_imsdk_nick);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FriendListItem data, int position) {
        RoundedImageView iconView = (RoundedImageView) getViewFromTag(view, R.id.pub_imsdk_icon);
        TextView nickView = (TextView) getViewFromTag(view, R.id.pub_imsdk_nick);
        // An empty iconUrl shows the default head portrait directly; otherwise that image is the
        // placeholder while the URL loads.
        if (!TextUtils.isEmpty(data.iconUrl)) {
            ImageUtils.imageLoadByUrlWithPlaceHolder(data.iconUrl, iconView, R.drawable.pub_imsdk_default_headportraits);
        } else {
            iconView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
        }
        ViewUtils.setOrHide(nickView, data.nick);
    }

    /**
     * 在列表首位加入一项，如果已经重复存在，则不加入
     *
     * @return 是否真的成功添加
     */
    public boolean addFirst(FriendListItem conversationItem) {
        return add(conversationItem, 0);
    }

    /**
     * 在列表指定位添加，如果列表中已经存在，则不添加
     */
    public boolean add(FriendListItem conversation, int index) {
        // contains relies on FriendListItem's equals, so a duplicate returns false and leaves the
        // list unchanged. index must be between 0 and the list size, or List.add throws. No
        // refresh is triggered here.
        if (mDataSource.contains(conversation)) {
            //已经存在该联系人
            QLog.d(TAG, "found old item , NOT add");
            return false;
        }
        mDataSource.add(index, conversation);
        return true;
    }
}
