/*
 * Base fragment that adds a presenter and a request object to UCParentFragment. Both are created
 * in onActivityCreated after the base has run findView, setUpView and addListener, so those hooks
 * run while mPresenter and mRequest are still null. It also fills a list's empty view for the
 * no-data and network-error cases, where the retry text resends the failed request. The presenter
 * is detached after the base onDestroy has cancelled the fragment's tasks.
 */
package com.lantalio.atom.uc.access.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

public abstract class UCParentPresenterFragment<V extends UCParentPresenterFragment, P extends UCFragmentPresenter<V, R>, R extends UCParentRequest>
        extends UCParentFragment {

    public P mPresenter;
    protected R mRequest;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = createPresenter();
        mRequest = createRequest();
        if (mPresenter != null) {
            // Unchecked cast: the concrete subclass must itself be of type V.
            mPresenter.setView((V) this);
            mPresenter.setRequest(mRequest);
        }
    }

    protected abstract P createPresenter();

    protected abstract R createRequest();

    /**
     * Hides the retry text with INVISIBLE, so it keeps its layout space, sets the empty icon and
     * the given text, then attaches emptyView to the list and makes it visible; emptyView must
     * contain the three ids looked up here.
     */
    public void showListEmptyView(final PullToRefreshListView listView, final View emptyView, String content) {
        TextView textViewInfo = emptyView.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_info_list_empty_tv);
        TextView textViewRetry = emptyView.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_info_list_retry_tv);
        ImageView imageViewInfo = emptyView.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_info_list_empty_iv);
        textViewRetry.setVisibility(View.INVISIBLE);
        imageViewInfo.setImageResource(com.lantalio.atom.uc.R.drawable.atom_uc_ac_info_list_empty);
        textViewInfo.setText(content);
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the service error icon, the network error message and a visible retry text, and a tap
     * resends param through the base retry; this method attaches emptyView but does not change its
     * own visibility.
     */
    public void showNetErrorView(final PullToRefreshListView listView, final View emptyView, final NetworkParam param) {
        TextView textViewInfo = emptyView.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_info_list_empty_tv);
        TextView textViewRetry = emptyView.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_info_list_retry_tv);
        ImageView imageViewInfo = emptyView.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_info_list_empty_iv);
        imageViewInfo.setImageResource(com.lantalio.atom.uc.R.drawable.atom_uc_ac_icon_service_error);
        textViewInfo.setText(getString(com.lantalio.atom.uc.R.string.atom_uc_ac_net_error_msg));
        textViewRetry.setVisibility(View.VISIBLE);
        listView.setEmptyView(emptyView);
        textViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry(param);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the request under the "request_key" entry of myBundle before the base saves
        // state.
        if (mRequest != null) {
            myBundle.putSerializable("request_key", mRequest);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Exposes the inherited callback, so requests started elsewhere report to this fragment's
     * listener methods and are cancelled when it is destroyed.
     */
    public PatchTaskCallback getTaskCallback() {
        return taskCallback;
    }
}
