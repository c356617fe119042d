/*
 * Runs the screen for adding or editing a traveller: Chinese and English names, a phone number
 * with a country prefix, gender, birthday, email and a list of credential cards. onActivityCreated
 * binds the views, copies the launch arguments into mRequest and, in edit mode, fills the form and
 * the card list from the passed traveller. mRequest is the shared state between the form and the
 * presenter: prefix, chosen gender, birthday string, card rows, removed card rids and the
 * originally saved ID and passport numbers. onClick checks the form, may ask the user to confirm
 * changed ID or passport numbers, and then calls mPresenter.submit; network replies are passed on
 * to the presenter.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.common.utils.DatePickerFactory;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.common.view.TravelCredentialSelectView;
import com.lantalio.atom.uc.misc.UCTravelCardAdapter;
import com.lantalio.atom.uc.model.param.request.UCTravelAddOrEditRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.TravelBaseParam.Crendential;
import com.lantalio.atom.uc.model.res.TravelResult.TravelCredential;
import com.lantalio.atom.uc.model.res.TravelResult.Traveller;
import com.lantalio.atom.uc.utils.ListViewHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.PhoneNumberFormatWatcher;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.verify.TravelAddEditPresenter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Ties this fragment to TravelAddEditPresenter and UCTravelAddOrEditRequest; mRequest, mPresenter
 * and args come from the base class.
 */
public class UCTravelAddOrEditFragment extends UCBasePresenterFragment<UCTravelAddOrEditFragment, TravelAddEditPresenter, UCTravelAddOrEditRequest> {

    //头尾布局
    private View cardListHeader, cardListFooter;
    /**
     * Layout inside the card-list footer; its height is set to zero to hide the add-card row and
     * set back to wrap content when a card is removed.
     */
    private LinearLayout footerView;
    public EditText chineseName, firstName, lastName, phoneNumber, email;
    public TravelCredentialSelectView credentialSelectView;
    private View prenumLayout, genderLayout, birthdayLayout;
    public CheckBox girlCheckBox, boyCheckBox;
    private TextView prenumText, birthdayText;
    private Button saveButton;
    /**
     * Read from the "type" argument; only "add" and "edit" select a setup branch in
     * onActivityCreated.
     */
    public String type;
    private ListView cardListView;
    /**
     * Holds mRequest.data as its rows, so card edits made through the adapter are what onClick
     * reads back with getCredentials.
     */
    public UCTravelCardAdapter cardAdapter;

    @Override
    protected final UCTravelAddOrEditRequest createRequest() {
        // The request is built from the fragment arguments rather than from scratch, so values
        // from the caller survive.
        return resolveRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_travel_add);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chineseName = (EditText) getView().findViewById(R.id.atom_uc_travel_add_chname);
        firstName = (EditText) getView().findViewById(R.id.atom_uc_travel_add_enfname);
        lastName = (EditText) getView().findViewById(R.id.atom_uc_travel_add_enlname);
        prenumLayout = getView().findViewById(R.id.atom_uc_travel_add_llprenum);
        prenumText = (TextView) getView().findViewById(R.id.atom_uc_travel_add_prenum);
        phoneNumber = (EditText) getView().findViewById(R.id.atom_uc_travel_add_mobilenum);
        cardListView = (ListView) getView().findViewById(R.id.atom_uc_travel_add_cardlist);
        genderLayout = getView().findViewById(R.id.atom_uc_travel_add_llgender);
        birthdayLayout = getView().findViewById(R.id.atom_uc_travel_add_llbirthday);
        birthdayText = (TextView) getView().findViewById(R.id.atom_uc_travel_add_birthday);
        email = (EditText) getView().findViewById(R.id.atom_uc_travel_add_email);
        saveButton = (Button) getView().findViewById(R.id.atom_uc_travel_save_btn);
        credentialSelectView = (TravelCredentialSelectView) getView().findViewById(R.id.atom_uc_travel_credential_select_view);
        girlCheckBox = (CheckBox) getView().findViewById(R.id.atom_uc_check_girl);
        boyCheckBox = (CheckBox) getView().findViewById(R.id.atom_uc_check_boy);
        // Arguments are copied into mRequest here so the presenter sees the filter, business and
        // credential settings; isNeedInterPhone defaults to true when absent.
        type = args.getString("type");
        mRequest.filter = args.getString("filter");
        mRequest.isNeedInterPhone = args.getBoolean("isNeedInterPhone", true);
        mRequest.business = args.getString("business");
        mRequest.showCredentialses = args.getString("showCredentialses");

        saveButton.setOnClickListener(new QOnClickListener(this));

        if (phoneNumber.equals(phoneNumber)) {
            PhoneNumberFormatWatcher watcher = new PhoneNumberFormatWatcher(phoneNumber);
            phoneNumber.addTextChangedListener(watcher);
        }
        // The header and footer are inflated without a parent so they can be attached to the
        // ListView as non-selectable header and footer rows.
        cardListHeader = View.inflate(getActivity(), R.layout.atom_uc_travel_cardlist_header, null);
        cardListFooter = View.inflate(getActivity(), R.layout.atom_uc_travel_carditem_footer, null);

        footerView = (LinearLayout) cardListFooter.findViewById(R.id.atom_uc_travel_footer_view);

        // Header and footer are attached only while no adapter is set; older Android releases
        // reject header views added after setAdapter.
        if (cardListView.getAdapter() == null) {
            cardListView.addHeaderView(cardListHeader, null, false);
            cardListView.addFooterView(cardListFooter, null, false);
        }

        /**
         * 设置证件类型修改事件的回传对象
         */
        credentialSelectView.setFragment(this);

        birthdayLayout.setOnClickListener(new QOnClickListener(this));
        prenumLayout.setOnClickListener(new QOnClickListener(this));
        cardListFooter.setOnClickListener(new QOnClickListener(this));

        // The two gender check boxes act as one choice: checking either unchecks the other. These
        // listeners are in place before edit mode pre-checks a box, so the prefill keeps the same
        // rule.
        boyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public final void onCheckedChanged(CompoundButton buttonView,
                                               boolean isChecked) {
                if (isChecked) {
                    girlCheckBox.setChecked(false);
                }
            }
        });
        girlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public final void onCheckedChanged(CompoundButton buttonView,
                                               boolean isChecked) {
                if (isChecked) {
                    boyCheckBox.setChecked(false);
                }
            }
        });

        // Add mode starts with an empty form, prefix 86 and one blank card; the delete listener
        // only restores the footer and refreshes the list, no removed rid is recorded.
        if ("add".equals(type)) {
            showTitleBar(getString(R.string.atom_uc_travel_add_title), new TitleBarItem[0]);
            focusAndShowKeyboard(chineseName);
            prenumText.setText("86");
            mRequest.pre = "86";
            //初始化一个默认卡
            mRequest.data.clear();
            mRequest.data.add(new Crendential());

            cardAdapter = new UCTravelCardAdapter(getActivity(), cardListView, mRequest.data);
            cardAdapter.setFragment(this);
            cardListView.setAdapter(cardAdapter);
            cardAdapter.setDeleteCardListener(new UCTravelCardAdapter.ListDeleteCardListener() {
                @Override
                public final void onDeleteCard(String rid) {
                    // Setting the footer back to wrap content makes the add-card row visible again
                    // after a card is removed.
                    footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cardAdapter.notifyDataSetChanged();
                    ListViewHelper.setListViewHeightBasedOnChildren(cardListView);
                }
            });
            ListViewHelper.setListViewHeightBasedOnChildren(cardListView);
        } else if ("edit".equals(type)) {
            showTitleBar(getString(R.string.atom_uc_travel_edit_title), new TitleBarItem[0]);

            // The edited traveller arrives serialized, and the full traveller list arrives as a
            // JSON array that is parsed into Traveller objects.
            mRequest.traveller = (Traveller) args.getSerializable("traveler");
            String travellerListJson = args.getString("travelerList");
            mRequest.travellerList = JsonUtils.parseArray(travellerListJson, Traveller.class);
            // Removes the first entry whose rid matches the edited traveller, so the list holds
            // only the other travellers; the loop breaks at once because removal shifts later
            // indexes.
            if (mRequest.traveller != null && mRequest.travellerList != null && mRequest.travellerList.size() > 0) {
                for (int i = 0; i < mRequest.travellerList.size(); i++) {
                    if (mRequest.travellerList.get(i).rid.equals(mRequest.traveller.rid)) {
                        mRequest.travellerList.remove(i);
                        break;
                    }
                }
            }
            // Without a traveller there is nothing to edit, so the screen closes with
            // RESULT_CANCELED and setup stops before any field is touched.
            if (mRequest.traveller == null) {
                finishWithResultAndNavigate(Activity.RESULT_CANCELED, null, 4);
                return;
            }
            if (!TextUtils.isEmpty(mRequest.traveller.name)) {
                chineseName.setText(mRequest.traveller.name);
            }

            if (!TextUtils.isEmpty(mRequest.traveller.firstName)) {
                firstName.setText(mRequest.traveller.firstName);
            }
            if (!TextUtils.isEmpty(mRequest.traveller.lastName)) {
                lastName.setText(mRequest.traveller.lastName);
            }
            // The prefix is stored in mRequest.pre as well as shown, because setPhoneLengthFilter
            // and the request both read mRequest.pre rather than the text view.
            if (mRequest.traveller.telObj != null && !TextUtils.isEmpty(mRequest.traveller.telObj.prenum)) {
                prenumText.setText(mRequest.traveller.telObj.prenum);
                mRequest.pre = mRequest.traveller.telObj.prenum;
            }
            if (mRequest.traveller.telObj != null && !TextUtils.isEmpty(mRequest.traveller.telObj.value)) {
                phoneNumber.setText(mRequest.traveller.telObj.value);
            }
            // genderString only serves to test whether gender is 1 or 2; any other code leaves
            // selGender and both check boxes unchanged.
            String genderString;
            if (mRequest.traveller.gender == 1) {
                genderString = "男";
            } else if (mRequest.traveller.gender == 2) {
                genderString = "女";
            } else {
                genderString = "";
            }
            if (!TextUtils.isEmpty(genderString)) {
                // Gender 1 checks the boy box and gender 2 the girl box.
                mRequest.selGender = mRequest.traveller.gender;
                if (mRequest.traveller.gender == 1) {
                    boyCheckBox.setChecked(true);
                } else if (mRequest.traveller.gender == 2) {
                    girlCheckBox.setChecked(true);
                }
            }

            // Birthday is kept both on screen and in mRequest.birthdayStr, which the save checks
            // and the date picker read.
            if (!TextUtils.isEmpty(mRequest.traveller.birthday)) {
                birthdayText.setText(mRequest.traveller.birthday);
                mRequest.birthdayStr = mRequest.traveller.birthday;
            }
            if (!TextUtils.isEmpty(mRequest.traveller.email)) {
                email.setText(mRequest.traveller.email);
            }

            // Each stored credential becomes an editable Crendential row carrying rid, type,
            // number text (null when numberObj is null) and contactId. deleteCardrid is created
            // only in this branch, and only this branch's delete listener appends to it.
            if ((mRequest.traveller.credentialses != null) && (mRequest.traveller.credentialses.size() > 0)) {
                mRequest.deleteCardrid = new ArrayList();
                for (int i = 0; i < mRequest.traveller.credentialses.size(); i++) {
                    Crendential card = new Crendential();
                    card.rid = mRequest.traveller.credentialses.get(i).rid;
                    card.credentialsType = mRequest.traveller.credentialses.get(i).credentialsType;
                    card.credentialsNo = mRequest.traveller.credentialses.get(i).numberObj != null ? mRequest.traveller.credentialses.get(i).numberObj.value : null;
                    card.contactId = mRequest.traveller.credentialses.get(i).contactId;

                    mRequest.data.add(card);
                }

                cardAdapter = new UCTravelCardAdapter(getActivity(), cardListView, mRequest.data);
                cardAdapter.setFragment(this);

                // With exactly 13 loaded cards the footer starts at zero height, hiding the
                // add-card row.
                if (mRequest.data.size() == 13) {
                    footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                }
                cardListView.setAdapter(cardAdapter);
                cardAdapter.setDeleteCardListener(new UCTravelCardAdapter.ListDeleteCardListener() {
                    @Override
                    public final void onDeleteCard(String rid) {
                        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        cardAdapter.notifyDataSetChanged();
                        ListViewHelper.setListViewHeightBasedOnChildren(cardListView);
                        // The removed card's rid is kept so the presenter can send which stored
                        // credentials were dropped.
                        mRequest.deleteCardrid.add(rid);
                    }
                });
            } else {
                //初始化一个默认卡
                mRequest.data.clear();
                mRequest.data.add(new Crendential());
                cardAdapter = new UCTravelCardAdapter(getActivity(), cardListView, mRequest.data);
                cardAdapter.setFragment(this);
                cardListView.setAdapter(cardAdapter);
            }
            // The list height is recalculated after the rows are set, in both edit branches.
            ListViewHelper.setListViewHeightBasedOnChildren(cardListView);
        }

        // The limit follows the prefix in mRequest.pre: "86" from add mode or the traveller's own
        // prefix in edit mode.
        setPhoneLengthFilter(mRequest.pre);
        // Runs after the edit branch has set mRequest.traveller, so the originally saved numbers
        // are known before any save.
        fillIdAndPassport();

        new QAVLog(getActivity()).setUELogtoTag(saveButton, type);
        StatusBarHelper.applyStatusBarColor(getActivity(), R.color.atom_uc_atom_pub_button_blue_new_normal);
    }

    private UCTravelAddOrEditRequest resolveRequest() {
        UCTravelAddOrEditRequest request;
        // A request of the same class is used as is; any other BaseRequest has its fields copied
        // into a new request. If the copy throws IllegalAccessException the error is only logged
        // and the new, possibly partly filled request is returned. With no stored request a
        // default one is returned.
        BaseRequest req = (BaseRequest) args.getSerializable("uc_key_request");
        request = new UCTravelAddOrEditRequest();
        if (req != null) {
            if (req instanceof UCTravelAddOrEditRequest) {
                request = (UCTravelAddOrEditRequest) req;
            } else {
                try {
                    ObjectCopier.copyFields(req, request);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return request;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the traveller's saved ID number (type 1) and passport number (type 2); Serializable
     * because it is kept on the serializable request.
     */
    public static class IdAndPassport implements Serializable {

        private static final long serialVersionUID = 1L;
        public String id;
        public String passport;

        public IdAndPassport() {

        }
    }

    /**
     * True when any card has type 1 and a non-empty number; an empty list returns false.
     */
    public static boolean hasIdCredential(List<Crendential> list) {
        for (Crendential credential : list) {
            if (credential.credentialsType == 1 && !TextUtils.isEmpty(credential.credentialsNo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(saveButton)) {
            boolean canSubmit = true;
            // Whitespace anywhere is stripped from the Chinese name and phone number, while
            // English names are only trimmed at the ends.
            String chineseNameString = chineseName.getText().toString().replaceAll("\\s", "");
            String firstNameString = firstName.getText().toString().trim();
            String lastNameString = lastName.getText().toString().trim();
            String phoneNumberString = phoneNumber.getText().toString().trim().replaceAll("\\s", "");
            // A name counts when the Chinese name is present, or when both English parts are
            // present. Example: Chinese name empty, first name "LI", last name empty, so the name
            // message is shown and nothing is submitted.
            if ((TextUtils.isEmpty(chineseNameString)) &&
                    (TextUtils.isEmpty(firstNameString) || TextUtils.isEmpty(lastNameString))
                    ) {
                canSubmit = false;
                showMessageDialog("提示", "请与证件姓名一致");
            } else if (TextUtils.isEmpty(phoneNumberString)) {
                canSubmit = false;
                showMessageDialog("提示", "请输入手机号");
            }
            if (canSubmit) {
                //检查卡号
                List<Crendential> cardList = cardAdapter.getCredentials();
                boolean hasIdcardNo = false;
                // Looks for at least one card with a number; null rows and blank numbers are
                // skipped.
                if (cardList.size() > 0) {
                    for (int i = 0; i < cardList.size(); i++) {
                        if (cardList.get(i) == null || TextUtils.isEmpty(cardList.get(i).credentialsNo)) {
                            continue;
                        } else {
                            hasIdcardNo = true;
                            break;
                        }
                    }
                }
                // With no card number at all, gender and birthday are not checked and the form is
                // submitted directly.
                if (hasIdcardNo) {
                    if (boyCheckBox.isChecked() || girlCheckBox.isChecked()) {
                        // Boy maps to 1, girl to 2 and neither to -1, which the checks below treat
                        // as not chosen.
                        mRequest.selGender = boyCheckBox.isChecked() ? 1 : 2;
                    } else {
                        mRequest.selGender = -1;
                    }
                    List<Crendential> cards = cardAdapter.getCredentials();
                    // Gender and birthday become required only when some card has a number but no
                    // type 1 card has one. The same test repeats for each numbered card, so the
                    // first one returns on a missing value.
                    for (Crendential card : cards) {
                        if (!TextUtils.isEmpty(card.credentialsNo)) {
                            if (!hasIdCredential(cards)) {
                                if (mRequest.selGender == -1 && TextUtils.isEmpty(mRequest.birthdayStr)) {
                                    showMessageDialog("提示", "请选择性别和出生日期");
                                    return;
                                }
                                if (mRequest.selGender == -1) {
                                    showMessageDialog("提示", "请选择性别");
                                    return;
                                }
                                if (TextUtils.isEmpty(mRequest.birthdayStr)) {
                                    showMessageDialog("提示", "请选择出生日期");
                                    return;
                                }
                            }
                        }
                    }

                    // Collects type 1 and type 2 cards whose number differs from the saved ID or
                    // passport. When the traveller had no such credential, the saved value is null
                    // and any entered number counts as changed; other types never join this list.
                    List<Crendential> results = new ArrayList<>();
                    if (cardAdapter != null && cardAdapter.getCredentials().size() > 0) {
                        List<Crendential> credentialsList = cardAdapter.getCredentials();
                        for (int i = 0; i < credentialsList.size(); i++) {
                            if (credentialsList.get(i) == null || TextUtils.isEmpty(credentialsList.get(i).credentialsNo)) {
                                continue;
                            } else {
                                if (credentialsList.get(i).credentialsType == 1) {
                                    if (mRequest.mIdAndPassport != null && !TextUtils.isEmpty(credentialsList.get(i).credentialsNo)
                                            && !credentialsList.get(i).credentialsNo.equals(mRequest.mIdAndPassport.id)) {
                                        results.add(credentialsList.get(i));
                                    }
                                } else if (credentialsList.get(i).credentialsType == 2) {
                                    if (mRequest.mIdAndPassport != null && !TextUtils.isEmpty(credentialsList.get(i).credentialsNo)
                                            && !credentialsList.get(i).credentialsNo.equals(mRequest.mIdAndPassport.passport)) {
                                        results.add(credentialsList.get(i));
                                    }
                                }
                            }
                        }
                    }
                    // Changed numbers open a non-cancelable confirmation dialog, and only its
                    // button submits; with no changes the form submits at once.
                    if (results.size() > 0) {
                        UCTravelConfirmIDDialog dialog = new UCTravelConfirmIDDialog(getActivity(), results);
                        dialog.setCancelable(false);
                        dialog.setClickListener(new UCTravelConfirmIDDialog.onButtonClickListener() {
                            @Override
                            public final void onButtonClicked() {
                                mPresenter.submit();
                            }
                        });
                        dialog.show();
                    } else {
                        mPresenter.submit();
                    }
                } else {
                    mPresenter.submit();
                }
            }
        } else if (v.equals(cardListFooter)) {
            // At 14 or more rows before this add, the footer is hidden so no further cards can be
            // added from it.
            if (cardAdapter.getCount() >= 14) {
                footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }
            cardAdapter.add(new Crendential());
            ListViewHelper.setListViewHeightBasedOnChildren(cardListView);
        } else if (v.equals(birthdayLayout)) {
            // min and max both start from the current date-time and are passed to
            // DatePickerFactory; a saved birthday is parsed and used in place of max.
            Calendar date = DateTimeUtils.getCurrentDateTime();
            DatePicker picker;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar min = (Calendar) date.clone();
            Calendar max = (Calendar) date.clone();
            min.add(Calendar.YEAR, 0);
            max.add(Calendar.YEAR, 0);

            if (!TextUtils.isEmpty(mRequest.birthdayStr)) {
                picker = DatePickerFactory
                        .createDatePicker(getActivity(), min, DateTimeUtils.getCalendar(mRequest.birthdayStr));
            } else {
                picker = DatePickerFactory.createDatePicker(getActivity(), min, max);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final DatePicker finalPicker = picker;
            builder.setView(finalPicker);
            builder.setTitle("选择出生日期");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(finalPicker.getYear()).append("-");
                    // DatePicker months start at 0, so 1 is added. Month and day are zero-padded
                    // to two digits, e.g. year 1990, month index 2, day 5 gives "1990-03-05".
                    int month = finalPicker.getMonth() + 1;
                    if (month < 10) {
                        stringBuilder.append("0").append(month);
                    } else {
                        stringBuilder.append(month);
                    }
                    stringBuilder.append("-");
                    int day = finalPicker.getDayOfMonth();
                    if (day < 10) {
                        stringBuilder.append("0").append(day);
                    } else {
                        stringBuilder.append(day);
                    }
                    // The picked date goes to mRequest.birthdayStr, which the gender and birthday
                    // checks test on save.
                    mRequest.birthdayStr = stringBuilder.toString();
                    birthdayText.setText(mRequest.birthdayStr);
                }
            });
            builder.create().show();
        } else if (v.equals(prenumLayout)) {
            openActivityWithResultCode(CountryPreNumSelectActivity.class, new Bundle());
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // The base class handles the reply first, then the presenter processes it.
        mPresenter.onNetworkResult(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 2 and RESULT_OK is read; the chosen prefix comes as JSON
        // under CountryPreNum.TAG and updates the label, mRequest.pre and the phone length limit
        // together.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            CountryPreNum countryPreNum = JsonUtils.parseObject(data.getExtras().getString(CountryPreNum.TAG), CountryPreNum.class);
            if (countryPreNum != null) {
                prenumText.setText(countryPreNum.prenum);
                mRequest.pre = countryPreNum.prenum;
                setPhoneLengthFilter(countryPreNum.prenum);
            }
        }
    }

    private void setPhoneLengthFilter(String prenum) {
        // Prefix "86" limits the phone field to 13 characters and any other prefix, null included,
        // to 15; setFilters replaces any earlier filters.
        if ("86".equals(prenum)) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(13);
            phoneNumber.setFilters(new InputFilter[]{lengthFilter});
        } else {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(15);
            phoneNumber.setFilters(new InputFilter[]{lengthFilter});
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
    }

    private void fillIdAndPassport() {
        // Always replaces mIdAndPassport, so onClick never sees it null after setup. Credentials
        // without a number object are skipped, and when several share a type the last one wins.
        mRequest.mIdAndPassport = new IdAndPassport();
        if (mRequest.traveller != null && !ArrayUtils.isEmpty(mRequest.traveller.credentialses)) {
            for (int i = 0; i < mRequest.traveller.credentialses.size(); i++) {
                TravelCredential credential = mRequest.traveller.credentialses.get(i);
                if (credential == null || credential.numberObj == null)
                    continue;
                if (credential.credentialsType == 1) {
                    mRequest.mIdAndPassport.id = credential.numberObj.value;
                } else if (credential.credentialsType == 2) {
                    mRequest.mIdAndPassport.passport = credential.numberObj.value;
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // Back closes the screen as canceled with an empty bundle after hiding the keyboard, and
        // returns false.
        finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 4);
        return false;
    }

    @Override
    protected final TravelAddEditPresenter createPresenter() {
        return new TravelAddEditPresenter();
    }
}
