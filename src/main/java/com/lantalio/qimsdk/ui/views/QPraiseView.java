/*
 * Draws one feedback button, an icon-font glyph followed by a label, laid out horizontally and
 * centered. The two children are created once in the constructor; updateData afterwards only
 * changes their text and color, choosing the up or down glyph from resolveType and the color from
 * praiseState.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.views.IconView;

public class QPraiseView extends LinearLayout {

    /**
     * resolveType values; only TYPE_RESOLVETYPE is checked here, and any other value shows the
     * down glyph.
     */
    public static final int TYPE_RESOLVETYPE   = 1;
    public static final int TYPE_UNRESOLVETYPE = 2;

    /**
     * praiseState values; QPraiseActionView moves an info from NONE to UP or DOWN by adding or
     * subtracting 1.
     */
    public static final int STATE_NONE        = 0;
    public static final int STATE_PRAISED_UP   = 1;
    public static final int STATE_PRAISED_DOWN = -1;

    private IconView praiseIcon;
    private TextView praiseBtnText;

    public QPraiseView( Context context ) {
        this( context, null );
    }

    public QPraiseView( Context context, @Nullable AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public QPraiseView( Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        initViews();
    }

    private void initViews() {
        setOrientation( HORIZONTAL );
        setGravity( Gravity.CENTER );
        // The icon is added before the label, which fixes their left-to-right order.
        praiseIcon = getIconView();
        praiseBtnText = getPraiseBtnText();
    }

    private IconView getIconView() {
        final IconView view = new IconView( getContext() );
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // Shows the up glyph and the resolved label until updateData runs.
        view.setText( R.string.pub_imsdk_praise_up );
        view.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
        view.setGravity( Gravity.CENTER );
        addView( view, params );
        return view;
    }

    private TextView getPraiseBtnText() {
        final TextView view = new TextView( getContext() );
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // 3dp gap between icon and label.
        params.leftMargin = QUnit.dpToPxI( 3 );
        view.setText( R.string.pub_imsdk_praise_resolved );
        view.setTextSize( TypedValue.COMPLEX_UNIT_SP, 13 );
        view.setGravity( Gravity.CENTER );
        addView( view, params );
        return view;
    }

    public void updateData( UiMessage.ResolveInfo praiseInfo ) {
        // A null info or empty button text leaves the current glyph, label and colors unchanged.
        if ( praiseInfo == null || TextUtils.isEmpty( praiseInfo.buttonText ) ) {
            return;
        }
        final boolean isResolved = TYPE_RESOLVETYPE == praiseInfo.resolveType;
        this.praiseIcon.setText( isResolved ? R.string.pub_imsdk_praise_up : R.string.pub_imsdk_praise_down );
        this.praiseBtnText.setText( praiseInfo.buttonText );
        // 颜色
        int stateColor = colorForState( praiseInfo.praiseState );
        // Icon and label share one color so the whole button shows a single state.
        this.praiseIcon.setTextColor( stateColor );
        this.praiseBtnText.setTextColor( stateColor );
    }

    private int colorForState(int praisedState) {
        // Unanswered is grey and chosen is link blue; the unchosen state and any other value share
        // the disabled color, e.g. a state of 2 takes the default branch.
        switch ( praisedState ) {
            case STATE_NONE:
                return getContext().getResources().getColor( R.color.pub_imsdk_orderinfo_body_grey );
            case STATE_PRAISED_DOWN:
                return getContext().getResources().getColor( R.color.pub_imsdk_short_process_sure_disable );
            case STATE_PRAISED_UP:
                return getContext().getResources().getColor( R.color.pub_imsdk_link_blue );
            default:
                return getContext().getResources().getColor( R.color.pub_imsdk_short_process_sure_disable );
        }
    }
}
