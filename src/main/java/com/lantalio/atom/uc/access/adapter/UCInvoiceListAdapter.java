/*
 * Binds invoice entries into rows showing a title, a default tag, a type tag and an identity code.
 * The type tag text comes from AccountHelper.getInvoiceTypeName. The editable flag is fixed at
 * construction and works inversely. When it is false, the edit button forwards clicks to the
 * listener. When it is true, the button gets no listener and is made not clickable.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.response.UCInvoiceResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.core.basectx.application.QApplication;

/**
 * 发票信息列表适配器
 */
public final class UCInvoiceListAdapter extends BaseListAdapter<UCInvoiceResult.UCInvoiceBean> {

    static final class InvoiceViewHolder extends BaseViewHolder {

        TextView titleView;

        TextView defaultFlagView;

        TextView companyFlagView;

        TextView identityCodeView;


        TextView editModeView;

        public InvoiceViewHolder(int layoutId, ViewGroup container) {
            super(layoutId, container);
            titleView = findView(R.id.atom_uc_tv_item_name);
            defaultFlagView = findView(R.id.atom_uc_tv_item_default_flag);
            companyFlagView = findView(R.id.atom_uc_tv_item_company_flag);
            identityCodeView = findView(R.id.atom_uc_tv_item_identity_code);
            editModeView = findView(R.id.atom_uc_item_edit_mode);
        }
    }

    private boolean editable;

    public interface OnItemEditClickListener {
        void onItemEditClick(UCInvoiceResult.UCInvoiceBean contact);
    }

    OnItemEditClickListener listener;


    public UCInvoiceListAdapter(boolean editable, OnItemEditClickListener listener) {
        this.editable = editable;
        this.listener = listener;
    }


    @Override
    public BaseViewHolder createViewHolder(ViewGroup container) {
        return new InvoiceViewHolder(R.layout.atom_uc_ac_info_invoice_item, container);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final UCInvoiceResult.UCInvoiceBean bean, ViewGroup container, int position) {
        InvoiceViewHolder viewHolder = (InvoiceViewHolder) holder;
        viewHolder.titleView.setText(bean.invoiceTitle);

        // Only a defaultFlag of exactly 1 shows the tag.
        viewHolder.defaultFlagView.setVisibility(bean.defaultFlag == 1 ? View.VISIBLE : View.GONE);

        String type = AccountHelper.getInvoiceTypeName(bean.invoiceTitleType);

        viewHolder.companyFlagView.setText(type);
        // The type tag is hidden when no name comes back for the type, so an empty tag takes no
        // space.
        viewHolder.companyFlagView.setVisibility(CommonUtils.isNotEmpty(type)? View.VISIBLE : View.GONE);

        viewHolder.titleView.requestLayout();

        // The text is formatted even when identityCode is empty; the next line then hides it.
        viewHolder.identityCodeView.setText(QApplication.getContext().getString(R.string.atom_uc_ac_info_item_invoice_code, bean.identityCode));
        viewHolder.identityCodeView.setVisibility(CommonUtils.isNotEmpty(bean.identityCode)? View.VISIBLE : View.GONE);

        final boolean clickable = editable;
        // The condition is inverted: editable true gives no listener, and editable false gives one
        // that passes this row's bean.
        viewHolder.editModeView.setOnClickListener(clickable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onItemEditClick(bean);
                }
            }
        });
        // Set explicitly after the listener, because setting a non-null listener makes the view
        // clickable on its own.
        viewHolder.editModeView.setClickable(!clickable);
    }

}
