/*
 * Declares an order card view that takes order cards with a needRefresh flag and a title string,
 * red-dot updates, and the mine-fragment listener.
 */
package com.lantalio.atom.uc.access.view.iview;

import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.OrderCardBean;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;

import java.util.List;

public interface IUCMyOrderCardView {

    void update(List<OrderCardBean> orderCards, boolean needRefresh, String orderTitle);

    void updateRedDot(List<RedDotBean> redDots);
    
    void setIUCMineFragmentListener(IUCMineFragmentListener listener);
}
