/*
 * Shows a list of recommended apps fetched from the network and opens an app's link when its row
 * is tapped. onCreate builds a BusinessStateHelper over the list, loading, network-failure and
 * filter-failure views, shows the loading state and starts the APP_RECOM request.
 * onMsgSearchComplete either fills the list through setData or shows the server's failure message,
 * and onNetError switches to the network-failure view. The retry button on that view is routed to
 * onClick, which restarts the same request. Each row is a QunarRecommendItemView whose index field
 * links the tapped view back to its entry in the result.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.misc.ViewPosition;
import com.lantalio.atom.uc.model.res.QunarRecommendResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;

/**
 * 推荐应用列表
 */
@Router(host = "uc", path = "/recommApp")
public class QunarRecommendActivity extends CommonFlipActivity {
    private LinearLayout llAppList;
    private LinearLayout llAppListOuter;
    private LoadingContainer rlLoadingContainer;
    private NetworkFailedContainer llNetworkFailed;
    private final QunarRecommendResult mRecommendResult = null;
    /**
     * Receives the server's bstatus.des text when the result code is nonzero.
     */
    private TextView tx_filter_failed = null;
    /**
     * Switches which of the content, loading, network-failure and filter-failure views is visible;
     * it is built in onCreate before the request starts, so the result callbacks find it set.
     */
    private BusinessStateHelper stateHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_qunar_recommend_page);

        llAppList = findViewById(R.id.atom_pub_llAppList);
        llAppListOuter = findViewById(R.id.atom_pub_llAppListOuter);
        rlLoadingContainer = findViewById(R.id.atom_uc_rl_loading_container);
        llNetworkFailed = findViewById(R.id.atom_uc_ll_network_failed);
        tx_filter_failed=(TextView)findViewById(R.id.atom_pub_tx_filter_failed);
        setTitleBar("精品应用推荐", true, new TitleBarItem[]{});
        // The listener wraps this activity, so retry taps arrive in onClick below.
        llNetworkFailed.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
        // All views must be found before this line, because the helper is handed the outer list,
        // loading, network-failure and filter-failure views.
        stateHelper = new BusinessStateHelper(this, llAppListOuter, rlLoadingContainer, llNetworkFailed, tx_filter_failed, null);
        stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
        // Started only after the loading state is shown; the answer arrives in onMsgSearchComplete
        // or onNetError.
        Request.startRequest(taskCallback, null, 0, UCServiceMap.APP_RECOM);

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Results for other request keys only go through the super call.
        if (param.key == UCServiceMap.APP_RECOM) {
            final QunarRecommendResult result = (QunarRecommendResult) param.result;
            final int ext = (Integer) param.ext;
            // Only an ext of 0 is handled; any other value leaves the screen in its current state.
            if (ext == 0) {
                // A bstatus code of 0 fills the list; any other code shows the filter-failure view
                // with the server's description.
                if (result.bstatus.code == 0) {
                    setData(result);
                } else {
                    stateHelper.setViewShown(BusinessStateHelper.STATE_FILTER_FAIL);
                    tx_filter_failed.setText(result.bstatus.des);
                }
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Any network error reported here shows the failure view, whose retry button restarts the
        // request.
        stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
    }


    /**
     * Builds one row per appInfo entry in order, appends it to llAppList, then shows the success
     * state. Every row but the last keeps its divider: with three entries, rows 0 and 1 show a
     * line and row 2 does not. With a single entry, that row takes the first branch and keeps its
     * line.
     */
    public void setData(final QunarRecommendResult result) {
        for (int i = 0; i < result.data.appInfo.size(); i++) {
            QunarRecommendItemView view = new QunarRecommendItemView(this);
            if (i == 0) {
                view.setData(result.data.appInfo.get(i), true, ViewPosition.TOP);
            } else if (i == result.data.appInfo.size() - 1) {
                view.setData(result.data.appInfo.get(i), false, ViewPosition.BOTTOM);

            } else {
                view.setData(result.data.appInfo.get(i), true, ViewPosition.CENTER);
            }

            // The click handler reads this index back from the tapped view to find its entry,
            // rather than capturing the loop variable.
            view.index = i;
            view.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final QunarRecommendResult.QunarRecommendData.AppInfo info = result.data.appInfo.get(((QunarRecommendItemView) v).index);
                    if (info != null) {
                        // A tswitch of 0 asks for confirmation before opening the link; any other
                        // value opens it at once.
                        if (info.tswitch == 0) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(QunarRecommendActivity.this);
                            alert.setTitle(QunarRecommendActivity.this.getString(R.string.atom_uc_notice));
                            alert.setMessage("是否下载" + info.appName);
                            alert.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse(info.url);
                                    Intent it;
                                    // Any exception from starting the view intent, such as when no
                                    // app can handle the URL, is swallowed, and the dialog still
                                    // closes.
                                    try {
                                        it = new Intent(Intent.ACTION_VIEW, uri);
                                        QunarRecommendActivity.this.startActivity(it);
                                    } catch (Exception e) {

                                    }
                                    dialog.dismiss();
                                }
                            });
                            alert.setNegativeButton(QunarRecommendActivity.this.getString(R.string.atom_uc_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert.show();

                        } else {
                            Uri uri = Uri.parse(info.url);
                            Intent it;
                            try {
                                it = new Intent(Intent.ACTION_VIEW, uri);
                                QunarRecommendActivity.this.startActivity(it);
                            } catch (Exception e) {

                            }
                        }


                    }
                }
            }));
            // Each row fills the list's width and is as tall as its content.
            llAppList.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Also reached when the list is empty, which shows the success state with no rows.
        stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        // Only the retry button restarts loading; every click is still passed to the super call
        // after this check.
        if (v == llNetworkFailed.getBtnNetworkFailed()) {
            stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
            Request.startRequest(taskCallback, null, 0, UCServiceMap.APP_RECOM);

        }
        super.onClick(v);
    }

    /**
     * One row of the list: inflates its layout into itself and shows an app's name, description,
     * image and an optional divider line.
     */
    public static class QunarRecommendItemView extends LinearLayout {
        private TextView appNameView;
        private TextView appDescView;
        private SimpleDraweeView appImageView;
        private View lineView;
        /**
         * Set by the activity's setData to the row's position in result.data.appInfo.
         */
        public int index = 0;

        public QunarRecommendItemView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(
                    R.layout.atom_uc_qunar_recommend_item_view, this, true);
            lineView = findViewById(R.id.atom_pub_vLine);
            appNameView = (TextView) findViewById(R.id.atom_pub_txAppName);
            appDescView = (TextView) findViewById(R.id.atom_pub_txAppDesc);
            appImageView = findViewById(R.id.atom_pub_image_app);
            // Clickable and focusable so the row itself receives the listener the activity sets.
            this.setClickable(true);
            this.setFocusable(true);
        }

        public void setData(final QunarRecommendResult.QunarRecommendData.AppInfo appInfo, boolean showLine, ViewPosition position) {
            appNameView.setText(appInfo.appName);
            appDescView.setText(appInfo.appDesc);
            // Only showLine affects this row, by toggling the divider. position is
            // not read here.
            lineView.setVisibility(showLine ? VISIBLE : GONE);
            appImageView.setImageURI(appInfo.imgUrl);
        }
    }
}
