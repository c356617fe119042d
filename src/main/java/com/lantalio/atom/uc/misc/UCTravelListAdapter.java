/*
 * Binds travellers to list rows showing a name, a phone and up to five credentials, with either a
 * delete button or a check mark. bindView refills the shared itemViews list as an index of the
 * row's views: 0 is the name, 1 the phone, and 2 to 6 the credential rows. It then applies the
 * credential filter, the hide flags and the delete or check mode in that order, so later steps
 * override earlier visibility. Delete clicks reach onClick with the row position taken from the
 * button's tag. setCheckedTraveller chooses the checked row by rid and rebinds the list.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.atom.uc.model.res.TravelResult.TravelCredential;
import com.lantalio.atom.uc.model.res.TravelResult.Traveller;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 旅客列表Adapter
 * 
 * 
 */
public final class UCTravelListAdapter extends QSimpleAdapter implements View.OnClickListener {
    /**
     * Set from the list size in the constructor; only the row at position itemCount - 1 hides its
     * divider, e.g. position 3 of 4 travellers.
     */
    private int itemCount = -1;

    /** 存放列表项中所有控件 */
    private List<View> itemViews = new ArrayList<View>(5);

    /** 是否显示选中标记 */
    private boolean checkable;

    /** 是否可删除 */
    private boolean deletable = false;

    /** 是否隐藏手机号 */
    private boolean hidePhone = false;

    /** 是否隐藏证件 */
    private boolean hideCredentials = false;

    /** 指定的证件类型 */
    private String[] credentialTypeFilter;

    /** 证件根据type来获取证件名称 */
    private CredentialTypes credentialTypeHelper;

    /** 选中的索引 */
    private int checkedIndex = -1;

    /** 用于移除指定条目 */
    private OnItemDeleteClickListener deleteClickListener;

    public UCTravelListAdapter(Context context, List<Traveller> mObjects, boolean checkable) {
        super(context, mObjects);
        this.itemCount = mObjects.size();
        this.checkable = checkable;
        credentialTypeHelper = new CredentialTypes();
    }

    public void setDeleteClickListener(OnItemDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_uc_travel_select_contact_item, parent);
        setIdToTag(view, R.id.atom_uc_travel_contact_checked);
        setIdToTag(view, R.id.atom_uc_travel_delete);
        setIdToTag(view, R.id.atom_uc_travel_list_name);
        setIdToTag(view, R.id.atom_uc_travel_list_phone);
        setIdToTag(view, R.id.atom_uc_travel_list_credentials1);
        setIdToTag(view, R.id.atom_uc_travel_list_credentials2);
        setIdToTag(view, R.id.atom_uc_travel_list_credentials3);
        setIdToTag(view, R.id.atom_uc_travel_list_credentials4);
        setIdToTag(view, R.id.atom_uc_travel_list_credentials5);
        setIdToTag(view, R.id.atom_uc_line);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, Object ts, int position) {
        Traveller traveller = (Traveller) ts;

        // 设置下划线
        if (position == itemCount - 1) {
            View belowView = getViewFromTag(view, R.id.atom_uc_line);
            belowView.setVisibility(View.GONE);
        } else {
            getViewFromTag(view, R.id.atom_uc_line).setVisibility(View.VISIBLE);
        }

        /** 设置姓名 **/
        View nameView = getViewFromTag(view, R.id.atom_uc_travel_list_name);
        // For name "N", lastName "L" and firstName "F", column0 shows "N" and column1 shows "L/F".
        // An empty name hides column0 and shows only "L/F". A name with an empty lastName hides
        // column1. An empty firstName drops the slash, so column1 shows "L" alone.
        if (TextUtils.isEmpty(traveller.name)) {
            // 如果name为空那么column1显示lastname/firstname
            ((TextView) nameView.findViewWithTag("column0")).setVisibility(View.GONE);
            ((TextView) nameView.findViewWithTag("column1")).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(traveller.firstName)) {
                ((TextView) nameView.findViewWithTag("column1")).setText(traveller.lastName);
            } else {
                ((TextView) nameView.findViewWithTag("column1")).setText(traveller.lastName + "/"
                        + traveller.firstName);
            }

        } else {
            // 如果lastname为空，只显示column0
            if (TextUtils.isEmpty(traveller.lastName)) {
                ((TextView) nameView.findViewWithTag("column0")).setVisibility(View.VISIBLE);
                ((TextView) nameView.findViewWithTag("column1")).setVisibility(View.GONE);
                ((TextView) nameView.findViewWithTag("column0")).setText(traveller.name);
                // lastname不为空，显示两者
            } else {
                ((TextView) nameView.findViewWithTag("column0")).setVisibility(View.VISIBLE);
                ((TextView) nameView.findViewWithTag("column1")).setVisibility(View.VISIBLE);
                ((TextView) nameView.findViewWithTag("column0")).setText(traveller.name);
                if (TextUtils.isEmpty(traveller.firstName)) {
                    ((TextView) nameView.findViewWithTag("column1")).setText(traveller.lastName);
                } else {
                    ((TextView) nameView.findViewWithTag("column1")).setText(traveller.lastName + "/"
                            + traveller.firstName);
                }
            }
        }

        /** 设置联系电话 **/
        View phoneView = getViewFromTag(view, R.id.atom_uc_travel_list_phone);

        /** 依次存放姓名、手机号和证件控件 **/
        itemViews.clear();
        // itemViews is cleared and refilled on every bind, so it only ever holds the row being
        // bound. The traveller's credential i maps to itemViews index i + 2.
        itemViews.add(nameView);
        itemViews.add(phoneView);

        View credentials1 = getViewFromTag(view, R.id.atom_uc_travel_list_credentials1);
        itemViews.add(credentials1);
        View credentials2 = getViewFromTag(view, R.id.atom_uc_travel_list_credentials2);
        itemViews.add(credentials2);
        View credentials3 = getViewFromTag(view, R.id.atom_uc_travel_list_credentials3);
        itemViews.add(credentials3);
        View credentials4 = getViewFromTag(view, R.id.atom_uc_travel_list_credentials4);
        itemViews.add(credentials4);
        View credentials5 = getViewFromTag(view, R.id.atom_uc_travel_list_credentials5);
        itemViews.add(credentials5);

        // 有手机号时显示手机号
        if (traveller.telObj != null && !TextUtils.isEmpty(traveller.telObj.display)) {
            phoneView.setVisibility(View.VISIBLE);
            ((TextView) phoneView.findViewWithTag("column0")).setText("手机号");
            StringBuilder phoneNum = new StringBuilder();
            // With prenum "86" and display "123", the text becomes "+86  123" with two spaces;
            // without prenum it is just "123".
            if (!TextUtils.isEmpty(traveller.telObj.prenum)) {
                phoneNum.append("+");
                phoneNum.append(traveller.telObj.prenum + "  ");
            }
            phoneNum.append(traveller.telObj.display);
            ((TextView) phoneView.findViewWithTag("column1")).setText(phoneNum.toString());
        } else {
            phoneView.setVisibility(View.GONE);
        }

        // 旅客的证件数量
        int credentialSum = traveller.credentialses.size();
        if (credentialSum > 0) {
            // 未指定证件类型时，按顺序显示最多5个证件
            if (ArrayUtils.isEmpty(credentialTypeFilter)) {
                // Without a filter, credential i fills row i. A credential of unknown type leaves
                // its own row hidden and does not shift later ones up, and credentials past the
                // fifth are not shown. For types [known, unknown, known], rows 1 and 3 show while
                // rows 2, 4 and 5 are hidden.
                for (int i = 0; i <= 4; i++) {
                    if (i < credentialSum) {
                        itemViews.get(i + 2).setVisibility(View.VISIBLE);
                        CrendentType cType = credentialTypeHelper.findByType(traveller.credentialses.get(i).credentialsType);
                        if (cType == null) {
                            itemViews.get(i + 2).setVisibility(View.GONE);
                            continue;
                        }
                        ((TextView) itemViews.get(i + 2).findViewWithTag("column0")).setText(cType.typedes);
                        ((TextView) itemViews.get(i + 2).findViewWithTag("column1"))
                                .setText(traveller.credentialses.get(i).numberObj.display);
                    } else {
                        itemViews.get(i + 2).setVisibility(View.GONE);
                    }
                }
                // 指定了证件类型时先全部隐藏，再筛选显示
            } else {
                // All five rows are hidden first because bindCredentials only turns rows on, and a
                // recycled view may still show rows from another traveller.
                credentials1.setVisibility(View.GONE);
                credentials2.setVisibility(View.GONE);
                credentials3.setVisibility(View.GONE);
                credentials4.setVisibility(View.GONE);
                credentials5.setVisibility(View.GONE);
                // 筛选想要的证件类型
                bindCredentials(traveller);
            }

        } else {
            credentials1.setVisibility(View.GONE);
            credentials2.setVisibility(View.GONE);
            credentials3.setVisibility(View.GONE);
            credentials4.setVisibility(View.GONE);
            credentials5.setVisibility(View.GONE);
        }

        // 按设置隐藏手机号
        if (hidePhone) {
            phoneView.setVisibility(View.GONE);
        }

        // 按设置隐藏证件信息
        if (hideCredentials) {
            credentials1.setVisibility(View.GONE);
            credentials2.setVisibility(View.GONE);
            credentials3.setVisibility(View.GONE);
            credentials4.setVisibility(View.GONE);
            credentials5.setVisibility(View.GONE);
        }

        // 可删除时显示删除按钮，否则按需显示选中标记
        View delete = getViewFromTag(view, R.id.atom_uc_travel_delete);
        ImageView checked = (ImageView) getViewFromTag(view, R.id.atom_uc_travel_contact_checked);
        // Delete mode takes precedence: the check mark is hidden at the end even when checkable is
        // true.
        if (deletable) {
            delete.setVisibility(View.VISIBLE);
            // 设置Tag,以便删除传值
            delete.setTag(Integer.valueOf(position));
            
            // 设置点击事件
            delete.setOnClickListener(this);
        } else {
            delete.setVisibility(View.GONE);

            if (checkable) {
                checked.setVisibility(View.VISIBLE);
                // checkedIndex comes from setCheckedTraveller; at -1 every row shows the off
                // image.
                if (position == checkedIndex) {
                    checked.setImageResource(R.drawable.atom_uc_checked_on);
                } else {
                    checked.setImageResource(R.drawable.atom_uc_checked_off);
                }
                // Returning here skips the final line, which would hide the mark.
                return;
            }
        }

        checked.setVisibility(View.GONE);
    }

    /**
     * 显示指定类型的证件，数量不超过指定类型数且最多5个
     * 
     * @param traveller
     */
    private void bindCredentials(Traveller traveller) {
        // 获取要显示的条目数量
        int max = this.credentialTypeFilter.length > 5 ? 5 : this.credentialTypeFilter.length;
        // The filter's length caps the count at min(length, 5), e.g. a 3-entry filter shows at
        // most 3 credentials. A filter entry names a type by its description ("护照"), as the
        // fragment's filter keeps them, or by its code ("2"), as the passenger link passes them.
        // Credentials of an unknown type or one the filter doesn't name are skipped and not
        // counted, so index always points at the next free row.
        List<String> wanted = Arrays.asList(this.credentialTypeFilter);
        int index = 0;
        int continueCount = 0;
        for (TravelCredential credential : traveller.credentialses) {
            CrendentType cType = credentialTypeHelper.findByType(credential.credentialsType);
            if (cType == null || !wanted.contains(cType.typedes) && !wanted.contains(String.valueOf(cType.type))) {
                continue;
            }

            ((TextView) itemViews.get(index + 2).findViewWithTag("column0")).setText(cType.typedes);
            ((TextView) itemViews.get(index + 2).findViewWithTag("column1"))
                    .setText(credential.numberObj.display);
            itemViews.get(index + 2).setVisibility(View.VISIBLE);
            index++;

            continueCount++;
            // Stops once max rows are filled. Rows not reached stay hidden from bindView's earlier
            // reset, so a 2-entry filter with three matching credentials shows only the first two.
            if (continueCount >= max) {
                break;
            }
        }
    }

    public List<Traveller> getTravellers() {
        return mObjects;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setHidePhone(boolean hidePhone) {
        this.hidePhone = hidePhone;
    }

    public void setHideCredentials(boolean hideCredentials) {
        this.hideCredentials = hideCredentials;
    }

    /**
     * 传入证件类型
     * 
     * @param credentialTypeFilter
     *            证件类型,如身份证，护照，回乡证
     */
    public void setCredentialTypeFilter(String[] credentialTypeFilter) {
        this.credentialTypeFilter = credentialTypeFilter;
    }

    public void setCheckedTraveller(Traveller checked) {
        if (checked != null) {
            // Matching uses checked.rid, which must be non-null. When several entries share the
            // rid, the last one wins; when none does, checkedIndex keeps its previous value.
            for (Traveller t : (List<Traveller>) mObjects) {
                if (checked.rid.equals(t.rid)) {
                    checkedIndex = mObjects.indexOf(t);
                }
            }
        } else {
            checkedIndex = -1;
        }

        // Every row is rebound, because bindView reads checkedIndex to choose each mark.
        notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        // 获取当前触发事件的条目索引
        if (deleteClickListener != null) {
            // The tag holds the position stored when the row was bound in delete mode, which
            // indexes mObjects.
            int index = (Integer) v.getTag();
            deleteClickListener.OnItemDeleteClick((Traveller) mObjects.get(index));
        }
    }

    /**
     * Callback that receives a traveller chosen for editing.
     */
    public interface OnItemEditClickListener {
        public abstract void OnItemEditClick(Traveller pTraveller);
    }

    public interface OnItemDeleteClickListener {
        public abstract void OnItemDeleteClick(Traveller pTraveller);
    }
}
