/*
 * Binds a traveller's credentials to editable rows, each with a type label, a number field and a
 * delete button. A shared CredentialTypes helper records which types are in use so that rows don't
 * repeat a type. Tapping a row's type area offers the unused types, plus the row's own type, in
 * the fragment's credentialSelectView. That view calls back onItemSelect, which retypes the
 * credential, resets its number input and reports a stored record through ListDeleteCardListener.
 * setFragment must be called before any row binds, because bindView registers this adapter on the
 * fragment's select view.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.TravelCredentialSelectView;
import com.lantalio.atom.uc.frg.UCTravelAddOrEditFragment;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.atom.uc.model.req.TravelBaseParam.Crendential;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.atom.uc.utils.ListViewHelper;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.List;

/**
 * 证件列表的Adapter
 *
 */
public final class UCTravelCardAdapter extends QSimpleAdapter implements TravelCredentialSelectView.onItemSelectListener {

    /**
     * After each delete, this list view is resized to fit its remaining rows.
     */
    ListView listView;

    ListDeleteCardListener deleteCardListener;

    /**
     * Records which credential types are in use. Binding, deleting and type selection all mark or
     * unmark types here, so its state follows the order in which these happen.
     */
    CredentialTypes credentialTypeHelper;

    /** 可选证件类型的描述数组 */
    String[] credentialTypes;

    /** 当前点击的条目，证件选择项所在条目 */
    View currentItemView;

    /** 正在修改类型的证件 */
    Crendential selectedCredential;

    /** 选中项的索引 */
    int selectedIndex = -1;

    /** 证件信息所在的Fragment */
    UCTravelAddOrEditFragment fragment;

    public UCTravelCardAdapter(Context context, ListView listView, List<Crendential> mObjects) {
        super(context, mObjects);
        this.listView = listView;
        credentialTypeHelper = new CredentialTypes();
    }

    public void setDeleteCardListener(ListDeleteCardListener deleteCardListener) {
        this.deleteCardListener = deleteCardListener;
    }

    public void setFragment(UCTravelAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 创建View的时候执行，动态加载View，在这里做塞标签Id的操作
     */
    @Override
    protected View newView(Context context, ViewGroup parent) {
        View itemView = inflate(R.layout.atom_uc_travel_cardlistitem, parent);
        // Registering these child ids lets getViewFromTag fetch the views again on each bind.
        setIdToTag(itemView, R.id.atom_uc_travel_carditem_delete);
        setIdToTag(itemView, R.id.atom_uc_travel_carditem_lltype);
        setIdToTag(itemView, R.id.atom_uc_travel_carditem_type);
        setIdToTag(itemView, R.id.atom_uc_travel_carditem_num);
        setIdToTag(itemView, R.id.atom_uc_travel_carditem_bottom_line);
        return itemView;
    }

    /**
     * 执行绑定数据
     */
    @Override
    protected void bindView(View itemView, Context context, Object c, final int position) {
        final Crendential crendential = (Crendential) c;
        if (crendential != null) {

            /** 第15项（索引14）不显示分割线 */
            View bottomLine = getViewFromTag(itemView, R.id.atom_uc_travel_carditem_bottom_line);
            if (position == 14) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            /** 删除按钮，第一个条目没有此按钮，占位且不可见 */
            View deleteTv = getViewFromTag(itemView, R.id.atom_uc_travel_carditem_delete);
            if (position == 0) {
                deleteTv.setVisibility(View.INVISIBLE);
            } else {
                deleteTv.setVisibility(View.VISIBLE);
                deleteTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The credential is removed and the ListView is resized to its new content
                        // height. The record's rid is then reported to the listener, and finally
                        // the type is freed so other rows can choose it.
                        remove(crendential);
                        ListViewHelper.setListViewHeightBasedOnChildren(listView);
                        if (deleteCardListener != null) {
                            deleteCardListener.onDeleteCard(crendential.rid);
                        }
                        credentialTypeHelper.setAdded(crendential.credentialsType, false);
                    }
                });
            }

            // 根据type值来获取typedes，同时更新UI
            CrendentType starCType = credentialTypeHelper.findByType(crendential.credentialsType);
            // Binding marks the row's type as used. An unknown type takes the first unused type,
            // which is written back into the credential so the stored type matches the label.
            if (starCType != null) {
                ((TextView) getViewFromTag(itemView, R.id.atom_uc_travel_carditem_type)).setText(starCType.typedes);
                credentialTypeHelper.setAdded(starCType.type, true);
            } else {
                // 如果拿不到相应的类型，那么取第一个尚未添加的类型
                starCType = credentialTypeHelper.getFirstUnadded();
                // If every type is already in use, the credential keeps its type and the label
                // text is not set here.
                if (starCType != null) {
                    crendential.credentialsType = starCType.type;
                    ((TextView) getViewFromTag(itemView, R.id.atom_uc_travel_carditem_type)).setText(starCType.typedes);
                    credentialTypeHelper.setAdded(starCType.type, true);
                }
            }

            // The old watcher is detached before setText. Otherwise setting this row's number
            // would fire the watcher of the credential the recycled view showed before, and
            // overwrite that credential's number.
            removeNumberWatcher((EditText) getViewFromTag(itemView, R.id.atom_uc_travel_carditem_num));
            // 显示证件号码
            if (!TextUtils.isEmpty(crendential.credentialsNo)) {
                ((TextView) getViewFromTag(itemView, R.id.atom_uc_travel_carditem_num))
                        .setText(crendential.credentialsNo);
            } else {
                ((TextView) getViewFromTag(itemView, R.id.atom_uc_travel_carditem_num)).setText("");
            }

            View llType = getViewFromTag(itemView, R.id.atom_uc_travel_carditem_lltype);
            // 通过tag来传值
            llType.setTag(itemView);
            fragment.credentialSelectView.setOnItemSelectListener(this);
            llType.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    currentItemView = (View) v.getTag();
                    // 暂时将当前类型标记为未添加，使其出现在可选项中
                    credentialTypeHelper.setAdded(crendential.credentialsType, false);
                    credentialTypes = credentialTypeHelper.getUnaddedDescriptions();
                    // 重新标记为已添加
                    credentialTypeHelper.setAdded(crendential.credentialsType, true);

                    // When no type can be offered, the picker is not opened.
                    if (credentialTypes == null || credentialTypes.length == 0) {
                        return;
                    }

                    /** 查找当前类型在可选项中的位置 */
                    for (int i = 0; i < credentialTypes.length; i++) {
                        CrendentType pCType = credentialTypeHelper.findByType(crendential.credentialsType);
                        if (credentialTypes[i].equals(pCType.typedes)) {
                            selectedIndex = i;
                        }
                    }

                    // onItemSelect receives only an index, so the credential being retyped is kept
                    // here.
                    selectedCredential = crendential;
                    fragment.credentialSelectView.setCurCredentialIndex(selectedIndex);
                    fragment.credentialSelectView.showCredentials();
                }
            }));

            EditText numTv = (EditText) getViewFromTag(itemView, R.id.atom_uc_travel_carditem_num);
            setupNumberInput(crendential.credentialsType, numTv, crendential);
        }
    }

    /**
     * 根据证件类型设置号码输入框允许的字符和最大长度，并在输入变化时同步到证件对象
     * 
     * @param type
     *            证件类型
     * @param numTv
     *            证件号码输入框
     * @param credential
     *            一个Crendential对象
     */
    private void setupNumberInput(final int type, EditText numTv, final Crendential credential) {
        String baseDigit = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // 类型1：数字和x/X，最长18位
        if (type == 1) {
            DigitsKeyListener strDigits = DigitsKeyListener.getInstance("0123456789xX");
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(18);
            numTv.setFilters(new InputFilter[] { strDigits, lengthFilter });
            // 类型16：字母和数字，最长15位
        } else if (type == 16) {
            DigitsKeyListener strDigits = DigitsKeyListener.getInstance(baseDigit);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(15);
            numTv.setFilters(new InputFilter[] { strDigits, lengthFilter });
            // 其他类型：字母和数字，最长26位
        } else {
            DigitsKeyListener strDigits = DigitsKeyListener.getInstance(baseDigit);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(26);
            numTv.setFilters(new InputFilter[] { strDigits, lengthFilter });
        }
        // Removing first keeps a single watcher per field, even when this runs again on the same
        // recycled view.
        removeNumberWatcher(numTv);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace is stripped before storing, so typing "1234 5678" stores "12345678"
                // while the field still shows the space.
                String value = s.toString().replaceAll("\\s", "");
                credential.credentialsNo = value;
            }
        };
        numTv.addTextChangedListener(watcher);
        // The watcher is kept under this id key so removeNumberWatcher can find and detach it on
        // the next bind or type change.
        numTv.setTag(R.id.atom_uc_travel_carditem_num, watcher);
    }

    private void removeNumberWatcher(EditText numTv) {
        Object oldWatcher = numTv.getTag(R.id.atom_uc_travel_carditem_num);
        if (oldWatcher instanceof TextWatcher) {
            numTv.removeTextChangedListener((TextWatcher) oldWatcher);
        }
    }

    @Override
    public void onItemSelect(int pindex) {
        // 获取选中项的类型，如身份证，护照等
        CrendentType ptype = credentialTypeHelper.findByDescription(credentialTypes[pindex]);
        // Picking the row's current type only closes the picker and leaves the number as it is.
        if (ptype.type == selectedCredential.credentialsType) {
            fragment.credentialSelectView.hideCredentials();
            return;
        }

        // 将原类型改为可用
        credentialTypeHelper.setAdded(selectedCredential.credentialsType, false);

        // 设置证件类型
        ((TextView) getViewFromTag(currentItemView, R.id.atom_uc_travel_carditem_type))
                .setText(credentialTypes[pindex]);
        selectedCredential.credentialsType = ptype.type;
        ptype.isAdd = true;

        // 根据证件类型设置号码输入限制
        EditText numTv  = (EditText) getViewFromTag(currentItemView, R.id.atom_uc_travel_carditem_num);
        // The new filters and watcher are installed before clearing the field, so setText("")
        // fires the new watcher and sets credentialsNo to an empty string.
        setupNumberInput(selectedCredential.credentialsType, numTv, selectedCredential);
        numTv.setText("");
        
        // A credential that has a rid is reported as deleted, and its rid is cleared only when a
        // listener is set. The same object stays in the list with its new type.
        if (!TextUtils.isEmpty(selectedCredential.rid)) {
            if (deleteCardListener != null) {
                deleteCardListener.onDeleteCard(selectedCredential.rid);
                selectedCredential.rid = null;
            }

        }
        fragment.credentialSelectView.hideCredentials();

    }

    /**
     * Returns the backing list, whose numbers the text watchers keep up to date.
     */
    public List<Crendential> getCredentials() {
        return this.mObjects;
    }

    /**
     * Descriptions offered by the latest picker opening; null until a row's type area has been
     * clicked.
     */
    public String[] getCredentialTypes() {
        return credentialTypes;
    }

    /**
     * Receives the rid of a credential deleted from a row or retyped in onItemSelect.
     */
    public interface ListDeleteCardListener {
        public abstract void onDeleteCard(String rid);
    }

}
