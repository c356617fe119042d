/*
 * Shows the user's released issues in a grid, seeded from the cached list, and sends taps either
 * to login or to the issue's scheme. update stores the login flag, swaps the adapter items and
 * logs exposure for each titled issue on TaskExecutor. The tap handler reads that login flag and
 * calls the listener, which must be set first.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.IssueAdapter;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.IssueBean;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.TaskExecutor;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.UrlParamUtils;
import com.lantalio.atom.uc.access.util.UserCardCache;
import com.lantalio.atom.uc.access.view.iview.IUCMyIssueCardView;

import java.util.List;

public class UCMyIssueCardViewLayout extends LinearLayout implements View.OnClickListener,IUCMyIssueCardView {
    private Context context;
    /**
     * Starts false, so taps before the first update go to login; update stores it even for an
     * empty list.
     */
    private boolean isLoggedIn = false;
    IssueAdapter issueAdapter;
    private NoScrollGridView gridView;

    public UCMyIssueCardViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.atom_uc_card_my_issue, this, true);

        gridView = (NoScrollGridView) findViewById(R.id.atom_uc_issue_card_gridview);
        // Seeded from UserCardCache so the grid has issues before update runs.
        issueAdapter = new IssueAdapter(this.context, UserCardCache.getMyReleaseIssues());
        gridView.setAdapter(issueAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IssueBean bean = issueAdapter.getIssue(position);
                // The issue title is logged with a 1-based position.
                UCQAVLogUtil.logMineClickWithPosition("content", bean.title, String.valueOf(position+1));
                // Logged-out taps pass the raw schema to the login view; logged-in taps add a tap
                // time to the schema before sending it.
                if (!isLoggedIn) {
                    listener.goLoginView(bean.schema, "content", false);
                } else {
                    listener.sendScheme(UrlParamUtils.addTapTimeToUrl(bean.schema));
                }
            }
        });
    }

    public UCMyIssueCardViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void update(final List<IssueBean> data, boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
        // Null or empty data hides the card; isLoggedIn has already been stored above.
        if (data == null || data.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        issueAdapter.setItems(data);
        // The task reads the same list handed to the adapter, not a copy. Issues without a title
        // are skipped and the rest keep their 1-based positions; e.g. a null at index 1 leaves
        // only positions 1 and 3 logged.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        IssueBean itemBean = data.get(i);
                        if (itemBean == null || !CommonUtils.isNotEmpty(itemBean.title)) {
                            continue;
                        }
                        UCQAVLogUtil.logMineShowWithPosition("content",itemBean.title,String.valueOf(i+1));
                    }
                }
            }
        });
    }

    /**
     * Called directly by the click handler, so it must be set before a tap.
     */
    private IUCMineFragmentListener listener;
    @Override
    public void setIUCMineFragmentListener(IUCMineFragmentListener listener) {
        this.listener = listener;

    }
}
