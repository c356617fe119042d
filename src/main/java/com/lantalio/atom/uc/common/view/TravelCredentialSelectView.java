/*
 * An overlay that lists the credential types supplied by the host fragment's cardAdapter and
 * reports which row is tapped. showCredentials builds a fresh adapter and slides the container in
 * when the view was GONE. hideCredentials slides it out, and the animation-end callback then sets
 * the view to GONE. Taps on the space view or the close image hide the overlay. A row tap stores
 * its position and forwards it to the listener without hiding. setFragment must be called first,
 * or showCredentials does nothing.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.utils.SlideAnimationFactory;
import com.lantalio.atom.uc.common.utils.SlideAnimationFactory.SlideAnimation;
import com.lantalio.atom.uc.frg.UCTravelAddOrEditFragment;
import com.lantalio.atom.uc.misc.CredentialSelectAdapter;
import com.lantalio.tools.ArrayUtils;

/**
 * 证件选择控件（列表形式）
 */
public class TravelCredentialSelectView extends FrameLayout implements View.OnClickListener,
        Animation.AnimationListener, AdapterView.OnItemClickListener {

    private LinearLayout credentialContainer;
    private ListView credentialList;
    private ImageView closeImage;
    private View spaceView;

    private String[] credentials;
    private CredentialSelectAdapter adapter;
    /**
     * -1 means no row has been chosen. Only a row tap or setCurCredentialIndex changes it, and
     * showing a new list does not reset it.
     */
    private int curCredentialIndex = -1;
    private onItemSelectListener itemSelectListener;

    private UCTravelAddOrEditFragment fragment;

    public TravelCredentialSelectView(Context context) {
        super(context);
        init();
    }

    public TravelCredentialSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void setFragment(final UCTravelAddOrEditFragment f) {
        fragment = f;
    }

    private void init() {
        // The layout is attached to this view (attachToRoot true), so the findViewById calls in
        // bindViews can find its children. bindListeners needs those lookups done first.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_travel_credential_select, this, true);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        spaceView = findViewById(R.id.atom_uc_space_view);
        closeImage = (ImageView) findViewById(R.id.atom_uc_travel_credential_frame_closeimg);
        credentialContainer = (LinearLayout) findViewById(R.id.atom_uc_travel_credential_view);
        credentialList = (ListView) findViewById(R.id.atom_uc_credentials_list);
    }

    private void bindListeners() {
        spaceView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        credentialList.setOnItemClickListener(this);
    }

    public final void showCredentials() {
        // The method returns silently and the visibility is left unchanged when there is no
        // fragment, no adapter or no credential types.
        if(fragment == null || fragment.cardAdapter == null) {
            return;
        }
        String[] credentialTypes = fragment.cardAdapter.getCredentialTypes();
        if(ArrayUtils.isEmpty(credentialTypes)) {
            return;
        }
        credentials = fragment.cardAdapter.getCredentialTypes();
        adapter = new CredentialSelectAdapter(getContext(), credentials);
        // The adapter receives a back-reference to this view.
        adapter.setCredentialSelectView(this);
        credentialList.setAdapter(adapter);

        // Only a GONE view is made visible and animated in. If the view is already VISIBLE or
        // INVISIBLE, only the list contents are replaced.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            // 1: 滑入动画
            credentialContainer.startAnimation(SlideAnimationFactory.create(1));
        }
    }

    public final void hideCredentials() {
        // The view stays VISIBLE while the slide-out runs. onAnimationEnd sets it to GONE once
        // this listener is notified.
        if (getVisibility() == View.VISIBLE) {
            // 2: 滑出动画
            SlideAnimation animationSet = SlideAnimationFactory.create(2);
            animationSet.setAnimationListener(this);
            credentialContainer.startAnimation(animationSet);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(spaceView) || view.equals(closeImage)) {
            hideCredentials();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast relies on this listener only being registered on SlideAnimation instances, as
        // hideCredentials does.
        SlideAnimationFactory.SlideAnimation animatation = (SlideAnimationFactory.SlideAnimation) animation;

        // Type 2 is the slide-out, which ends by removing the view from layout. Type 1 is the
        // slide-in, which keeps the view shown.
        if (2 == animatation.getType()) {
            setVisibility(View.GONE);
        } else if (1 == animatation.getType()) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // The index is stored before the callback, so a listener can read it back through
        // getCurCredentialIndex.
        curCredentialIndex = i;
        if(itemSelectListener != null) {
            itemSelectListener.onItemSelect(i);
        }
    }

    public int getCurCredentialIndex() {
        return curCredentialIndex;
    }

    public void setCurCredentialIndex(final int index) {
        this.curCredentialIndex = index;
    }

    /**
     * Receives the tapped row position, which counts from 0 in the adapter's credential array.
     */
    public static interface onItemSelectListener {
        void onItemSelect(int index);
    }

    public void setOnItemSelectListener(final onItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

}
