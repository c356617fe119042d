/*
 * Binds contact entries to list rows in one of two modes chosen at construction: type 0 inflates a
 * layout without a selection mark, and type 1 inflates one with a mark and enables only contacts
 * that have at least one address. Each row shows the phone, a "+"-prefixed prefix, the name and,
 * when the first address has a detail, a joined address string. The row count taken from the
 * constructor's list decides which row hides its divider. The mark is shown only when the row
 * matches the selected contact on name, tel, first-address detail and zipcode.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.model.res.ContactListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public final class ContactListAdapter extends QSimpleAdapter {

    /**
     * Assigned only in the constructor from data.size(), so the divider rule in bindView uses the
     * list size seen at construction.
     */
    private int itemCount = -1;

    private final ContactListResult.Contact selectedContact;

    private final int listType;

    /**
     * listType 0:主界面 1:选择界面
     */
    public ContactListAdapter(Context context, List<ContactListResult.Contact> data, ContactListResult.Contact contact, int type) {
        super(context, data);
        this.selectedContact = contact;
        this.listType = type;
        // data must not be null here, since size() is called on it.
        this.itemCount = data.size();
    }

    @Override
    protected final View newView(Context context, ViewGroup parent) {
        // Both branches tag the same text views and divider; type 1 also tags atom_pub_rb, the
        // mark that bindView reads for that type.
        if (listType == 0) {

            View convertView = inflate(R.layout.atom_uc_contactlist_item1, parent);

            setIdToTag(convertView, R.id.atom_pub_tv_contact_name);
            setIdToTag(convertView, R.id.atom_pub_tv_prenum);
            setIdToTag(convertView, R.id.atom_pub_tv_phone_num);
            setIdToTag(convertView, R.id.atom_pub_tv_address);
            setIdToTag(convertView, R.id.atom_uc_line);

            return convertView;
        } else if (listType == 1) {

            View convertView = inflate(R.layout.atom_uc_contactlist_item, parent);

            setIdToTag(convertView, R.id.atom_pub_tv_contact_name);
            setIdToTag(convertView, R.id.atom_pub_tv_prenum);
            setIdToTag(convertView, R.id.atom_pub_tv_phone_num);
            setIdToTag(convertView, R.id.atom_pub_tv_address);
            setIdToTag(convertView, R.id.atom_pub_rb);
            setIdToTag(convertView, R.id.atom_uc_line);
            return convertView;
        }

        return null;
    }

    @Override
    protected final void bindView(View anchor, Context context, Object data, int position) {
        ContactListResult.Contact contact = (ContactListResult.Contact) data;
        // 电话
        String tel = contact.telObj != null ? contact.telObj.display : "";

        TextView tv = (TextView) getViewFromTag(anchor, R.id.atom_pub_tv_phone_num);
        tv.setText(tel);

        // prenum
        String prenum = "";
        // A prefix such as "86" becomes "+86"; a null or empty prefix leaves the view blank.
        if (!TextUtils.isEmpty(contact.prenum)) {
            prenum = "+" + contact.prenum;
        }
        TextView prenumTv = (TextView) getViewFromTag(anchor, R.id.atom_pub_tv_prenum);
        prenumTv.setText(prenum);

        // 联系人姓名
        TextView tv2 = (TextView) getViewFromTag(anchor, R.id.atom_pub_tv_contact_name);
        tv2.setText(contact.name);

        TextView tv3 = (TextView) getViewFromTag(anchor, R.id.atom_pub_tv_address);

        if (listType == 1) {
            ImageView iv = (ImageView) getViewFromTag(anchor, R.id.atom_pub_rb);
            // The mark is hidden first so a recycled row never keeps a mark from an earlier
            // contact; only the match branch below shows it again.
            iv.setVisibility(View.INVISIBLE);
        }

        View line = getViewFromTag(anchor, R.id.atom_uc_line);
        // Hides the divider on the last row: with itemCount 1 it is hidden at position 0, with
        // itemCount 3 positions 0 and 1 show it and position 2 hides it.
        if (itemCount == 1 || (itemCount > 1 && position == itemCount - 1)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // 存在 地址 信息
        if (!ArrayUtils.isEmpty(contact.addresses)) {
            // Only the first address is shown and compared; later addresses are ignored.
            UCAddContactParam.Address address = contact.addresses.get(0);

            // The address line appears only when detail is non-empty, even if province, city or
            // district are set.
            if (!TextUtils.isEmpty(address.detail)) {
                tv3.setVisibility(View.VISIBLE);

                // Parts are joined with no separator (province, city, district, detail), then four
                // spaces and the zipcode when one exists.
                StringBuilder addstr = new StringBuilder();
                if (address.provinceName != null && !"".equals(address.provinceName)) {
                    addstr.append(address.provinceName);
                }
                if (address.cityName != null && !"".equals(address.cityName)) {
                    addstr.append(address.cityName);
                }
                if (address.districtName != null && !"".equals(address.districtName)) {
                    addstr.append(address.districtName);
                }
                if (address.detail != null && !"".equals(address.detail)) {
                    addstr.append(address.detail);
                }
                if (!TextUtils.isEmpty(address.zipcode)) {
                    addstr.append("    ");
                    addstr.append(address.zipcode);
                }
                tv3.setText(addstr.toString());
                tv3.setVisibility(View.VISIBLE);

                if (selectedContact != null) {
                    ImageView iv = (ImageView) getViewFromTag(anchor, R.id.atom_pub_rb);
                    iv.setVisibility(View.INVISIBLE);
                    // selectedContact.name and tel must be non-null, since equals is called on
                    // them; tel, not telObj, is compared.
                    if (selectedContact.name.equals(contact.name) && selectedContact.tel.equals(contact.tel) && !ArrayUtils.isEmpty(selectedContact.addresses)) {
                        UCAddContactParam.Address selectedAddress = selectedContact.addresses.get(0);
                        // Zipcode rule: if this row has a zipcode it must equal the selected one;
                        // if it has none, the selected one must be null or empty too, so both
                        // empty shows the mark.
                        if (selectedAddress != null && !TextUtils.isEmpty(address.detail) && address.detail.equals(selectedAddress.detail)) {
                            // 地址都相同，再比较邮编
                            if (!TextUtils.isEmpty(address.zipcode)) {
                                if (address.zipcode.equals(selectedAddress.zipcode)) {
                                    iv.setVisibility(View.VISIBLE);
                                }
                            } else if (TextUtils.isEmpty(selectedAddress.zipcode)) {
                                // 都没邮编，说明同一个地址
                                iv.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }

            } else {
                tv3.setVisibility(View.GONE);
            }

        } else {
            tv3.setVisibility(View.GONE);
        }

    }

    @Override
    public final boolean isEnabled(int position) {
        // In selection mode a row can be picked only if its contact exists and has an address;
        // type 0 defers to the parent rule.
        if (listType == 1) {
            ContactListResult.Contact contact = (ContactListResult.Contact) getItem(position);
            return contact != null && !ArrayUtils.isEmpty(contact.addresses);
        } else {
            return super.isEnabled(position);
        }
    }

}
