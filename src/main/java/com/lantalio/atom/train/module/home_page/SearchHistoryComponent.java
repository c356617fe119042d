/*
 * Lists recent train searches in a horizontal RecyclerView on the home page. refreshView reads the
 * list straight from SearchHistoryManager each time. It creates the adapter and its click handler
 * only once and attaches the layout manager and adapter only once, then just feeds new data. A
 * "delete" action clears all stored history and invalidates the page. Any other action publishes
 * the chosen entry as a SEARCH_HISTORY event.
 */
package com.lantalio.atom.train.module.home_page;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.listview.SearchHistotyRecycleAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;

public class SearchHistoryComponent extends TrainBaseComponent<SearchHistoryComponent.SearchHistoryModel> {
    private RecyclerView search_history_recycler_view;
    private SearchHistotyRecycleAdapter adapter;
    private LinearLayoutManager layoutManager;

    public SearchHistoryComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View contentView = UIUtil.inflate(getHostActivity(), R.layout.atom_train_search_history_component);
        search_history_recycler_view = (RecyclerView) contentView.findViewById(R.id.atom_train_fl_search_history_recycler_view);
        return contentView;
    }

    @Override
    public void refreshView() {
        // The data comes from the manager, not from componentInfo.
        ArrayList<SearchHistoryManager.S2SHistory> data = SearchHistoryManager.getInstance().getRecentInputTrainSearchHistory();
        // The adapter is built on the first refresh only, so the item listener is set once.
        if (adapter == null) {
            adapter = new SearchHistotyRecycleAdapter(getHostActivity());
            adapter.setOnItemClickListener(new SearchHistotyRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String action, SearchHistoryManager.S2SHistory s2SHistory) {
                    // "delete" clears the whole stored history, not just the tapped entry, and
                    // then asks the page to invalidate.
                    if (action.equals("delete")) {
                        //删除
                        SearchHistoryManager.getInstance().cleanRecentInputTrainSearchHistory();
                        invalidateGlobal();
                    } else {
                        EventManager.getInstance().publish("SEARCH_HISTORY", s2SHistory);
                    }
                }
            });
        }
        // Runs before the layout manager block, so the adapter already holds data when it is
        // attached on the first refresh.
        adapter.setData(data);
        // The layout manager and adapter are attached to the RecyclerView only once; later
        // refreshes reuse them.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getHostActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            search_history_recycler_view.setLayoutManager(layoutManager);
            search_history_recycler_view.setAdapter(adapter);
        }
    }

    public static class SearchHistoryModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public ArrayList<SearchHistoryManager.S2SHistory> data = new ArrayList<>();
    }
}
