/*
 * Binds a list of contacts to selectable rows. newView inflates a row and stores a holder of its
 * child views as the row's tag, and bindView reads that holder back to fill in the name, country
 * code, phone and check mark. The row count, fixed when the adapter is built, decides each row's
 * divider indent.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.ContactListResult.Contact;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * 联系人选择列表Adapter
 * 
 * 
 */
public final class ContactSelectAdapter extends QSimpleAdapter {
    /**
     * Set once from the list size in the constructor; bindView compares positions against it to
     * find the last row.
     */
    private int itemCount = -1;

    public ContactSelectAdapter(Context context, List mObjects) {
        super(context, mObjects);
        itemCount = mObjects.size();
    }

    /**
     * 填充view
     */
    @Override
    protected View newView(Context context, ViewGroup parent) {
        View convertView = inflate(R.layout.atom_uc_contact_select_list_item, parent);
        ContactViewHolder holder = new ContactViewHolder();
        holder.container = (LinearLayout) convertView.findViewById(R.id.atom_pub_ll_contact);
        holder.nameView = (TextView) convertView.findViewById(R.id.atom_pub_tv_contact_name);
        holder.prenumView = (TextView) convertView.findViewById(R.id.atom_pub_tv_prenum);
        holder.phoneView = (TextView) convertView.findViewById(R.id.atom_pub_tv_phone_num);
        holder.checkView = (ImageView) convertView.findViewById(R.id.atom_pub_rb);
        holder.underlineView = convertView.findViewById(R.id.atom_pub_lv_underline);
        // bindView casts this tag back to ContactViewHolder instead of calling findViewById on
        // every bind.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindView(View view, Context context, Object cv, int position) {
        Contact contact = (Contact) cv;
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        holder.nameView.setText(contact.name);
        // A code such as "86" shows as "+86". A null or empty code sets "", so a recycled row
        // drops the previous contact's code.
        String prenum = TextUtils.isEmpty(contact.prenum) ? "" : "+" + contact.prenum;
        holder.prenumView.setText(prenum);

        // The formatted telObj display wins, and the raw tel string is used only when telObj is
        // null.
        String phone = (null == contact.telObj ? contact.tel : contact.telObj.display);
        holder.phoneView.setText(phone);

        // 设置分割线的位置
        try {
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) holder.underlineView.getLayoutParams();
            // A single row, or the last row, gets a divider with no left margin; every other row's
            // divider starts 45dp in. With 3 items, positions 0 and 1 are indented and position 2
            // is not.
            if (itemCount == 1 || itemCount > 1 && position == itemCount - 1) {
                lineParams.setMargins(0, QUnit.dpToPxI(15), 0, 0);
            } else {
                lineParams.setMargins(QUnit.dpToPxI(45), QUnit.dpToPxI(15), 0, 0);
            }
            holder.underlineView.setLayoutParams(lineParams);
        } catch (Exception e) {
            QLog.e("ContactSelectListAdapter", e.getMessage());
        }

        if (contact.isChecked) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space, so unchecked rows stay aligned with checked ones.
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    public static final class ContactViewHolder {
        LinearLayout container;
        TextView nameView;
        TextView prenumView;
        TextView phoneView;
        ImageView checkView;
        View underlineView;
    }

}
