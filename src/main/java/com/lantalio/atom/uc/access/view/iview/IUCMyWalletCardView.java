/*
 * Declares a wallet card view whose update receives financial cards, one authentication card, a
 * hasPersonalCenter flag and a needRefresh flag; red dots and the mine-fragment listener arrive
 * through separate calls.
 */
package com.lantalio.atom.uc.access.view.iview;

import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.AuthenticateBean;
import com.lantalio.atom.uc.access.model.bean.FinancialCardBean;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;

import java.util.List;

public interface IUCMyWalletCardView {

    void update(List<FinancialCardBean> financialCardList, AuthenticateBean authenticateCard, boolean hasPersonalCenter, boolean needRefresh);

    void updateRedDot(List<RedDotBean> redDots);

    void setIUCMineFragmentListener(IUCMineFragmentListener listener);

}
