/*
 * Shows a credential list popup anchored to a view and reports the tapped credential type through
 * CardSelectorListener, closing the popup after every tap.
 */
package com.lantalio.atom.uc.access.business;

import android.content.Context;
import android.view.View;

import com.lantalio.atom.uc.access.model.CardType;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.view.UCTravelCredentialSelectView;
import com.lantalio.atom.uc.model.bean.CrendentType;

import java.util.List;

/**
 * @Desc 证件列表选择器
 */
public final class CardSelector {

    // 呼出证件列表选择器
    public static void showCardSelector(final Context context, View targetView, final List<CrendentType> credentials, final CrendentType selected, final CardSelectorListener listener) {
        // Nothing is shown for a missing anchor or an empty list, so the listener is never called
        // then.
        if (targetView == null || CommonUtils.isCollectionEmpty(credentials)) {
            return;
        }
        final UCTravelCredentialSelectView selectView = new UCTravelCredentialSelectView(context);
        // With no current selection, CardType.ERROR's int type is passed as the highlighted value.
        selectView.showCredentials(targetView, credentials, selected != null ? selected.type : CardType.ERROR.getIntType());
        selectView.setOnItemSelectListener(new UCTravelCredentialSelectView.onItemSelectListener() {

            @Override
            public void onItemSelect(int position) {
                // Tapping the type already selected only closes the popup; the listener fires only
                // for a different type.
                if (selected != null && credentials.get(position).type == selected.type) {
                    selectView.dismiss();
                    return;
                }
                listener.onSelectedCards(credentials.get(position).type);
                selectView.dismiss();
            }
        });
    }

    public interface CardSelectorListener {
        void onSelectedCards(int credentialType);
    }

}
