/*
 * Shows up to two praise buttons, one QPraiseView for each ResolveInfo with non-empty buttonText,
 * and records one choice among them. setData builds or re-binds the buttons, and each button's tag
 * holds its ResolveInfo, which the click handler reads and mutates in place. A click on an enabled
 * button raises the clicked entry's praiseState and lowers every other entry's. It then reports
 * all entries to the listener, runs the entry's clickAct, and refreshes every button. A button is
 * enabled only while its state is STATE_NONE.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.ClickActionUtils;

import java.util.ArrayList;

public class QPraiseActionView extends LinearLayout {
    private ArrayList<QImMessage.ResolveInfo> mResolveInfos;
    private ArrayList<QPraiseView> mIconViews;

    private OnPraiseClickListener onPraiseClickListener;
    /**
     * Only a praiseState of 0 leaves a button clickable.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PRAISED_UP = 1;

    public static final int STATE_PRAISED_DOWN = -1;

    public void setOnPraiseClickListener(OnPraiseClickListener onPraiseClickListener) {
        this.onPraiseClickListener = onPraiseClickListener;
    }

    public QPraiseActionView(Context context) {
        this(context, null);
    }

    public QPraiseActionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QPraiseActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initView();
    }

    public void setData(ArrayList<QImMessage.ResolveInfo> resolveInfos) {
        this.mResolveInfos = resolveInfos;
        // The list is created lazily, so the empty-data branch can clear it even on the first
        // call.
        if(mIconViews==null){
            mIconViews = new ArrayList<>();
        }
        if (mResolveInfos == null || mResolveInfos.isEmpty()) {
            mIconViews.clear();
            removeAllViews();
            setVisibility(GONE);
        } else {
            // at most two buttons are shown
            if (mResolveInfos.size() > 2) {
                // The first two entries are copied into a separate list, e.g. five entries become
                // entries 0 and 1.
                this.mResolveInfos = new ArrayList<>(mResolveInfos.subList(0, 2));
            }
            setVisibility(VISIBLE);

            // Views are rebuilt only when the count differs. Entries without buttonText get no
            // view, so two entries with one empty text yield one view, and the next call with two
            // entries rebuilds again.
            if (mIconViews.size() != this.mResolveInfos.size()) {
                removeAllViews();
                mIconViews.clear();
                for (int i = 0; i < mResolveInfos.size(); i++) {
                    if (isResolveInfoAvailable(mResolveInfos.get(i))) {
                        // Only the first button has no left margin; each later one gets 20dp.
                        mIconViews.add(getIconView(mResolveInfos.get(i), i == 0));
                    }
                }
            } else {
                // With matching counts the existing views are reused and re-bound by index, which
                // swaps each tag to the new ResolveInfo.
                for (int i = 0; i < mIconViews.size(); i++) {
                    if (isResolveInfoAvailable(mResolveInfos.get(i))) {
                        setIconViewValue(mIconViews.get(i), mResolveInfos.get(i));
                    }
                }
            }
        }
    }

    private boolean isResolveInfoAvailable(QImMessage.ResolveInfo resolveInfo) {
        return resolveInfo != null && !TextUtils.isEmpty(resolveInfo.buttonText);
    }

    private void setIconViewValue(QPraiseView iconView, QImMessage.ResolveInfo resolveInfo) {
        if(resolveInfo.praiseState == STATE_NONE){
            iconView.setEnabled(true);
        }else{
            iconView.setEnabled(false);
        }
        // The tag is the only link from a view back to its ResolveInfo. Both the click handler and
        // notifyDataChangeed read it.
        iconView.setTag(resolveInfo);
        iconView.updateData(resolveInfo);
    }

    private QPraiseView getIconView(final QImMessage.ResolveInfo resolveInfo, boolean firstItem) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final QPraiseView iconView = new QPraiseView(getContext());
        if (!firstItem) {
            layoutParams.leftMargin = QUnit.dpToPxI(20);
        }
        setIconViewValue(iconView, resolveInfo);
        addView(iconView, layoutParams);

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                QImMessage.ResolveInfo clickInfo = (QImMessage.ResolveInfo) iconView.getTag();
                if (clickInfo == null) {
                    return;
                }
                // A click on a button whose state is already set does nothing.
                if(clickInfo.praiseState != STATE_NONE){
                    return;
                }
                ArrayList<QImMessage.ResolveInfo> changeInfos = new ArrayList<>();
                // Example: two entries both at 0, and the first is clicked. The first goes to 1
                // (STATE_PRAISED_UP) and the second to -1 (STATE_PRAISED_DOWN), so both buttons
                // are then disabled.
                for(QImMessage.ResolveInfo info:mResolveInfos){
                    if (info != clickInfo) {
                        info.praiseState--;
                    } else {
                        info.praiseState++;
                    }
                    // Every entry, raised or lowered, is added, so the listener receives the whole
                    // trimmed list.
                    changeInfos.add(info);
                }
                if(onPraiseClickListener!=null){
                    onPraiseClickListener.onPraiseClick(changeInfos);
                }
                ClickActionUtils.dealAction(getContext(), clickInfo.clickAct, 4);
                // Re-binding from the tags applies the mutated states, disabling each button whose
                // praiseState is no longer 0.
                notifyDataChangeed();
            }
        });
        return iconView;
    }

    private void notifyDataChangeed() {
        for (int i = 0; i < mIconViews.size(); i++) {
            QPraiseView iconView = mIconViews.get(i);
            setIconViewValue(iconView, (QImMessage.ResolveInfo) iconView.getTag());
        }
    }

    private void initView() {

    }

    public interface OnPraiseClickListener {
        void onPraiseClick(ArrayList<QImMessage.ResolveInfo> changeInfos);
    }

}
