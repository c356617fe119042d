/*
 * Shows a friend list grouped by the pinyin-derived first letter of each nick, and drives a letter
 * sidebar from those groups. The constructors sort mData by that prefix and build mSectionedData,
 * a list of (letter, friends) pairs. The SectionIndexer methods turn list positions into section
 * indexes and back by summing section sizes, so mSectionedData and the row order must stay in
 * step. bindView uses those sums to show a letter header only on a section's first row. When a
 * sidebar is bound, touches show and fade a tag toast, and selecting a letter maps it to a list
 * position; addFirst and add insert single items into both mData and mSectionedData.
 */
package com.lantalio.ochatsdk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.entry.frdfragment.QuickSelectable;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.FriendListItem;
import com.lantalio.ochatsdk.util.ChineseToPinyin;
import com.lantalio.contacts.basis.py.ChineseToPinyinResource;
import com.lantalio.ochatsdk.util.FriendsUtils;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.ochatsdk.view.QuickSelectView;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QImFriendListAdapter extends FriendListAdapter implements SectionIndexer, QuickSelectable {

    public static final String TAG = QImFriendListAdapter.class.getSimpleName();
    private QuickSelectView mSideBar;
    private TextView mTagToast;

    /**
     * Sorting and sectioning happen only for non-empty data; with an empty list mSectionedData
     * stays null and the index methods return -1.
     */
    public QImFriendListAdapter(Context mContext, List<FriendListItem> mData) {
        super(mContext, mData);
        this.mData = mData;
        this.mContext = mContext;
        if (CheckUtils.isEmpty(this.mData)) {
            return;
        }
        // Sort first: mSectionedData is built from the sorted list, and its section sizes are
        // later summed as row offsets into this same order.
        sortByPrefix();
        mSectionedData = FriendsUtils.toPairList(FriendsUtils.formatContacts(this.mData));
    }

    /**
     * Same as the two-argument constructor, then binds the sidebar once sections exist; with empty
     * data the sidebar is not bound at all.
     */
    public QImFriendListAdapter(Context mContext, List<FriendListItem> mData, QuickSelectView sidebar) {
        super(mContext, mData);
        this.mData = mData;
        this.mContext = mContext;
        if (CheckUtils.isEmpty(this.mData)) {
            return;
        }
        sortByPrefix();
        mSectionedData = FriendsUtils.toPairList(FriendsUtils.formatContacts(this.mData));
        if (sidebar != null) {
            initSideBar(sidebar);
        }
    }

    /**
     * Orders mData by the pinyin prefix of each nick using plain String.compareTo, so it is
     * case-sensitive and ties keep their relative order, as Collections.sort is stable. Both
     * prefixes are recomputed on every comparison.
     */
    private void sortByPrefix() {
        if (CheckUtils.isEmpty(mData)) {
            return;
        }
        Collections.sort(mData, new Comparator<FriendListItem>() {

            @Override
            public int compare(FriendListItem lhs, FriendListItem rhs) {
                String lprefix = ChineseToPinyinResource.toPrefix(ImEnv.getContext(), lhs.nick);
                String rprefix = ChineseToPinyinResource.toPrefix(ImEnv.getContext(), rhs.nick);
                return lprefix.compareTo(rprefix);
            }
        });
    }

    /**
     * Binds the sidebar, then calls the no-argument setTagToast() hook, discarding what it
     * returns.
     */
    private void initSideBar(QuickSelectView sidebar) {
        if (CheckUtils.isEmpty(sidebar)) {
            return;
        }

        bindSideBar(sidebar);
        setTagToast();
    }

    /**
     * Feeds the sidebar one entry per section title in section order, so sidebar index i matches
     * section i. Returns null for a missing view; with no sections it only stores the view,
     * without config, data or listeners.
     */
    public View bindSideBar(QuickSelectView quickSelectView) {
        if (CheckUtils.isEmpty(quickSelectView)) {
            return null;
        }

        this.mSideBar = quickSelectView;
        List<String> sections = new ArrayList<>();
        if (CheckUtils.isEmpty(mSectionedData)) {
            return mSideBar;
        }
        for (Pair pair : mSectionedData) {
            sections.add((String) pair.first);
        }
        this.mSideBar.setConfig(QuickSelectView.Config.getDefaultConfig());
        mSideBar.setData(sections);
        initSideBarListener();

        return mSideBar;
    }

    /**
     * Stores the view that shows the current letter while the sidebar is touched; the touch and
     * select listeners skip it while it is unset.
     */
    public TextView setTagToast(TextView mTagToast) {
        this.mTagToast = mTagToast;
        return mTagToast;
    }

    /**
     * Attaches an alpha animation from 1 to 0 lasting duration milliseconds and sets the view GONE
     * right away.
     */
    private void setGone(View view, int duration) {
        if (CheckUtils.isEmpty(view)) {
            return;
        }

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(duration);
        view.setAnimation(mAlphaAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Returns the index of the first sidebar entry equal to key, or -1 when the sidebar, its data
     * or key is empty or nothing matches. Example: data [A, B, C] and key "B" give 1.
     */
    private int getPositionForKey(QuickSelectView exSideBar, String key) {
        if (CheckUtils.isEmpty(exSideBar) || TextUtils.isEmpty(key) || CheckUtils.isEmpty(exSideBar.getData())) {
            return -1;
        }
        int position = 0;
        for (String s : exSideBar.getData()) {
            if (s.equals(key)) {
                return position;
            }
            position++;
        }

        return -1;
    }

    /**
     * 绑定侧边栏拖动事件
     */
    private void initSideBarListener() {

        if (mSideBar != null) {

            // This sees the sidebar's down/up (or cancel) events to show and fade the letter
            // toast. Returning true reports every event as handled.
            mSideBar.setTouchDelegate(new TouchDelegate(new Rect(), mSideBar) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            if (!CheckUtils.isEmpty(mTagToast)) {
                                mTagToast.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        // Cancel is handled like up, so the toast also fades when the gesture is
                        // taken away from the sidebar.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            if (!CheckUtils.isEmpty(mTagToast)) {
                                setGone(mTagToast, 1000);
                            }

                            break;
                        }

                        default:
                            break;
                    }
                    return true;
                }
            });

            // Runs on every layout of the sidebar but acts only on the first one that finds data:
            // it scrolls the sidebar to the prefix of mData's first item, which after sorting
            // belongs to the first section. The listener stays registered afterwards.
            mSideBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                private boolean isFirst = true;

                @Override
                public void onGlobalLayout() {
                    if (mData != null && mData.size() != 0 && isFirst) {
                        String position = ChineseToPinyinResource.toPrefix(ImEnv.getContext(), mData.get(0).nick);
                        mSideBar.scrollCircleByKey(position);
                        isFirst = false;
                    }
                }
            });

            this.mSideBar.setOnItemSelectListener(new QuickSelectView.OnItemSelectListener() {

                @Override
                public void onSelect(int itemCount) {
                    String key = mSideBar.getData().get(itemCount);


                    QLog.i(TAG, "position " + itemCount);

                    // key was read from this same list, so the lookup returns the first index
                    // holding it; -1 comes from a null or empty key.
                    int keyPos = getPositionForKey(mSideBar, key);
                    if (keyPos < 0) {
                        // Even without a list position, a touch in progress still updates the
                        // toast and moves the sidebar circle to the key.
                        if (mSideBar.isTouching()) {
                            if (!CheckUtils.isEmpty(mTagToast)) {
                                mTagToast.setText(key);
                            }
                            mSideBar.scrollCircleByKey(key);
                        }
                    } else {
                        // Sidebar index equals section index, so this is the sum of the sizes of
                        // all earlier sections; -1 (no sections) and 0 both select row 0.
                        int position = getPositionForSection(keyPos);
                        if (position > 0) {
                            setSelectedPosition(position);
                        } else {
                            setSelectedPosition(0);
                        }
                        if (!CheckUtils.isEmpty(mTagToast)) {
                            mTagToast.setText(key);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void syncPosition() {
    }

    private String[] sections;

    /**
     * Rebuilds the title array from mSectionedData on each call; with no sections it returns the
     * last array built, or null if none was.
     */
    @Override
    public Object[] getSections() {
        if (CheckUtils.isEmpty(mSectionedData)) {
            return sections;
        }
        sections = new String[mSectionedData.size()];
        for (int i = 0; i < mSectionedData.size(); i++) {
            sections[i] = mSectionedData.get(i).first;
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        if (CheckUtils.isEmpty(mSectionedData)) {
            return -1;
        }
        if (section < 0) {
            section = 0;
        }
        if (section >= mSectionedData.size()) {
            section = mSectionedData.size() - 1;
        }
        int c = 0;
        for (int i = 0; i < section; i++) {
            c += mSectionedData.get(i).second.size();
        }
        return c;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (CheckUtils.isEmpty(mSectionedData)) {
            return -1;
        }
        int c = 0;
        for (int i = 0; i < mSectionedData.size(); i++) {
            c += mSectionedData.get(i).second.size();
            if (position < c) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Hook for subclasses to supply the tag toast view; none by default.
     */
    protected TextView setTagToast() {
        return null;
    }

    @Override
    public void setSelectedPosition(int pos) {
    }

    /**
     * mSectionedData holds (letter, friends) pairs in row order; its section sizes are summed as
     * row offsets into mData.
     */
    private List<FriendListItem> mData;
    private List<Pair<String, List<MyFriend>>> mSectionedData;
    private Context mContext;

    /**
     *
     * 查找数据的位置
     *
     * @param friend 添加的数据
     * @return 数据的位置：-1没找到
     */
    public int findSection(MyFriend friend) {
        if (CheckUtils.isEmpty(mSectionedData)) {
            return -1;
        }
        for (int i = 0; i < mSectionedData.size(); i++) {
            if (mSectionedData.get(i).first.toUpperCase().equals(friend.fstLetter.toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 通过数据的真实位置 判断数据在section中的位置   通过ListView的Postion来判断
     * @param position
     * @return
     */
    public boolean isSectionStart(int position) {

        if (mSectionedData == null || mSectionedData.size() <= 0) {
            return false;
        }
        /**
         * section.start为列表开始的位置 position为ListView当前移动的真实位置
         * a祖父    0
         * b懂的    1
         * bab      2
         * c猜的    3
         */
        int start = 0;
        for (int i = 0; i < mSectionedData.size(); i++) {
            if (position < start) {
                return false;
            }
            if (position == start) {
                return true;
            }
            start += mSectionedData.get(i).second.size();
        }
        return false;
    }

    public boolean addFirst(FriendListItem item) {
        // Within an existing section the item is appended to the end of that section. A new
        // section goes to the head, with the item at the head of mData.
        MyFriend myFriend = createMyFriend(item);

        int section = findSection(myFriend);
        if (section >= 0) {
            return add(item, section);
        } else {
            // 创建section，添加item
            mData.add(0, item);
            List<MyFriend> list = new ArrayList<>();
            list.add(myFriend);
            // mSectionedData is still null after empty initial data, so it is created here for the
            // first section.
            if (mSectionedData == null) {
                mSectionedData = new ArrayList<>(0);
            }
            // A new section is placed before all existing ones, not in letter order.
            mSectionedData.add(0, new Pair<>(myFriend.fstLetter.toUpperCase(), list));
            return true;
        }
    }

    /**
     * Appends the item to mData and re-sorts it, and appends its entry to the end of the given
     * section without sorting that section. Returns false when an entry with the same session id
     * is already in any section, or when section is not below the section count.
     */
    public boolean add(FriendListItem item, int section) {
        if (CheckUtils.isEmpty(mSectionedData)) {
            mSectionedData = new ArrayList<>(0);
        }
        if (CheckUtils.isEmpty(mData)) {
            mData = new ArrayList<>(0);
            mData.add(item);
        }
        MyFriend myFriend = createMyFriend(item);
        // contains relies on MyFriend.equals, which compares id only, that is the session id.
        for (Pair<String, List<MyFriend>> pair : mSectionedData) {
            if (pair.second.contains(myFriend)) {
                QLog.d(TAG, "found old item , NOT add");
                return false;
            }
        }

        // When mSectionedData was just created empty above, no index passes this test and the call
        // returns false.
        if (section < mSectionedData.size()) {
            mData.add(item);
            // Re-sort so mData keeps the order that section offsets are summed against.
            sortByPrefix();
            mSectionedData.get(section).second.add(myFriend);
            return true;
        }
        return false;
    }

    @NonNull
    private MyFriend createMyFriend(FriendListItem item) {
        MyFriend myFriend = new MyFriend();

        myFriend.nick = item.nick;
        myFriend.id = item.sessionId;
        myFriend.fstLetter = ChineseToPinyin.toPrefix(ImEnv.getContext(), item.nick).toUpperCase();
        return myFriend;
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        View view = inflate(R.layout.pub_imsdk_item_quick_friend_list, viewGroup);
        setIdToTag(view, R.id.pub_imsdk_tag);
        setIdToTag(view, R.id.pub_imsdk_icon);
        setIdToTag(view, R.id.pub_imsdk_nick);
        return view;
    }
    @Override
    protected void bindView(View view, Context mContext, FriendListItem item, int position) {
        TextView tv_tag = (TextView) getViewFromTag(view, R.id.pub_imsdk_tag);
        RoundedImageView iv_icon = (RoundedImageView) getViewFromTag(view, R.id.pub_imsdk_icon);
        TextView tv_nick = (TextView) getViewFromTag(view, R.id.pub_imsdk_nick);

        // Only the first row of a section gets a letter header; the other rows hide it.
        final String tag = getTagText(position);
        if (!TextUtils.isEmpty(tag)) {
            ViewUtils.setOrGone(tv_tag, tag);
        } else {
            tv_tag.setVisibility(View.GONE);
        }
        // Rows without an icon URL show the default head portrait straight away.
        if (!TextUtils.isEmpty(item.iconUrl))
            ImageUtils.imageLoadByUrlWithPlaceHolder(item.iconUrl, iv_icon, R.drawable.pub_imsdk_default_headportraits);
        else
            iv_icon.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);

        ViewUtils.setOrHide(tv_nick, item.nick);
    }

    /**
     * Returns the section title for the first row of a section, else null.
     */
    private String getTagText(int position) {
        if (isSectionStart(position)) {
            int section = getSectionForPosition(position);
            if (mSectionedData != null && section < mSectionedData.size()) {
                return mSectionedData.get(section).first;
            }
        }
        return null;
    }

    /**
     * Section entry for one friend; equality and hash use id only, so two entries with the same
     * session id count as one in contains checks.
     */
    public static class MyFriend implements Serializable {
        private static final String TAG = QImFriendListAdapter.class.getSimpleName() + "$" + MyFriend.class.getSimpleName();

        private static final long serialVersionUID = 1L;

        public String id;
        public String nick;
        public String iconUrl;
        public String fstLetter;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MyFriend myFriend = (MyFriend) o;

            return id.equals(myFriend.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

}
