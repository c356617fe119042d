/*
 * Renders invoice entries (title, title type, tax number, and an error notice for the tax number)
 * in three row styles chosen by the edit flag and the mode string: edit rows with a delete button
 * and an arrow, "select" rows with an on/off check mark, and arrow rows otherwise. The adapter is
 * its own click listener for delete buttons and forwards the tapped entry to the registered
 * OnItemDeleteClickListener. setSelectedVoice records the selected rid and index and triggers a
 * rebind, and bindView compares each row's rid against that rid.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.frg.UCInvoiceAddOrEditFragment;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ViewUtils;

import java.util.List;

public final class UCInvoiceListAdapter extends QSimpleAdapter implements View.OnClickListener {

    private TextView titleView;
    private TextView typeView;
    private TextView codeView;
    private TextView noticeView;
    /**
     * This is the same list instance handed to the superclass; delete clicks and the divider check
     * both index into it.
     */
    private List<InVoicesResult.VoicesBean> voices;
    /** 是否编辑模式 */
    private boolean editMode = false;
    private String mode;
    private int selectedIndex = -1;
    private String selectedRid;

    private OnItemDeleteClickListener deleteListener;

    public UCInvoiceListAdapter(Context context, List<InVoicesResult.VoicesBean> datas, String mode) {
        super(context, datas);
        this.voices = datas;
        this.mode = mode;
    }

    @Override
    protected final View newView(Context context, ViewGroup parent) {
        final View view = inflate(R.layout.atom_uc_invoice_list_selectitem, parent);
        setIdToTag(view, R.id.atom_uc_invoice_list_title);
        setIdToTag(view, R.id.atom_uc_invoice_list_Type);
        setIdToTag(view, R.id.atom_uc_invoice_list_code);
        setIdToTag(view, R.id.atom_uc_line);
        setIdToTag(view, R.id.atom_uc_invoice_delete);
        setIdToTag(view, R.id.atom_uc_invoice_selected);
        setIdToTag(view, R.id.atom_uc_invoice_arrow);

        return view;
    }

    @Override
    protected final void bindView(View view, Context context, Object object, int position) {

        final InVoicesResult.VoicesBean item = (InVoicesResult.VoicesBean) object;

        // These four views are looked up on every bind and stored in fields that the next bound
        // row overwrites, so the fields hold only the last bound row's views.
        titleView = (TextView) view.findViewById(R.id.atom_uc_invoice_list_title);
        typeView = (TextView) view.findViewById(R.id.atom_uc_invoice_list_Type);
        codeView = (TextView) view.findViewById(R.id.atom_uc_invoice_list_code);
        noticeView = (TextView) view.findViewById(R.id.atom_uc_invoice_list_notice);
        ViewUtils.setOrGone(titleView, item.invoiceTitle);
        // Each optional line is shown only when its value is non-empty and hidden otherwise, which
        // also clears it on a recycled row. The type code is displayed through
        // UCInvoiceAddOrEditFragment.codeToDisplayName.
        if (!TextUtils.isEmpty(item.invoiceTitleType)) {
            typeView.setText("类型" + ":" + UCInvoiceAddOrEditFragment.codeToDisplayName(item.invoiceTitleType));
            typeView.setVisibility(View.VISIBLE);
        } else {
            typeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.identityCode)) {
            codeView.setText("税号" + ":" + item.identityCode);
            codeView.setVisibility(View.VISIBLE);
        } else {
            codeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.identityCodeErrMsg)) {
            noticeView.setText(item.identityCodeErrMsg);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            noticeView.setVisibility(View.GONE);
        }

        //补充分割线
        View line = getViewFromTag(view, R.id.atom_uc_line);
        // Compares against the live list size: with 4 entries, only position 3 hides the divider.
        if (position == voices.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        final View arrow = getViewFromTag(view, R.id.atom_uc_invoice_arrow);

        if (editMode) {
            final View deleteView = getViewFromTag(view, R.id.atom_uc_invoice_delete);
            deleteView.setVisibility(View.VISIBLE);
            // The position is kept on the delete view's tag; onClick reads it back to find the
            // entry to delete.
            deleteView.setTag(position);
            deleteView.setOnClickListener(this);
            final View checkedView = getViewFromTag(view, R.id.atom_uc_invoice_selected);
            checkedView.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            final View deleteView = getViewFromTag(view, R.id.atom_uc_invoice_delete);
            deleteView.setVisibility(View.GONE);

            if ("select".equals(mode)) {
                arrow.setVisibility(View.GONE);
                final ImageView checkedView = (ImageView) getViewFromTag(view, R.id.atom_uc_invoice_selected);
                checkedView.setVisibility(View.VISIBLE);
                // A row is checked only when selectedRid is non-empty and equals the row's rid.
                // item.rid is dereferenced here, so it must not be null in select mode.
                if (TextUtils.isEmpty(selectedRid) || !item.rid.equals(selectedRid)) {
                    checkedView.setImageResource(R.drawable.atom_uc_checked_off);
                } else {
                    checkedView.setImageResource(R.drawable.atom_uc_checked_on);
                }
            } else {
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setEditMode(boolean value) {
        editMode = value;
    }

    public final void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        deleteListener = listener;
    }

    public final void setSelectedVoice(InVoicesResult.VoicesBean voice) {
        // selectedRid drives the check marks in bindView, and selectedIndex is what
        // getSelectedIndex returns. The index is found with equals on the list entries, and
        // notifyDataSetChanged makes the visible rows rebind with the new selection.
        if (voice != null) {
            selectedRid = voice.rid;
            for (InVoicesResult.VoicesBean item : voices) {
                if (item.equals(voice)) {
                    selectedIndex = voices.indexOf(item);
                    break;
                }
            }
        } else {
            selectedIndex = -1;
        }
        notifyDataSetChanged();
    }

    public interface OnItemDeleteClickListener {
        public void OnItemDeleteClick(InVoicesResult.VoicesBean address);
    }

    public interface OnItemEditClickListener {
        public void OnItemEditClick(InVoicesResult.VoicesBean address);
    }

    @Override
    public final void onClick(View v) {
        // The click is ignored when no delete listener is set. Otherwise, the tag set in bindView
        // gives the entry's position in voices.
        if (deleteListener != null) {
            final int pos = (Integer) v.getTag();
            deleteListener.OnItemDeleteClick(voices.get(pos));
        }
    }
}
