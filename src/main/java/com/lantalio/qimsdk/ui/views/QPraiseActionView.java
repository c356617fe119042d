/*
 * Shows up to two praise buttons for a message and records one praise per group. setData keeps the
 * first two ResolveInfo entries and either rebuilds the QPraiseView children or rebinds the
 * existing ones when the count matches. Each view stores its info in its tag; a click reads that
 * tag, shifts the praiseState of every entry, reports the list to the listener, runs the entry's
 * click action and rebinds all views. A view is enabled only while its entry is at
 * QPraiseView.STATE_NONE.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.utils.ClickActionUtils;

import java.util.ArrayList;

/**
 * 赞按钮布局
 */
public class QPraiseActionView extends LinearLayout {

    private ArrayList<QPraiseView> praiseViews;

    /**
     * Optional listener; clicks still update states and run the action when it is null.
     */
    private OnPraiseClickListener praiseClickListener;
    private ArrayList<UiMessage.ResolveInfo> resolveInfos;

    public void setOnPraiseClickListener( OnPraiseClickListener praiseClickListener ) {
        this.praiseClickListener = praiseClickListener;
    }

    public QPraiseActionView( Context context ) {
        this( context, null );
    }

    public QPraiseActionView( Context context, @Nullable AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public QPraiseActionView( Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        setOrientation( HORIZONTAL );
        setGravity( Gravity.CENTER );
        init();
    }

    private void init() {

    }

    /**
     * The list is stored as given, so later clicks change praiseState on the caller's ResolveInfo
     * objects. Only a list longer than two is replaced by a copy of its first two entries.
     */
    public void setData( ArrayList<UiMessage.ResolveInfo> resolveInfo ) {
        this.resolveInfos = resolveInfo;
        if ( praiseViews == null ) {
            praiseViews = new ArrayList<>();
        }
        if ( resolveInfo != null && !resolveInfo.isEmpty() ) {
            int size = resolveInfo.size();
            if ( size > 2 ) {
                this.resolveInfos = new ArrayList<>( resolveInfo.subList( 0, 2 ) );
            }
            setVisibility( View.VISIBLE );
            // Views are rebuilt only when their count differs from the entry count. An entry
            // skipped as invalid leaves fewer views than entries, so the next call rebuilds again
            // instead of rebinding by index.
            if ( praiseViews.size() != this.resolveInfos.size() ) {
                praiseViews.clear();
                removeAllViews();
                for ( int i = 0; i < this.resolveInfos.size(); i++ ) {
                    if ( !isValidInfo( this.resolveInfos.get( i ) ) ) {
                        continue;
                    }
                    // Only the first entry, at index 0, is built without the 20dp left margin;
                    // later buttons are spaced from the one before.
                    praiseViews.add( createPraiseView( this.resolveInfos.get( i ), i == 0 ) );
                }
            } else {
                for ( int i = 0; i < praiseViews.size(); i++ ) {
                    if ( !isValidInfo( this.resolveInfos.get( i ) ) ) {
                        continue;
                    }
                    bindPraiseView( praiseViews.get( i ), this.resolveInfos.get( i ) );
                }
            }
        } else {
            // Null or empty input removes all buttons and hides the whole row.
            praiseViews.clear();
            removeAllViews();
            setVisibility( View.GONE );
        }
    }

    private boolean isValidInfo( UiMessage.ResolveInfo resolveInfo ) {
        return resolveInfo != null && !TextUtils.isEmpty( resolveInfo.buttonText );
    }

    private void bindPraiseView( QPraiseView view, UiMessage.ResolveInfo info ) {
        if ( info.praiseState == QPraiseView.STATE_NONE ) {
            view.setEnabled( true );
        } else {
            view.setEnabled( false );
        }
        // The tag is what the click handler and refreshViews read, so rebinding here also changes
        // which entry a later click acts on.
        view.setTag( info );
        view.updateData( info );
    }

    /**
     * 创建赞按钮
     */
    private QPraiseView createPraiseView( final UiMessage.ResolveInfo resolveInfo, boolean up ) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        final QPraiseView praiseView = new QPraiseView( getContext() );
        if ( !up ) {
            params.leftMargin = QUnit.dpToPxI( 20 );
        }
        bindPraiseView( praiseView, resolveInfo );
        addView( praiseView, params );
        praiseView.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                UiMessage.ResolveInfo resolveInfo1 = (UiMessage.ResolveInfo) praiseView.getTag();
                if ( resolveInfo1 == null ) {
                    return;
                }
                // 是否已经点过赞了
                if ( resolveInfo1.praiseState != QPraiseView.STATE_NONE ) {
                    return;
                }
                ArrayList<UiMessage.ResolveInfo> newPraiseInfos = new ArrayList<>();
                // This walks the resolveInfos field as it is at click time and changes the entries
                // in place; newPraiseInfos holds the same objects, not copies.
                for ( UiMessage.ResolveInfo info : resolveInfos ) {
                    if ( info != resolveInfo1 ) {
                        info.praiseState -= 1;
                    } else {
                        info.praiseState += 1;
                    }
                    newPraiseInfos.add( info );
                }
                if ( praiseClickListener != null ) {
                    praiseClickListener.onPraiseClick( newPraiseInfos );
                }
                ClickActionUtils.dealAction( getContext(), resolveInfo1.clickAct, MessageCreateby.FromMessageClick.value(), resolveInfo1.buttonText );
                // Rebinding from each view's tag applies the new states, turning off the clicked
                // button.
                refreshViews();
            }
        } );
        return praiseView;
    }

    /**
     * Works from the views' tags, not resolveInfos, so it refreshes exactly the buttons currently
     * shown.
     */
    private void refreshViews() {
        for ( QPraiseView view : praiseViews ) {
            bindPraiseView( view, (UiMessage.ResolveInfo) view.getTag() );
        }
    }

    public interface OnPraiseClickListener {
        void onPraiseClick( ArrayList<UiMessage.ResolveInfo> resolveInfo );
    }
}
