/*
 * Manages the editable list of identity documents for a passenger: a RecyclerView fed by
 * IdentityAdapter, an add button, and an empty-list hint with its divider. The adapter's list is
 * the single store, and the getters, validate, refresh and the add flow all read or append to
 * adapter.getIdentityList() directly. Each notifyDataSetChanged reaches the data observer, which
 * reports the list to the DataChangeListener and resyncs the add button, hint and divider.
 * checkIdentityWarning builds the per-card warning state.
 */
package com.lantalio.atom.uc.access.business.passengerModule;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.IdentityAdapter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.CardSelector;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.CardType;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.view.NoScrollRecycleView;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 联系人证件操作
 */
public final class IdentityModuleManager extends PassengerModuleBase {

    private final String tag = getClass().getSimpleName();

    /**
     * 证件
     */
    IdentityAdapter adapter;

    private NoScrollRecycleView recyclerView;

    /**
     * 添加证件按钮
     */
    private TextView addButton;

    /**
     * 无证件时显示的分割线
     */
    private View dividerLine2;
    /**
     * 无证件时显示的提示
     */
    private TextView hintText;

    /**
     * 证件展示布局
     */
    private ViewGroup container;
    /**
     * Receives the adapter's list after each change; while it is null the observer also leaves the
     * add button, hint and divider untouched.
     */
    private DataChangeListener dataListener;

    /**
     * 额外数据改变监听
     */
    public interface DataChangeListener {

        /**
         * 数据改变时调用
         *
         * @param list 证件集合
         */
        void dataChanged(List<IdentityInfo> list);
    }

    public IdentityModuleManager(Context context, ViewGroup container, List<IdentityInfo> list,
                                 boolean hideData) {
        super(context);
        this.container = container;
        // With no container the adapter and views are never created and stay null.
        if (container == null) {
            return;
        }
        recyclerView = container.findViewById(R.id.atom_uc_passenger_card_recycleview);
        adapter = new IdentityAdapter(this.context, list, hideData, this);
        adapter.setAnchorView(this.container);
        // The observer reads addButton, hintText and dividerLine2, which are assigned further
        // down; onChanged only fires on later notifications, after the constructor has finished.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (dataListener != null) {
                    dataListener.dataChanged(adapter.getIdentityList());
                    // The add button hides once the list holds CardType.values().length - 1 cards;
                    // e.g. with 6 card types it hides at 5 entries.
                    addButton.setVisibility(adapter.getIdentityList().size() == CardType.values().length - 1 ? View.GONE : View.VISIBLE);
                    hintText.setVisibility(ArrayUtils.isEmpty(adapter.getIdentityList()) ? View.VISIBLE : View.INVISIBLE);
                    dividerLine2.setVisibility(ArrayUtils.isEmpty(adapter.getIdentityList()) ? View.VISIBLE : View.GONE);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        dividerLine2 = container.findViewById(R.id.atom_uc_identity_part_line);
        hintText = container.findViewById(R.id.atom_uc_identity_hint_word);
        addButton = container.findViewById(R.id.atom_uc_passenger_identity_add_btn);
        addButton.setOnClickListener(this);
        if (!ArrayUtils.isEmpty(list) && list.size() == CardType.values().length - 1) {
            addButton.setVisibility(View.GONE);
        }
        hintText.setVisibility(ArrayUtils.isEmpty(adapter.getIdentityList()) ? View.VISIBLE : View.INVISIBLE);
        dividerLine2.setVisibility(ArrayUtils.isEmpty(adapter.getIdentityList()) ? View.VISIBLE : View.GONE);
    }

    public List<IdentityInfo> getIdentities() {
        return adapter.getIdentityList();
    }

    /**
     * Shows a toast and returns null for an empty list, so callers must treat null as "not ready",
     * not as an empty list.
     */
    public List<IdentityInfo> getIdentitiesOrWarn() {
        if (CommonUtils.isCollectionEmpty(adapter.getIdentityList())) {
            ToastUtils.showToastText("至少添加一个证件");
            return null;
        }
        return adapter.getIdentityList();
    }

    /**
     * Returns the first error message, or null on success; only a full pass writes the list into
     * request.credentialses, so a failing card leaves the request unchanged. An empty list passes
     * and is written as is.
     */
    public String validate(UCTravellerParentRequest request) {
        for (IdentityInfo info : adapter.getIdentityList()) {
            if (TextUtils.isEmpty(info.credentialsNo)) {
                return "请输入身份信息";
            }
            // ID-card and account types must also pass the ID-card check; other types only need a
            // non-empty number.
            if ((CardType.IdentityNUM.getType().equals(info.credentialsType) ||
                    CardType.ACCOUNT.getType().equals(info.credentialsType)) && !CheckUtils.isValidIdCard(info.credentialsNo)) {
                return "请保持与证件一致";
            }
        }
        request.credentialses = adapter.getIdentityList();
        return null;
    }

    /**
     * This only hides the add button at the limit; showing it again is left to the observer that
     * notifyDataSetChanged reaches.
     */
    public void refresh() {
        if (adapter.getIdentityList().size() == CardType.values().length - 1) {
            addButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshCard(int position) {
        if (adapter != null) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
            // that null is passed on to revalidateItem.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            adapter.revalidateItem(position, viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addButton) {
            // Starts from all credential types and removes those already present, so the selector
            // offers only unused types; a stored type that is not a number is parsed as 0.
            List<CrendentType> list = new CredentialTypes().getTypes();
            List<CrendentType> temp = new ArrayList<>();
            if (CommonUtils.isCollectionNotEmpty(adapter.getIdentityList())) {
                for (IdentityInfo info : adapter.getIdentityList()) {
                    temp.add(new CrendentType(CommonUtils.parseIntOrDefault(info.credentialsType, 0)));
                }
            }
            list.removeAll(temp);
            CardSelector.showCardSelector(context, container, list, null, new CardSelector.CardSelectorListener() {
                @Override
                public void onSelectedCards(int type) {
                    // Appends straight into the adapter's backing list with an empty number;
                    // notifyDataSetChanged then drives the observer.
                    adapter.getIdentityList().add(new IdentityInfo(String.valueOf(type)));
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataListener = listener;
    }

    /**
     * Returns null for a null identity. For ID-card and account types with a number, validity is
     * the ID-card check with message "请保持与证件一致". With no number, isValid stays false and control
     * falls through to "请输入身份信息". Any other type is valid exactly when its number is non-empty;
     * e.g. an ID-card entry with an empty number yields an invalid warning asking for input.
     */
    @Override
    public WarnObject checkIdentityWarning(ViewGroup container, IdentityInfo identity, boolean hasContactDone) {
        QLog.d(tag, "getWarnState");
        if (null == identity) {
            return null;
        }

        boolean isValid = false;
        if (CardType.IdentityNUM.getType().equals(identity.credentialsType) ||
                CardType.ACCOUNT.getType().equals(identity.credentialsType)) {
            //身份证跟账号则验证是否有效
            if (CommonUtils.isNotEmpty(identity.credentialsNo)) {
                isValid = CheckUtils.isValidIdCard(identity.credentialsNo);
                return new WarnObject(container, isValid, "请保持与证件一致", hasContactDone);
            }

        } else {
            //其他证件则验证是否不为空
            isValid = CommonUtils.isNotEmpty(identity.credentialsNo);
        }
        return new WarnObject(container, isValid, "请输入身份信息", hasContactDone);

    }

    /**
     * A line that stays warned after its card is checked again shows or hides as the check asks,
     * like a warning built with doneIsHide.
     */
    public void updateInvalidView(ViewGroup parentView, boolean hide) {
        parentView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
