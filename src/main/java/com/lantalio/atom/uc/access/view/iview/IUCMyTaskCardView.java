/*
 * Declares a task card view that takes a list of task-bottom entries with a needRefresh flag,
 * red-dot updates, and the mine-fragment listener.
 */
package com.lantalio.atom.uc.access.view.iview;

import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.model.bean.TaskBottomBean;

import java.util.List;

public interface IUCMyTaskCardView {

    void update(List<TaskBottomBean> tasks,boolean needRefresh);

    void updateRedDot(List<RedDotBean> redDots);

    void setIUCMineFragmentListener(IUCMineFragmentListener listener);

}
