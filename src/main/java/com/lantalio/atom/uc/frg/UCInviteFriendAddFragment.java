/*
 * Form for adding a contact to invite: a name field, a phone field with a fixed +86 prefix, and a
 * "保存" title-bar item that is enabled only while both fields pass validation. On save it builds a
 * contact, returns it to the calling activity under the "contact" extra with RESULT_OK, and starts
 * a UC_TRAVEL_ADD request carrying the current user's uuid and username. It then finishes the
 * activity without waiting for that request. Both fields share afterTextChanged as their watcher.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.misc.UCInviteFriendAdapter;
import com.lantalio.atom.uc.model.req.TravelAddEditParam;
import com.lantalio.contacts.basis.py.ChineseToPinyinResource;
import com.lantalio.contacts.basis.utils.ContactUtils;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;

public class UCInviteFriendAddFragment extends UCBaseFragment implements TextWatcher {
    EditText nameEdit;
    private EditText phoneEdit;
    private TextView prefixText;
    private TitleBarItem submitItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built through createLayoutWithTitleBar so that showTitleBar below has a title bar to
        // fill.
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_add_invite_friend);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nameEdit = (EditText)getView().findViewById(R.id.atom_pub_edt_invite_friend_add_contact_name);
        phoneEdit = (EditText)getView().findViewById(R.id.atom_pub_edt_invite_friend_add_contact_phone);
        prefixText = (TextView)getView().findViewById(R.id.atom_pub_tv_invite_friend_add_contact_pre_num);
        submitItem = new TitleBarItem(getActivity());
        submitItem.setTextTypeItem("保存");
        submitItem.setOnClickListener(new QOnClickListener(this));
        // Starts disabled; afterTextChanged enables it once the input validates.
        submitItem.setEnabled(false);
        showTitleBar("添加", submitItem);
        nameEdit.setHint("请输入真实姓名");
        phoneEdit.setHint("请输入手机号");
        prefixText.setText("+86");
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        ViewTreeObserver vto = nameEdit.getViewTreeObserver();
        // Tries to show the keyboard for nameEdit on each layout pass until the input method
        // reports that field active. The listener is never removed, so later passes find isShown
        // true and do nothing.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isShown = false;
            @Override
            public void onGlobalLayout() {
                if (!isShown) {
                    InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(nameEdit, 0);
                    if (inputMethodManager.isActive(nameEdit)) {
                        isShown = true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The save item is identified by reference; its clicks reach this method through the
        // QOnClickListener wrapper.
        if (v == submitItem) {
            UCInviteFriendAdapter.Contact itemContact = new UCInviteFriendAdapter.Contact();
            itemContact.name = nameEdit.getText().toString().trim();
            itemContact.tel = phoneEdit.getText().toString().trim();
            // The first-letter key is derived from the name through the pinyin resource.
            itemContact.fstLetter = ChineseToPinyinResource.toPrefix(getActivity(), itemContact.name);
            itemContact.isChecked = false;
            itemContact.isInvited = false;

            Intent intent = new Intent();
            intent.putExtra("contact", itemContact);
            getActivity().setResult(Activity.RESULT_OK, intent);

            // 添加联系人
            TravelAddEditParam param = new TravelAddEditParam();
            param.uuid = UCUtils.getInstance().getUuid();
            param.userName = UCUtils.getInstance().getUsername();
            // The country code is fixed at 86, matching the "+86" prefix shown next to the phone
            // field.
            param.prenum = "86";
            param.name = itemContact.name;
            param.mobile = itemContact.tel;
            param.serviceType = "FromRecommendedAwards";
            Request.startRequest(null, param, UCServiceMap.UC_TRAVEL_ADD);
            // The activity finishes right after the request is started, so the request's response
            // is not awaited here.
            getActivity().finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are re-read on every change, so an edit to either field re-checks the whole
        // form.
        boolean b = false;
        String strName = nameEdit.getText().toString().trim();
        String strPhone = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strPhone) && ContactUtils.isLegalNumber(strPhone)) {
            char[] nameChars = strName.toCharArray();
            // A valid name has 2 to 15 characters, and every character must fall in the CJK
            // ideograph range U+4E00 to U+9FBB; the phone must also pass
            // ContactUtils.isLegalNumber. Example: "张三" passes, "张" is too short, and "张a" fails
            // at 'a'.
            boolean isAllHanzi = nameChars.length >= 2 && nameChars.length <= 15;
            for (final char c : nameChars) {
                if (c < 0x4E00 || c > 0x9FBB) {
                    isAllHanzi = false;
                    break;
                }
            }
            b = isAllHanzi;
        }

        if (b) {
            submitItem.setEnabled(true);
        } else {
            submitItem.setEnabled(false);
        }
    }
}
