/*
 * Builds a plain ListView of broadcast bodies in code and lets AnnouncePresenter drive it. Once
 * the activity exists, the fragment registers itself as the presenter's view, then has the
 * presenter init the view, load the first page and reset the recent conversation, in that order.
 * Each page handed back through setAnnounceList is appended as message bodies, and a null page
 * stops further loading.
 */
package com.lantalio.imsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.AnnouncePresenter;
import com.lantalio.imsdk.core.presenter.IAnnouncePresenter;
import com.lantalio.imsdk.core.presenter.view.IAnnounceView;
import com.lantalio.patch.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The system broadcasts, a page at a time (the next page when the list is scrolled to its end);
 * opening it marks them read.
 */
public class AnnounceFragment extends BaseFragment implements IAnnounceView {
    private final IAnnouncePresenter presenter = new AnnouncePresenter();
    private final List<String> announces = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Set once the presenter reports a null page; after that, scrolling to the end no longer
     * requests pages.
     */
    private boolean noMore;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, announces);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True while the last row is visible: with 10 rows and rows 6 to 9 on screen, 6 +
                // 4 >= 10. The count check keeps an empty list from asking before the first page
                // arrives.
                if (!noMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    presenter.loadAnnounce();
                }
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is attached before any presenter call, so that results the presenter delivers
        // can reach this fragment.
        presenter.setAnnounceView(this);
        presenter.initView();
        presenter.loadAnnounce();
        presenter.resetRecentConv();
    }

    @Override
    public void setAnnounceList(List<IMMessage> announceList) {
        // A null list marks the end; an empty list adds nothing but still refreshes the adapter.
        if (announceList == null) {
            noMore = true;
            return;
        }
        for (IMMessage message : announceList) {
            announces.add(message.getBody());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(String title) {
        setTitleBar(title, true);
    }
}
