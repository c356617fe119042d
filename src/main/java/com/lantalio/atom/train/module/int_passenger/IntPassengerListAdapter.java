/*
 * Binds a list of PassengerInfo rows for a passenger picker. Each row shows a name, certificate
 * text worked out from the passenger's certificates and the card types the adapter was given, and
 * a selection mark. refreshView runs getCertType and isFreeTicket, which write isLackInfo,
 * isFreeTicket and certificate flags back into the shared PassengerInfo objects, and then clears
 * isSelected when either result blocks the passenger. Taps toggle selection or ask for a
 * certificate type; the edit button and incomplete rows pass the row's index to
 * OnItemEditListener; a long press confirms and requests deletion from the server before dropping
 * the item. The setters should be called before rows are bound, because every refresh reads them.
 */
package com.lantalio.atom.train.module.int_passenger;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.PassengerListProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.model.CertType;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.patch.util.UCUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntPassengerListAdapter extends SimpleAdapter<PassengerInfo> {
    /**
     * Receives the passenger's index in the adapter data, found with indexOf, so it is -1 if the
     * object is no longer in the list.
     */
    public interface OnItemEditListener {
        void onItemEdit(int position);
    }

    /**
     * Accepted certificate codes. A certificate is valid only if its code exactly equals one
     * entry, so the default empty array makes every certificate invalid.
     */
    private String[] mCardTypes = new String[0];
    /**
     * Keys are certificate codes and values are lists of required field names that
     * isNationalityEmpty checks. The presence of the key "ID" switches getCertType and onItemClick
     * into a single-certificate mode with no type choice.
     */
    private Map<String, List<String>> mSupportCardType = new HashMap<String, List<String>>();
    private OnItemEditListener mOnItemEditListener;
    /**
     * Reference date in yyyy-MM-dd format; isFreeTicket measures age on this date rather than
     * today.
     */
    private String mFirstGoDate = "";
    /**
     * Age ranges separated by '#', each written as "start,end" and matched half-open; an empty
     * value turns the free-ticket check off.
     */
    private String mInvalidAges = "";

    public IntPassengerListAdapter(TrainBaseFragment fragment, List<PassengerInfo> data) {
        super(fragment, data);
    }

    @Override
    public TrainBaseHolder<PassengerInfo> getItemHolder(int viewType) {
        return new PassengerListItemHolder(mFragment);
    }

    public void setCardTypes(String[] cardTypes) {
        this.mCardTypes = cardTypes;
    }

    public void setSupportCardType(Map<String, List<String>> supportCardType) {
        this.mSupportCardType = supportCardType;
    }

    public void setOnItemEditListener(OnItemEditListener onItemEditListener) {
        this.mOnItemEditListener = onItemEditListener;
    }

    public void setFirstGoDate(String firstGoDate) {
        this.mFirstGoDate = firstGoDate;
    }

    public void setInvalidAges(String invalidAges) {
        this.mInvalidAges = invalidAges;
    }

    /**
     * Each holder reads and mutates the PassengerInfo it is bound to (mInfo), and reads the outer
     * adapter's configuration fields.
     */
    public class PassengerListItemHolder extends TrainBaseHolder<PassengerInfo> implements View.OnLongClickListener {
        private TextView cb_choose;
        private TextView tv_passenger_name;
        private TextView tv_id_card;
        private TextView tv_passenger_type;
        private TextView ib_edit;
        private View bottom_line;
        /**
         * Shown in place of certificate text; getCertType returns it in every case that leaves the
         * passenger incomplete.
         */
        private static final String DEFAULT_TIP = "乘客信息不足,请补全";

        public PassengerListItemHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View rootView = UIUtil.inflate(R.layout.atom_train_passenger_list_holder);

            cb_choose = (TextView) rootView.findViewById(R.id.atom_train_cb_choose);
            tv_passenger_name = (TextView) rootView.findViewById(R.id.atom_train_tv_passenger_name);
            tv_id_card = (TextView) rootView.findViewById(R.id.atom_train_tv_id_card);
            tv_passenger_type = (TextView) rootView.findViewById(R.id.atom_train_tv_passenger_type);
            ib_edit = (TextView) rootView.findViewById(R.id.atom_train_ib_edit);
            bottom_line = rootView.findViewById(R.id.atom_train_bottom_line);

            //事件
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
            ib_edit.setOnClickListener(this);

            // The type label is hidden here and nothing in this holder shows it again.
            tv_passenger_type.setVisibility(View.GONE);
            return rootView;
        }

        @Override
        public void refreshView() {

            if (TextUtils.isEmpty(mInfo.englishName)) {
                tv_passenger_name.setText(mInfo.name);
            } else {
                tv_passenger_name.setText(mInfo.englishName);
            }

            // getCertType must run before isLackInfo is read, because it first sets isLackInfo to
            // true and clears it only when it finds usable certificate data.
            String certType = getCertType();
            // In "ID" mode with no certificate number, getCertType returns this text. The birthday
            // then decides completeness: a missing birthday marks the passenger lacking again,
            // even though getCertType cleared the flag.
            if ("其它".equals(certType)) {
                if (TextUtils.isEmpty(mInfo.birthday)) {
                    tv_id_card.setVisibility(View.VISIBLE);
                    tv_id_card.setText(DEFAULT_TIP);
                    mInfo.isLackInfo = true;
                } else {
                    tv_id_card.setVisibility(View.GONE);
                }
            } else {
                tv_id_card.setVisibility(View.VISIBLE);
                tv_id_card.setText(certType);
            }

            // An incomplete passenger is deselected on every refresh, so a selection made earlier
            // does not survive once data turns out to be missing.
            if (mInfo.isLackInfo) {
                mInfo.isSelected = false;
            }

            // Any exception from isFreeTicket (for example parseInt on a non-numeric range) is
            // printed, and isFreeTicket keeps whatever value it held before.
            try {
                mInfo.isFreeTicket = isFreeTicket();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mInfo.isFreeTicket) {
                mInfo.isSelected = false;
            }

            // The separator is indented 62dp except under the last item, which indexOf identifies.
            // For example, with 3 passengers, index 2 equals size - 1, so the margin is 0.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottom_line.getLayoutParams();
            int marginLeft = UIUtil.dip2px(62);
            List<PassengerInfo> data = IntPassengerListAdapter.this.getData();
            if (data != null && data.indexOf(mInfo) == data.size() - 1) {
                marginLeft = 0;
            }
            layoutParams.setMargins(marginLeft, 0, 0, 0);

            // The selection mark is an icon-font string, and only its text and colour change.
            if (mInfo.isSelected) {
                cb_choose.setText(R.string.atom_train_icon_selected_circle);
                cb_choose.setTextColor(UIUtil.getColor(R.color.atom_train_text_blue_color));
            } else {
                cb_choose.setText(R.string.atom_train_icon_circle);
                cb_choose.setTextColor(UIUtil.getColor(R.color.atom_train_gray_color_normal));
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if (view == getRootView()) {
                onItemClick();
            } else if (view == ib_edit) {
                onEditClick();
            }
        }

        /**
         * The checks run in a fixed order: a free-ticket passenger only gets a toast, an
         * incomplete one opens the editor, and only then is selection toggled.
         */
        private void onItemClick() {
            if (mInfo.isFreeTicket) {
                UIUtil.showShortToast("該乘客不在可选乘客类型范围内，请选择其他乘客");
                refreshView();
                return;
            }
            if (mInfo.isLackInfo) {
                onEditClick();
            } else {
                // In "ID" mode, selection is a plain toggle with no certificate choice.
                if (mSupportCardType.containsKey("ID")) {
                    if (!mInfo.isSelected) {
                        mInfo.isSelected = true;
                    } else {
                        mInfo.isSelected = false;
                    }
                    refreshView();
                } else {
                    // getValidCertType returns only the valid certificates and may mark the first
                    // of them as selected, so the dialog has a preselected row.
                    final ArrayList<CertType> validCertTypeList = getValidCertType();
                    if (!mInfo.isSelected) {
                        // With several valid certificates, a dialog is shown with the currently
                        // flagged one preselected. Picking a row clears every flag, flags the
                        // chosen certificate and selects the passenger; dismissing the dialog
                        // without a pick leaves the passenger unselected.
                        if (validCertTypeList.size() > 1) {
                            String[] certTypeNames = new String[validCertTypeList.size()];
                            int selectedIndex = -1;
                            for (int i = 0; i < validCertTypeList.size(); i++) {
                                certTypeNames[i] = validCertTypeList.get(i).name;
                                if (validCertTypeList.get(i).selected) {
                                    selectedIndex = i;
                                }
                            }
                            DialogUtil.showSingleChoiceDialog(mFragment,
                                    "选择证件类型",
                                    certTypeNames,
                                    null,
                                    selectedIndex,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            for (CertType type : validCertTypeList) {
                                                type.selected = false;
                                            }
                                            CertType certType = validCertTypeList.get(which);
                                            certType.selected = true;

                                            mInfo.isSelected = true;
                                            refreshView();
                                        }
                                    });
                        } else {
                            // Otherwise the first valid certificate is taken without asking.
                            validCertTypeList.get(0).selected = true;
                            mInfo.isSelected = true;
                            refreshView();
                        }
                    } else {
                        mInfo.isSelected = false;
                        refreshView();
                    }
                }
            }
        }

        /**
         * Collects certificates whose valid flag getCertType set during the last refresh. If no
         * certificate in the full list is flagged selected, the first valid one is flagged. A
         * selected but invalid certificate also counts as a selection, and then no valid entry is
         * flagged.
         */
        private ArrayList<CertType> getValidCertType() {
            ArrayList<CertType> validCertTypeList = new ArrayList<CertType>();
            CertType selectedType = null;
            for (CertType certType : mInfo.certTypeList) {
                if (certType.valid) {
                    validCertTypeList.add(certType);
                }
                if (null == selectedType && certType.selected) {
                    selectedType = certType;
                }
            }
            if (null == selectedType && !validCertTypeList.isEmpty()) {
                validCertTypeList.get(0).selected = true;
            }
            return validCertTypeList;
        }

        /**
         * Editing is delegated entirely to the listener; without one, taps on incomplete rows do
         * nothing further.
         */
        private void onEditClick() {
            if (null != mOnItemEditListener) {
                mOnItemEditListener.onItemEdit(IntPassengerListAdapter.this.getData().indexOf(mInfo));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // When userValidate returns false, the long press is consumed without showing the
            // delete dialog.
            if (!UCUtils.getInstance().userValidate()) {
                return true;
            }
            DialogUtil.showDialog(
                    FragmentUtil.getActiveFragment(), "提示", "是否要删除该乘客",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deletePassenger();
                        }
                    }, true);
            // Returning true consumes the long press, so Android does not also deliver a click to
            // onItemClick.
            return true;
        }

        private void deletePassenger() {
            // Sends a delete request whose parameters carry type 3 and a JSON list holding one
            // IntPassenger built from this passenger's passengerId.
            PassengerListProtocol protocol = new PassengerListProtocol();
            protocol.setDialogMsg("正在删除");
            protocol.setDialogMode(2);
            protocol.getParam().type = 3;

            List<PassengerListProtocol.Result.IntPassenger> passengers = new ArrayList<>();
            PassengerListProtocol.Result.IntPassenger passenger = new PassengerListProtocol.Result.IntPassenger(mInfo.passengerId);
            passengers.add(passenger);

            protocol.getParam().passengerListJson = ConvertUtil.objToStr(passengers);

            ProtocolCallback<PassengerListProtocol> callback = new ProtocolCallback<PassengerListProtocol>() {
                @Override
                public void onSuccess(PassengerListProtocol result) {
                    // A result code of 0 removes this passenger from the adapter's list and passes
                    // the list back through setData to redraw. Any other code shows the server's
                    // bstatus.des text in a dialog.
                    if (result.getResultCode() == 0) {
                        List<PassengerInfo> data = IntPassengerListAdapter.this.getData();
                        data.remove(mInfo);
                        IntPassengerListAdapter.this.setData(data);
                    } else {
                        DialogUtil.showDialog(IntPassengerListAdapter.this.mFragment, "提示", result.getResult().bstatus.des);
                    }
                }
            };
            protocol.request(IntPassengerListAdapter.this.mFragment, callback);
        }

        /**
         * Returns the text for the certificate line and, as side effects, sets isLackInfo, the
         * valid and selected flags on certificates, and, in "ID" mode, mInfo.certType. An English
         * name containing '/' is required: "ZHANG/SAN" passes the first check, while "Zhang San"
         * returns the default tip.
         */
        private String getCertType() {
            mInfo.isLackInfo = true;
            if (!TextUtils.isEmpty(mInfo.englishName) && mInfo.englishName.contains("/")) {

                // No certificates and no "ID" support leaves nothing to show.
                if (ArrayUtil.isEmpty(mInfo.certTypeList) && !mSupportCardType.containsKey("ID")) {
                    return DEFAULT_TIP;
                }
                //判断是否支持其它类型证件
                if (mSupportCardType.containsKey("ID")) {
                    // The "ID" path uses the first certificate, or adds a placeholder named "其它"
                    // with empty number and id, copies it into mInfo.certType and marks the
                    // passenger complete. It shows "name：number" only when both are non-empty, and
                    // "其它" otherwise.
                    CertType certType;
                    if (mInfo.certTypeList.size() > 0) {
                        certType = mInfo.certTypeList.get(0);
                    } else {
                        certType = new CertType();
                        certType.code = "ID";
                        certType.name = "其它";
                        certType.number = "";
                        certType.certId = "";
                        mInfo.certTypeList.add(certType);
                    }
                    certType.selected = true;
                    mInfo.certType.name = certType.name;
                    mInfo.certType.number = certType.number;
                    mInfo.certType.code = certType.code;
                    mInfo.certType.certId = certType.certId;
                    mInfo.isLackInfo = false;
                    if (!TextUtils.isEmpty(certType.name)
                            && !TextUtils.isEmpty(certType.number)) {
                        return certType.name + "：" + certType.number;
                    } else {
                        return "其它";
                    }
                }

                //校验必填的国籍、国家
                if (mInfo.certTypeList.size() == 1) {
                    //只有一个证件类型，取第一个
                    if (isNationalityEmpty(mSupportCardType.get(mInfo.certTypeList.get(0).code))) {
                        return DEFAULT_TIP;
                    }
                } else {
                    // With several certificates, only the selected ones have their required fields
                    // checked; a lone certificate is checked whatever its flag.
                    for (CertType certType : mInfo.certTypeList) {
                        if (certType.selected) {
                            if (isNationalityEmpty(mSupportCardType.get(certType.code))) {
                                return DEFAULT_TIP;
                            }
                        }
                    }
                }

                //判断证件类型是否支持
                String certType = "";
                // Each certificate is re-graded on every refresh: an empty number makes it
                // invalid, otherwise its code must appear in mCardTypes. For example, with
                // mCardTypes {"A"} and numbered certificates of codes A and B, only A's
                // "name：number" is shown, and B is flagged invalid.
                for (CertType item : mInfo.certTypeList) {
                    if (TextUtils.isEmpty(item.number)) {
                        item.valid = false;
                        continue;
                    }
                    boolean isValid = vaildCertType(mCardTypes, item);
                    if (isValid) {
                        if (!TextUtils.isEmpty(certType)) {
                            certType += "\n";
                        }
                        certType = certType + item.name + "：" + item.number;
                    }
                    item.valid = isValid;
                }
                // One valid certificate is enough to mark the passenger complete; several are
                // shown on separate lines.
                if (!TextUtils.isEmpty(certType)) {
                    mInfo.isLackInfo = false;
                    return certType;
                } else {
                    return DEFAULT_TIP;
                }
            } else {
                return DEFAULT_TIP;
            }
        }

        /**
         * Works out age on mFirstGoDate through CalendarUtil.getAge, where -1 means not free. A
         * date that fails to parse is logged and passed on as null. With ranges "0,2#60,200", age
         * 1 matches 0 <= 1 < 2, while age 2 does not, because the end of each range is exclusive.
         */
        private boolean isFreeTicket() {
            if (TextUtils.isEmpty(mInvalidAges)) {
                return false;
            }
            // A new formatter is built on each call, and the pattern requires dates in yyyy-MM-dd
            // form.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date birthdayDate = null;
            Date firstGoDateDate = null;
            try {
                birthdayDate = simpleDateFormat.parse(mInfo.birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                firstGoDateDate = simpleDateFormat.parse(mFirstGoDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int age = CalendarUtil.getAge(birthdayDate, firstGoDateDate);
            if (age == -1) {
                return false;
            }
            String[] ages = mInvalidAges.split("#");
            for (String s : ages) {
                if (!TextUtils.isEmpty(s) && s.contains(",")) {
                    String[] split = s.split(",");
                    // Entries that do not split into exactly two parts are skipped instead of
                    // failing.
                    if (split.length == 2) {

                        int start = Integer.parseInt(split[0]);
                        int end = Integer.parseInt(split[1]);

                        if (start <= age && age < end) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * The comparison is exact and case-sensitive, and the first match wins.
         */
        private boolean vaildCertType(String[] cardTypes, CertType certType) {
            for (String cardType : cardTypes) {
                if (cardType.equals(certType.code)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns true when the list names "nationalityName" or "countryOfResidence" and that
         * field is empty on the passenger; other names are ignored, and an empty list requires
         * nothing.
         */
        private boolean isNationalityEmpty(List<String> nationalityCertTypes) {
            if (!ArrayUtil.isEmpty(nationalityCertTypes)) {
                for (String text : nationalityCertTypes) {
                    if ("nationalityName".equals(text) && TextUtils.isEmpty(mInfo.nationalityName)) {
                        return true;
                    }
                    if ("countryOfResidence".equals(text) && TextUtils.isEmpty(mInfo.countryOfResidence)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
