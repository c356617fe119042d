/*
 * Declares a card view that is fed an issue list plus a needRefresh flag, and is given the
 * mine-fragment listener.
 */
package com.lantalio.atom.uc.access.view.iview;

import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.IssueBean;

import java.util.List;

public interface IUCMyIssueCardView {

    void update(List<IssueBean> issueList, boolean needRefresh);

    void setIUCMineFragmentListener(IUCMineFragmentListener listener);

}
