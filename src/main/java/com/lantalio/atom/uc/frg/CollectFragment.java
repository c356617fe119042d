/*
 * Shows the favourites screen: the layout is inflated under a title bar, rows are looked up and
 * wired to clicks once the activity exists, and each row click routes through SchemeSender to one
 * product's favourites page. Hotel, local and sight rows first check for a valid user; if there is
 * none they open fast login with a request code, and onActivityResult reopens the matching page on
 * RESULT_OK. The not-logged-in hint is refreshed on resume and on show.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.contral.sender.FlightSender;
import com.lantalio.atom.uc.contral.sender.GroupBuySender;
import com.lantalio.atom.uc.contral.sender.HotelSender;
import com.lantalio.atom.uc.contral.sender.LocalmanSender;
import com.lantalio.atom.uc.contral.sender.SchemeSender;
import com.lantalio.atom.uc.contral.sender.SightSender;
import com.lantalio.atom.uc.contral.sender.VacationSender;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.utils.VersionUtils;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.util.UCUtils;

/**
 * 
 * 收藏夹
 * 
 */
public class CollectFragment extends BaseFragment {
    private ItemLayout attentionFlight;// 关注机票
    private ItemLayout hotelCollect;// 酒店收藏
    private ItemLayout groupbuyCollect;// 团购收藏
    /**
     * Visible only while UCUtils reports no valid user; toggled in onResume and onShow.
     */
    private TextView notLogin;// 是否未登录标志
    private ItemLayout vacationCollect;// 度假收藏
    private ItemLayout visaCollect;// 签证收藏
    private ItemLayout dangdiCollect;// 当地人收藏
    /**
     * Container of the sight row, hidden entirely when the sight package is too old.
     */
    private View sightItem;// 景点跳转
    private ItemLayout sightCollect;// 景点收藏

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The title text is set later in initViews, once getView is available.
        return super.onCreateViewWithTitleBar(inflater, container,
                R.layout.atom_uc_my_collect);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before initListener, since the listener setup dereferences the fields
        // it assigns; both need getView, which exists only after onCreateView.
        initViews();
        initListener();
    }

    private void initViews() {
        attentionFlight = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_attention_flight);
        hotelCollect = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_hotel_collect);
        groupbuyCollect = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_groupbuy_collect);
        notLogin = (TextView) getView().findViewById(R.id.atom_uc_notlogin);
        vacationCollect = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_vacation_collect);
        visaCollect = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_visa_collect);
        dangdiCollect = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_dangdi_collect);
        sightItem = getView().findViewById(R.id.atom_uc_ll_item_sight);
        sightCollect = (ItemLayout) getView().findViewById(
                R.id.atom_uc_il_sight_collect);

        setTitleBar(getString(R.string.atom_uc_my_collections), true);

    }

    private void initListener() {
        // Each row gets a QOnClickListener built on this fragment; onClick below dispatches on the
        // clicked view's id.
        attentionFlight.setOnClickListener(new QOnClickListener(this));
        hotelCollect.setOnClickListener(new QOnClickListener(this));
        vacationCollect.setOnClickListener(new QOnClickListener(this));
        visaCollect.setOnClickListener(new QOnClickListener(this));
        groupbuyCollect.setOnClickListener(new QOnClickListener(this));
        dangdiCollect.setOnClickListener(new QOnClickListener(this));
        sightCollect.setOnClickListener(new QOnClickListener(this));
        // Sight favourites appear only when the installed sight package reports version code 12 or
        // more; for example 11 hides the row with GONE so it takes no space.
        if (VersionUtils.getVersionCode("com.lantalio.atom.sight") >= 12) {
            sightItem.setVisibility(View.VISIBLE);
        } else {
            sightItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The null check comes after super.onClick, so the base class still receives a null view.
        super.onClick(v);
        if (v == null)
            return;
        // Flight, vacation, visa and group-buy rows open directly with no login check.
        if (v.getId() == R.id.atom_uc_il_attention_flight) {
            SchemeSender.newSender(getActivity())
                    .asSender(FlightSender.class).toFlightCollect();
        } else if (v.getId() == R.id.atom_uc_il_hotel_collect) {
            // Without a valid user, login starts with request code 1, which onActivityResult maps
            // back to the hotel page.
            if (UCUtils.getInstance().userValidate()) {
                SchemeSender.newSender(getActivity())
                        .asSender(HotelSender.class).toHotelCollections();
            } else {
                qStartActivityForResult(UCFastLoginActivity.class, null, 1);
            }
        } else if (v.getId() == R.id.atom_uc_il_vacation_collect) {
            SchemeSender.newSender(getActivity())
                    .asSender(VacationSender.class).toVacationFavorList();
        } else if (v.getId() == R.id.atom_uc_il_visa_collect) {
            SchemeSender.newSender(getActivity())
                    .asSender(VacationSender.class).toVisaFavorList();
        } else if (v.getId() == R.id.atom_uc_il_dangdi_collect) {
            // Same pattern as hotel, but with request code 5 for local favourites.
            if (UCUtils.getInstance().userValidate()) {
                SchemeSender.newSender(getActivity())
                        .asSender(LocalmanSender.class).toFavor();
            } else {
                qStartActivityForResult(UCFastLoginActivity.class, null, 5);
            }
        } else if (v.getId() == R.id.atom_uc_il_groupbuy_collect) {
            SchemeSender.newSender(getActivity())
                    .asSender(GroupBuySender.class).toFavor();
        } else if (v.getId() == R.id.atom_uc_il_sight_collect) {
            // Request code 7 ties a successful login back to sight favourites.
            if (UCUtils.getInstance().userValidate()) {
                SchemeSender.newSender(getActivity())
                        .asSender(SightSender.class).toFavor();
            } else {
                qStartActivityForResult(UCFastLoginActivity.class, null, 7);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onShow repeats this rule, so the hint is refreshed on both paths.
        if (UCUtils.getInstance().userValidate()) {
            notLogin.setVisibility(View.GONE);
        } else {
            notLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (UCUtils.getInstance().userValidate()) {
            notLogin.setVisibility(View.GONE);
        } else {
            notLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled login, opens nothing; for example code 7 with
        // RESULT_OK reopens sight favourites, while the same code with a cancel does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                SchemeSender.newSender(getActivity())
                        .asSender(HotelSender.class).toHotelCollections();
                return;
            } else if (requestCode == 3) {
                SchemeSender.newSender(getActivity())
                        .asSender(VacationSender.class)
                        .toVacationFavorList();
                return;
            } else if (requestCode == 4) {
                SchemeSender.newSender(getActivity())
                        .asSender(VacationSender.class).toVisaFavorList();
                return;
            } else if (requestCode == 5) {
                SchemeSender.newSender(getActivity())
                        .asSender(LocalmanSender.class).toFavor();
            } else if (requestCode == 7) {
                SchemeSender.newSender(getActivity())
                        .asSender(SightSender.class).toFavor();
            }
        }
    }
}
