/*
 * Declares what an icon-card view must accept: a card list with a needRefresh flag, red-dot
 * updates, an expand request and the mine-fragment listener.
 */
package com.lantalio.atom.uc.access.view.iview;

import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.IconCardBean;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;

import java.util.List;

public interface IUCMyActionCardView {

    void update(List<IconCardBean> cards, boolean needRefresh);

    void updateRedDot(List<RedDotBean> redDots);

    void expandView();

    void setIUCMineFragmentListener(IUCMineFragmentListener listener);

}
