/*
 * Shows each international train product as a list row with its times, stations, lowest price,
 * party-size label, duration, up to three operator logos and a seat list that opens on tap. Each
 * row's holder builds its views once in initView, including a nested seat adapter fed with age
 * ranges from the outer adapter's extension data, and refreshView fills them from mInfo. The outer
 * adapter's person count is shared by every holder and read during each refresh, so setPersonCount
 * shows on the next refresh. A row tap collapses the row, marks it expanded and publishes a
 * price-detail request, or flags willExpand and publishes INVALIDATE. A tap on the transfer text
 * opens a dialog with the segments.
 */
package com.lantalio.atom.train.module.intl_train_list;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.model.SpanUnit;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.linearlayout.ListLinearLayout;
import com.lantalio.atom.train.common.ui.listview.ExtensionDataAdapter;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.intl_train_list.popup.JointInfoDialogFragment;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PAgeRange;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PProduct;

import java.util.ArrayList;
import java.util.List;

public class IntlTrainListAdapter extends ExtensionDataAdapter<P2PProduct, IntlTrainListAdapter.IntlTrainListAdapterData> {

    /**
     * Party size shared by all rows; a value above zero shows the per-person price label, and zero
     * or less hides it.
     */
    private int mPersonCount;
    public IntlTrainListAdapter(TrainBaseFragment fragment, IntlTrainListAdapterData data) {
        super(fragment, data);
    }

    @Override
    public TrainBaseHolder<P2PProduct> getItemHolder(int position) {
        // The position is ignored, so every row gets the same holder type, bound to this adapter's
        // fragment.
        return new TrainListHolder(mFragment);
    }

    public void setPersonCount(int count) {
        mPersonCount = count;
    }

    public class TrainListHolder extends TrainBaseHolder<P2PProduct> {

        /**
         * Limit on logos drawn per row; a product with five logo URLs has only its first three
         * considered.
         */
        public static final int MAX_LOGO_COUNT = 3;
        private TextView tv_dep_time;
        private TextView tv_arr_time;
        private TextView tv_dep_station;

        private TextView tv_arr_station;

        private TextView tv_ticket_price;

        private TextView tv_person_count;

        private LinearLayout ll_connecting;

        private TextView tv_connecting_des;
        private TextView tv_duration;

        private LinearLayout ll_operators_logo;
        private ListLinearLayout lll_seat_layout;
        /**
         * Created once per holder in initView; refreshSeat only swaps its data, so the holder
         * keeps the same seat adapter throughout.
         */
        private IntlTrainSeatAdapter mAdapter;

        public TrainListHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View view = UIUtil.inflate(mFragment.getActivity(), R.layout.atom_train_intl_train_list_holder);
            tv_dep_time = (TextView) view.findViewById(R.id.atom_train_tv_dep_time);
            tv_arr_time = (TextView) view.findViewById(R.id.atom_train_tv_arr_time);
            tv_dep_station = (TextView) view.findViewById(R.id.atom_train_tv_dep_station);
            tv_arr_station = (TextView) view.findViewById(R.id.atom_train_tv_arr_station);
            tv_ticket_price = (TextView) view.findViewById(R.id.atom_train_tv_ticket_price);
            tv_person_count = (TextView) view.findViewById(R.id.atom_train_tv_person_count);
            tv_duration = (TextView) view.findViewById(R.id.atom_train_tv_duration);

            ll_connecting = (LinearLayout) view.findViewById(R.id.atom_train_ll_connecting);
            tv_connecting_des = (TextView) view.findViewById(R.id.atom_train_tv_connecting_des);
            ll_operators_logo = (LinearLayout) view.findViewById(R.id.atom_train_ll_operators_logo);
            lll_seat_layout = (ListLinearLayout) view.findViewById(R.id.atom_train_lll_seat_layout);

            //背景点击事件
            view.setOnClickListener(this);
            //连程点击
            tv_connecting_des.setOnClickListener(this);

            //初始化坐席列表
            IntlTrainSeatAdapter.IntlTrainSeatAdapterData data = new IntlTrainSeatAdapter.IntlTrainSeatAdapterData();
            data.list = new ArrayList<>();
            // This assignment shares the outer list object, so a later change to p2PAgeRanges in
            // place reaches the seat adapter, but assigning a new list to that field does not
            // reach holders already built.
            data.p2PAgeRanges = IntlTrainListAdapter.this.getExtensionData().p2PAgeRanges;
            mAdapter = new IntlTrainSeatAdapter(mFragment, data);
            lll_seat_layout.setAdapter(mAdapter);
            return view;
        }


        @Override
        public void onClick(View v) {
            super.onClick(v);
            // super.onClick runs for every click before this split; clicks on any view other than
            // the root and the transfer text do nothing more here.
            if (v.equals(getRootView())) {
                //背景点击
                showOrHideSeatLayout();
            } else if (v.equals(tv_connecting_des)) {
                //连程点击显示连程列表
                showConnectingFlight();
            }
        }

        /**
         * 点击展开收起坐席tableLayout
         */
        private void showOrHideSeatLayout() {
            // With a searchId, the row is marked expanded at once and price detail is requested
            // through an event. Without one, only willExpand is set and the list is invalidated.
            // A tap on an expanded row sets isExpand back to false and hides its seats.
            if (mInfo.isExpand) {
                mInfo.isExpand = false;
                // Calls refreshSeat directly so the seats hide at once, without waiting for the
                // list to refresh.
                refreshSeat();
            } else if (!TextUtils.isEmpty(mInfo.searchId)) {
                mInfo.isExpand = true;
                // refreshSeat is not called here, so the seats only appear once refreshView runs
                // again after the request is handled elsewhere.
                EventManager.getInstance().publish("REQUEST_PRICE_DETAIL", mInfo);
            } else {
                if (!mInfo.isExpand) {
                    mInfo.willExpand = true;
                }
                // The row's own views stay the same here; the published event carries no payload.
                EventManager.getInstance().publish("INVALIDATE", null);
            }
        }

        /**
         * 显示联程列表
         */
        private void showConnectingFlight() {
            JointInfoDialogFragment.FragmentInfo info = new JointInfoDialogFragment.FragmentInfo();
            // The dialog receives the product's segment list itself, opened through the dispatcher
            // under this key.
            info.data = mInfo.segments;
            VDNSDispatcher.openTransparent(mFragment, "intlPopupJointInfoDialog", info);
        }

        @Override
        public void refreshView() {
            // With no segments, none of the row's views are updated, so they keep whatever they
            // showed before, logos and seats included.
            if (ArrayUtil.isEmpty(mInfo.segments)) {
                return;
            }
            //更新车次时间信息
            refreshStation();
            //更新运营商信息
            refreshOperatorsLogo();
            //更新坐席列表
            refreshSeat();
        }

        /**
         * 更新车次时间信息
         */
        private void refreshStation() {
            // Multi-segment journey: e.g. with three segments the row departs at segments[0] and
            // arrives at segments[2], and the transfer text is shown and clickable to open the
            // segment dialog.
            if (mInfo.segments.size() > 1) {
                tv_dep_time.setText(CalendarUtil.date2Time(mInfo.segments.get(0).departureDateTime));
                tv_arr_time.setText(CalendarUtil.date2Time(mInfo.segments.get(mInfo.segments.size() - 1).arrivalDateTime));
                tv_dep_station.setText(mInfo.segments.get(0).departureStationName);
                tv_arr_station.setText(mInfo.segments.get(mInfo.segments.size() - 1).arrivalStationName);
                tv_connecting_des.setText(mInfo.transferDesc);
                ll_connecting.setVisibility(View.VISIBLE);
                tv_connecting_des.setClickable(true);
            } else {
                tv_dep_time.setText(CalendarUtil.date2Time(mInfo
                        .segments.get(0).departureDateTime));
                tv_arr_time.setText(CalendarUtil.date2Time(mInfo
                        .segments.get(0).arrivalDateTime));
                // With a single segment, the transfer text shows only when transferDesc is
                // non-empty.
                tv_dep_station.setText(mInfo.segments.get(0).departureStationName);
                tv_arr_station.setText(mInfo.segments.get(0).arrivalStationName);
                if (!TextUtils.isEmpty(mInfo.transferDesc)) {
                    tv_connecting_des.setText(mInfo.transferDesc);
                    ll_connecting.setVisibility(View.VISIBLE);
                    // Turning clickable off after the listener was set stops taps on a
                    // single-segment row's text from opening the dialog.
                    tv_connecting_des.setClickable(false);
                } else {
                    ll_connecting.setVisibility(View.GONE);
                }
            }

            // An empty price shows a placeholder; otherwise three orange spans are built, e.g.
            // minPrice "320" gives "¥" at size 12, "320" at size 16 and "起" at size 12.
            if (TextUtils.isEmpty(mInfo.minPrice)) {
                tv_ticket_price.setText("...");
            } else {
                tv_ticket_price.setText(StringUtil.assembleSpan(
                        new SpanUnit("¥", UIUtil.getColor(R.color.atom_train_text_orange_color), 12),
                        new SpanUnit(mInfo.minPrice, UIUtil.getColor(R.color.atom_train_text_orange_color), 16),
                        new SpanUnit("起", UIUtil.getColor(R.color.atom_train_text_orange_color), 12)));
            }

            if (mPersonCount > 0) {
                // For example a count of 2 shows "2人票价".
                tv_person_count.setText(mPersonCount + "人票价");
                tv_person_count.setVisibility(View.VISIBLE);
            } else {
                tv_person_count.setVisibility(View.GONE);
            }

            tv_duration.setText(mInfo.durationTimeDesc);
        }

        /**
         * 更新运营商logo
         */
        private void refreshOperatorsLogo() {
            // Clearing first keeps a re-bind from adding logos on top of those from the previous
            // product.
            ll_operators_logo.removeAllViews();
            if (!ArrayUtil.isEmpty(mInfo.railwayLogoList)) {
                int maxCount = mInfo.railwayLogoList.size();
                if (maxCount > MAX_LOGO_COUNT) {
                    maxCount = MAX_LOGO_COUNT;
                }

                for (int i = 0; i < maxCount; i++) {
                    // Empty URLs are skipped but still use one of the three slots, e.g. ["", a, b,
                    // c] shows only a and b.
                    if (!TextUtils.isEmpty(mInfo.railwayLogoList.get(i))) {
                        SimpleDraweeView iv_logo = new SimpleDraweeView(mFragment.getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        // Each logo gets a 5dp right margin to space it from the next one.
                        layoutParams.setMargins(0, 0, UIUtil.dip2px(5), 0);
                        iv_logo.setLayoutParams(layoutParams);
                        iv_logo.setImageURI(mInfo.railwayLogoList.get(i));
                        ll_operators_logo.addView(iv_logo);
                    }
                }
            }
        }

        /**
         * 更新坐席列表
         */
        private void refreshSeat() {
            // The seat adapter gets packagePrices again on each refresh while expanded; collapsed
            // rows only hide the layout and keep the old data.
            if (mInfo.isExpand) {
                mAdapter.setData(mInfo.packagePrices);
                lll_seat_layout.setVisibility(View.VISIBLE);
            } else {
                lll_seat_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * List data plus the age ranges that each holder hands to its seat adapter.
     */
    public static class IntlTrainListAdapterData extends ExtensionData<P2PProduct> {

        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty list, so holders get a non-null list unless a caller assigns null.
         */
        public List<P2PAgeRange> p2PAgeRanges = new ArrayList<>();

    }

}
