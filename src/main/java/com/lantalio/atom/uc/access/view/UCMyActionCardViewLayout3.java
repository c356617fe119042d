/*
 * Shows a grid of icon cards whose taps are logged and passed to the fragment listener, either as
 * a scheme to open or as a login request. When update gets more than 16 cards it inserts a "more"
 * card at index 15, and tapping that card toggles the expanded flag. That flag is shared by
 * update, expandView and the exposure logger. Red-dot flags are patched onto the adapter's cards
 * by name, and exposure logs run on TaskExecutor.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.IconCardAdapter;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.UCQAVLogObject;
import com.lantalio.atom.uc.access.model.bean.IconCardBean;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.TaskExecutor;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.UrlParamUtils;
import com.lantalio.atom.uc.access.view.iview.IUCMyActionCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UCMyActionCardViewLayout3 extends LinearLayout implements View.OnClickListener,
        IUCMyActionCardView {

    /**
     * Kept to resolve the "more" label in the click handler and in update.
     */
    private Context context;
    private IconCardAdapter iconCardAdapter;

    private NoScrollGridView gridView;
    /**
     * Set only by update when the list is non-empty; an empty update keeps the old value, which
     * the tap handler uses to choose between login and scheme.
     */
    private boolean isLoggedIn;
    /**
     * update picks the "more" icon from this flag, expandView flips it and reportExposureFrom
     * snapshots it. update never resets it, so the open or closed state survives refreshes.
     */
    private boolean expanded;

    public UCMyActionCardViewLayout3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCMyActionCardViewLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.atom_uc_card_my_action, this, true);

        gridView = (NoScrollGridView) findViewById(R.id.atom_uc_action_card_gridview);
        List<IconCardBean> cards = new ArrayList<>();
        // Empty placeholders give the grid cells before the first update; with exactly 16 cards,
        // index 15 is never treated as "more".
        int count = 16;
        for (int i = 0; i < count; i++) {
            cards.add(new IconCardBean());
        }
        iconCardAdapter = new IconCardAdapter(cards, context);
        gridView.setAdapter(iconCardAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "more" card exists only above 16 cards, because update inserts it at index
                // 15 only then; e.g. 20 cards become 21 with "more" at 15. Its tap is logged as
                // position 16 with no red dot.
                if (iconCardAdapter.getCards().size() > 16
                        && position == 15) {
                    //更多按钮
                    expandView();
                    UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
                    ext.redpoint = "false";
                    UCQAVLogUtil.postMineClick("square", context.getString(R.string.atom_uc_message_action_more),
                            "16", ext);
                } else {
                    // Positions are logged 1-based, and the red dot is cleared by card name before
                    // navigating. The listener must be set before the first tap, since this path
                    // calls it directly.
                    IconCardBean bean = iconCardAdapter.getCard(position);
                    UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
                    ext.redpoint = "" + bean.isShowRed;
                    UCQAVLogUtil.postMineClick("square", bean.desc, String.valueOf(position+1), ext);
                    listener.removeRedDot(bean.name);
                    // forceLogin cards go to the login view with their url while logged out; every
                    // other tap sends the url as a scheme.
                    if (bean.forceLogin && !isLoggedIn) {
                        listener.goLoginView(bean.url, "square", false);
                    } else {
                        listener.sendScheme(bean.url);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void update(List<IconCardBean> action, boolean isLoggedIn) {
        // Null or empty input hides the card and returns before isLoggedIn is stored.
        if (CommonUtils.isCollectionEmpty(action)) {
            setVisibility(View.GONE);
            return;
        }
        this.isLoggedIn = isLoggedIn;
        setVisibility(View.VISIBLE);
        // This changes the caller's list: inserting at 15 moves the former 16th card to index 16
        // and shifts the rest by one. The icon points up or down depending on the current expanded
        // flag.
        if (action.size() > 16) {
            // 第16个位置放“更多”
            IconCardBean newMoreCard = new IconCardBean();
            newMoreCard.desc = context.getString(R.string.atom_uc_message_action_more);
            newMoreCard.isShowRed = false;
            newMoreCard.icon = AccountHelper
                    .getDrawableUri(expanded ? R.drawable.atom_uc_ac_more_up : R.drawable.atom_uc_ac_more_down);
            action.add(15, newMoreCard);
        }
        iconCardAdapter.setCards(action, expanded);
    }

    @Override
    public void updateRedDot(List<RedDotBean> data) {
        if (CommonUtils.isCollectionEmpty(data)) {
            return;
        }
        HashMap<String, RedDotBean> redMap = UrlParamUtils.toRedDotMap(data);
        // Only cards named in the map change; a null entry or show false clears the dot, and other
        // cards keep theirs.
        for (IconCardBean item : iconCardAdapter.getCards()) {
            if (item != null && redMap.containsKey(item.name)) {
                RedDotBean redBean = redMap.get(item.name);
                item.isShowRed = redBean != null && redBean.show;
            }
        }
        iconCardAdapter.notifyDataSetChanged();
    }

    public final void reportExposure() {
        reportExposureFrom(0);
    }

    /**
     * Runs on TaskExecutor with the cards and expanded taken at the call, because update refills
     * the adapter's list in place on the UI thread. Logs indexes from `from` up to 16 while
     * collapsed with over 16 cards, otherwise up to the list size. Cards without a desc are
     * skipped.
     */
    private void reportExposureFrom(final int from) {
        final List<IconCardBean> cards = new ArrayList<IconCardBean>();
        if (iconCardAdapter != null && iconCardAdapter.getCards() != null) {
            cards.addAll(iconCardAdapter.getCards());
        }
        final boolean expandedAtCall = expanded;
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // With 21 cards and the view collapsed, end stays 16 and indexes 0 to 15,
                // including "more", are logged as positions 1 to 16; expanded, end is 21. With 10
                // cards, end is 10 either way. If from is not below the size, nothing is logged.
                if (cards.size() > from) {
                    int metric = 16;
                    int end = metric;
                    if (cards.size() > metric) {
                        if (expandedAtCall) {
                            end = cards.size();
                        }
                    } else {
                        end = cards.size();
                    }
                    for (int i = from; i < end; i++) {
                        if (i < cards.size()) {
                            IconCardBean itemBean = cards.get(i);
                            if (itemBean == null || !CommonUtils.isNotEmpty(itemBean.desc)) {
                                continue;
                            }
                            UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
                            ext.redpoint = "" + itemBean.isShowRed;
                            UCQAVLogUtil.postMineShow("square", itemBean.desc, String.valueOf(i + 1), ext);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void expandView() {
        // Relies on update having put the "more" card at index 15; its icon is changed on that
        // bean before the adapter gets the new show-all state.
        IconCardBean moreCard = iconCardAdapter.getCard(15);
        if (!expanded) {
            expanded = true;
            moreCard.icon = AccountHelper.getDrawableUri(R.drawable.atom_uc_ac_more_up);
            iconCardAdapter.setShowAll(expanded);
            // Only cards from index 16 are newly shown, so only they are logged before the
            // listener scrolls down. Collapsing logs nothing and does not scroll.
            reportExposureFrom(16);
            if (listener != null) {
                listener.fullScroll(View.FOCUS_DOWN);
            }
        } else {
            expanded = false;
            moreCard.icon = AccountHelper.getDrawableUri(R.drawable.atom_uc_ac_more_down);
            iconCardAdapter.setShowAll(expanded);
        }
    }

    private IUCMineFragmentListener listener;

    @Override
    public void setIUCMineFragmentListener(IUCMineFragmentListener listener) {
        this.listener = listener;
    }
}
