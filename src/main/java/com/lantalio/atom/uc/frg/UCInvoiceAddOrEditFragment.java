/*
 * Lets the user enter a new invoice title or change an existing one: the title text, a title type
 * (company, person or government) and an identity code field that is tied to the company type.
 * onActivityCreated reads the mode, check mode and optional invoice from myBundle, fills the
 * views, and stores a whitespace-stripped snapshot in the request so onBackPressed can detect
 * unsaved edits. Each change to the title refreshes the save and clear buttons and, for a
 * validated user, starts a suggestion request whose results are shown by updateSuggestions. Saving
 * goes to the server for a validated user, otherwise to InvoiceTitleStorage, after which the
 * fragment finishes with a result bundle. The type code is always derived from typeView's label
 * through getInvoiceType.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.verify.InvoiceAddOrEditPresenter;
import com.lantalio.atom.uc.common.view.InvoiceTypeView;
import com.lantalio.atom.uc.misc.InvoiceSuggestionAdapter;
import com.lantalio.atom.uc.model.bean.LocalInvoiceTitle;
import com.lantalio.atom.uc.model.param.request.UCInvoiceAddOrEditRequest;
import com.lantalio.atom.uc.model.req.InvoiceEditParam;
import com.lantalio.atom.uc.model.req.InvoiceSuggestionParam;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.InvoiceTitleStorage;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报销发票填写 页面
 */
public class UCInvoiceAddOrEditFragment extends UCBasePresenterFragment implements TextWatcher {

    // 页面表现类型, add/edit
    public String mode;
    // 校验方式: 0-弱校验, 1-强校验
    public String checkMode = "0";

    /**
     * Shows the type label; getInvoiceType maps this text back to a code, so whatever text is set
     * here decides the type that is saved or compared.
     */
    private TextView typeView;
    private ImageView codeTipButton;
    private ImageView deleteButton;
    /**
     * Enabled only while the stripped title has at least two characters; onBackPressed also clicks
     * it programmatically to reuse the save checks.
     */
    private Button saveButton;

    private String noticeText; // 弹框需要的文案
    public EditText titleEdit;
    /**
     * Its visibility decides the payload: submitEdit and buildInvoiceBean send an empty identity
     * code whenever this layout is not visible.
     */
    public LinearLayout codeLayout;
    public EditText codeEdit;
    private InvoiceTypeView typeSelectView;
    private TextView spaceView;

    //发票联想条
    private LinearLayout suggestionLayout;
    private ListView suggestionList;
    /**
     * One-shot flag: when false, the next afterTextChanged skips the suggestion request and sets
     * it back to true.
     */
    private boolean suggestionEnabled = true;

    /**
     * Other methods cast mRequest to UCInvoiceAddOrEditRequest, so the request built here must
     * have that type.
     */
    @Override
    protected final BaseRequest createRequest() {
        return buildRequest();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_invoice_add);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View lookups need getView(), which exists only after onCreateView has returned the
        // inflated layout.
        typeView = (TextView) (getView().findViewById(R.id.atom_uc_invoice_type));
        titleEdit = (EditText) getView().findViewById(R.id.atom_uc_invoice_add_title);
        deleteButton = (ImageView) getView().findViewById(R.id.atom_uc_input_item_del_btn);
        codeLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_invoice_add_code);
        codeEdit = (EditText) getView().findViewById(R.id.atom_uc_invoice_code);
        codeTipButton = (ImageView) getView().findViewById(R.id.atom_uc_invoice_add_code_tip_btn);
        typeSelectView = (InvoiceTypeView) getView().findViewById(R.id.atom_uc_invoice_code_select_view);
        saveButton = (Button) getView().findViewById(R.id.atom_uc_invoice_save_btn);
        spaceView = (TextView) getView().findViewById(R.id.atom_uc_invoice_space_tv);

        suggestionLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_invoice_suggestion_ll);
        suggestionList = (ListView) getView().findViewById(R.id.atom_uc_invoice_suggestion_list);

        // Stays null if mode is neither add nor edit; then no title bar text is shown and null is
        // passed to the log tag.
        String title = null;

        //页面类型，add/edit
        mode = myBundle.getString("type");

        //校验类型。0:弱校验，1：强校验
        String checkMode = myBundle.getString("checkMode");

        //弹框需要的文案
        noticeText = myBundle.getString("noticeText");

        // Safe to cast because buildRequest always returns a UCInvoiceAddOrEditRequest.
        UCInvoiceAddOrEditRequest request = (UCInvoiceAddOrEditRequest) mRequest;
        // 来源页面
        boolean isFromOther = myBundle.getBoolean("isFromOther");
        request.isFromOther = isFromOther;

        if ("add".equals(mode)) {
            title = getString(R.string.atom_uc_invoice_add_title);
            showTitleBar(title);
        } else if ("edit".equals(mode)) {
            title = getString(R.string.atom_uc_invoice_edit_title);
            showTitleBar(title);
            // bundle获取发票信息
            InVoicesResult.VoicesBean bean = (InVoicesResult.VoicesBean) myBundle.getSerializable("invoice");
            request.invoiceBean = bean;
            if (request.invoiceBean != null) {
                titleEdit.setText(request.invoiceBean.invoiceTitle);
                // Converts the stored type code to its label, which getInvoiceType later turns
                // back into a code; an unknown non-empty code shows as the company label.
                typeView.setText(codeToDisplayName(request.invoiceBean.invoiceTitleType));
                codeEdit.setText(request.invoiceBean.identityCode);
            }
        }
        //更新校验模式
        if (!TextUtils.isEmpty(checkMode)) {
            this.checkMode = checkMode;
        }

        typeSelectView.setFragment(this);
        //事件监听
        typeView.setOnClickListener(new QOnClickListener(this));
        codeTipButton.setOnClickListener(new QOnClickListener(this));
        saveButton.setOnClickListener(new QOnClickListener(this));
        deleteButton.setOnClickListener(new QOnClickListener(this));
        // Registered after the edit-mode setText calls, so prefilling the stored title does not
        // fire afterTextChanged or a suggestion request.
        titleEdit.addTextChangedListener(this);
        // A fresh snapshot replaces any that came with a copied or reused request.
        RecordInvoiceInfo info = new RecordInvoiceInfo();
        request.mRecordInvoiceInfo = info;
        spaceView.setOnClickListener(this);
        // These refreshes run after prefilling so buttons, hint and code section match the loaded
        // invoice.
        updateCodeVisibility();
        updateClearButton();
        updateSaveButton();
        updateTitleHint();
        //保存编辑前发票信息  若编辑的信息没有保存 则提示保存
        request.mRecordInvoiceInfo.invoiceTitle = titleEdit.getText().toString().replaceAll("\\s", "");
        request.mRecordInvoiceInfo.invoiceTitleType = getInvoiceType();
        request.mRecordInvoiceInfo.identityCode = codeEdit.getText().toString().replaceAll("\\s", "");
        QAVLog qavlog = new QAVLog(getActivity());
        qavlog.setUELogtoTag(saveButton, title);
        StatusBarHelper.applyStatusBarColor(getActivity(), R.color.atom_uc_atom_pub_button_blue_new_normal);
    }

    /**
     * Reuses the bundle request if it already has the right type; a request of another type has
     * its fields copied into a new one; with no bundle request an empty one is returned. A failed
     * copy is logged and the new request is still returned.
     */
    private UCInvoiceAddOrEditRequest buildRequest() {
        BaseRequest extraRequest = (BaseRequest) myBundle.getSerializable("uc_key_request");
        UCInvoiceAddOrEditRequest request = new UCInvoiceAddOrEditRequest();
        if (extraRequest != null) {
            if (extraRequest instanceof UCInvoiceAddOrEditRequest) {
                request = (UCInvoiceAddOrEditRequest) extraRequest;
            } else {
                try {
                    ObjectCopier.copyFields(extraRequest, request);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return request;
    }

    /**
     * 更新显示方式
     */
    private void updateCodeVisibility() {

        // Besides the layout, this choice changes what is saved, since hidden code means an empty
        // identity code is sent.
        if (getInvoiceType() == "company") {
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            codeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches on which view was clicked; the base class handles the click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(saveButton)) {
            // For a company with a blank stripped code, weak mode ("0") lets the user confirm and
            // submit anyway; any other checkMode value only offers a dismiss button, so nothing is
            // submitted.
            if (getInvoiceType().equals("company")) {
                //如果发票类型为 [ 企业 ] ，并且纳税人识别号为空，弹框提示
                if (TextUtils.isEmpty(codeEdit.getText().toString().replaceAll("\\s", ""))) {
                    //（” 弱校验 “）
                    if ("0".equals(checkMode)) {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                                .setMessage(R.string.atom_uc_invoice_code_title)
                                .setNegativeButton(R.string.atom_uc_invoice_code_negative_text, null)
                                .setPositiveButton(R.string.atom_uc_invoice_code_postive_text, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        submit();
                                    }
                                }).setCancelable(true)
                                .create().show();
                    } else {
                        //强校验
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                                .setMessage(R.string.atom_uc_invoice_code_title)
                                .setNegativeButton(R.string.atom_uc_invoice_code_negative_text2, null)
                                .setCancelable(true)
                                .create().show();
                    }
                } else {
                    submit();
                }
            } else {
                submit();
            }
        } else if (v.equals(typeView)) {
            // Hides the keyboard and passes the current code so the selector can mark it as
            // checked.
            hideKeyboard();
            typeSelectView.setCurTypeCode(getInvoiceType());
            typeSelectView.refreshCheckState();
        } else if (v.equals(codeTipButton)) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                    .setMessage(R.string.atom_uc_invoice_code_tip)
                    .setPositiveButton(R.string.atom_uc_have_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v.equals(deleteButton)) {
            // Clearing the text fires afterTextChanged, which disables save and hides the
            // suggestion list because the keyword is empty.
            titleEdit.setText("");
            deleteButton.setVisibility(View.GONE);
        } else if (v.equals(spaceView)) {//点击空白区域 把键盘隐藏
            hideKeyboard();
        }
    }

    /**
     * 判断提交类型，并且提交
     */
    private void submit() {

        // Validated users submit to the server; others get a local save and result. Example: add
        // mode, not validated, isFromOther true, so the result goes under key "invoice" as a JSON
        // string.
        if ("add".equals(mode)) {

            if (UCUtils.getInstance().userValidate()) {
                ((InvoiceAddOrEditPresenter) mPresenter).submitInvoice();
            } else {
                UCInvoiceAddOrEditRequest request = (UCInvoiceAddOrEditRequest) mRequest;
                // 来源页面
                if (request.isFromOther) {
                    finishWithResult("invoice");//打包并返回发票对象
                } else {
                    finishWithResult("InvoicesResult");//打包并返回发票对象
                }
            }

        } else if ("edit".equals(mode)) {

            // Edit mode uses the rid of the invoice passed in the bundle to target the record,
            // both on the server and in local storage.
            if (UCUtils.getInstance().userValidate()) {
                submitEdit();
            } else {
                UCInvoiceAddOrEditRequest request = (UCInvoiceAddOrEditRequest) mRequest;
                // 来源页面
                if (request.isFromOther) {
                    finishEditWithResult("invoice", request.invoiceBean.rid);//打包并返回发票对象
                } else {
                    finishEditWithResult("InvoicesResult", request.invoiceBean.rid);//打包并返回发票对象
                }
            }

        }

    }

    /**
     * 提交编辑请求
     */
    private void submitEdit() {
        // Builds the edit parameters from the current fields with the same whitespace stripping
        // and code visibility rule as buildInvoiceBean; the response arrives through taskCallback.
        UCInvoiceAddOrEditRequest request = (UCInvoiceAddOrEditRequest) mRequest;
        InvoiceEditParam param = new InvoiceEditParam();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        param.rid = request.invoiceBean.rid;
        param.invoiceTitle = titleEdit.getText().toString().replaceAll("\\s", "");
        param.invoiceTitleType = getInvoiceType();
        if (codeLayout.getVisibility() == View.VISIBLE) {
            param.identityCode = codeEdit.getText().toString().replaceAll("\\s", "");
        } else {
            param.identityCode = "";
        }
        Request.startRequest(taskCallback, param, UCServiceMap.UC_INVOICES_EDIT, RequestFeature.BLOCK);
    }


    /************** 监听文本框 ****************/
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Example: typing "A B" strips to "AB", length 2, so save is enabled and, for a validated
     * user, a suggestion request is sent with prefix "AB", limit "10" and source "public".
     */
    @Override
    public void afterTextChanged(Editable editable) {

        updateSaveButton();
        updateClearButton();
        if (suggestionEnabled) {
            String keyword = titleEdit.getText().toString().replaceAll("\\s", "");
            if (keyword != null && keyword.length() > 0 && UCUtils.getInstance().userValidate()) {
                // 请求发票抬头联想
                InvoiceAddOrEditPresenter presenter = (InvoiceAddOrEditPresenter) mPresenter;
                InvoiceSuggestionParam param = new InvoiceSuggestionParam();
                param.source = "public";
                param.limit = "10";
                // The prefix is read from the title field again, giving the same stripped text as
                // keyword.
                param.prefix = presenter.getView().titleEdit.getText().toString().replaceAll("\\s", "");
                Request.startRequest(presenter.getView().getTaskCallback(), param, UCServiceMap.UC_INVOICES_SUGGESTION);
            } else {
                // Any empty stripped title or a user who is not validated hides the list instead
                // of querying.
                suggestionLayout.setVisibility(View.GONE);
            }
        } else {
            // Consumes the skip set by picking a suggestion, so the following edit queries again.
            suggestionEnabled = true;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // Every network response is passed to the presenter after the base class has handled it.
        super.onMsgSearchComplete(networkParam);
        ((InvoiceAddOrEditPresenter) mPresenter).handleNetworkResult(networkParam);
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
    }

    /************** 选择发票类型 ****************/

    /**
     * 设置发票类型
     *
     * @param displayName 发票类型的显示文字
     */
    public final void setInvoiceTypeText(String displayName) {
        // The text should be one of the three labels; anything else is read as company by
        // getInvoiceType. Code visibility and hint are refreshed because both depend on the type.
        this.typeView.setText(displayName);

        updateCodeVisibility();
        updateTitleHint();
    }

    /**
     * 根据发票类型更新抬头输入框的提示
     */
    private void updateTitleHint() {
        // getInvoiceType only ever returns these three codes, so one case always applies.
        switch (getInvoiceType()) {
            case "company":
                titleEdit.setHint(R.string.atom_uc_invoice_hint_company);
                break;
            case "person":
                titleEdit.setHint(R.string.atom_uc_invoice_hint_person);
                break;
            case "government":
                titleEdit.setHint(R.string.atom_uc_invoice_hint_government);
                break;
        }
    }

    /**
     * 更新清空按钮的显示
     */
    private void updateClearButton() {
        // Uses the raw length, so a title of only spaces still shows the clear button while save
        // stays disabled.
        if (titleEdit.length() == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新保存按钮的显示状态
     */
    private void updateSaveButton() {
        // Example: "  A " strips to "A", length 1, so save is disabled; "AB" enables it.
        String title = titleEdit.getText().toString().replaceAll("\\s", "");
        // 至少2个字
        if (!TextUtils.isEmpty(title) && title.length() >= 2) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
        // For users who are not validated the label changes to 确定; nothing here changes it back.
        if (!UCUtils.getInstance().userValidate()) {
            saveButton.setText("确定");
        }
    }

    /**
     * 根据显示文字返回发票类型编码，无法识别时返回 company
     */
    public final String getInvoiceType() {
        // Never returns null or empty: an empty or unknown label yields "company".
        String value;
        switch (typeView.getText().toString()) {
            case "企业":
                value = "company";
                break;
            case "个人":
                value = "person";
                break;
            case "政府机关行政单位":
                value = "government";
                break;
            default:
                value = "company";
                break;

        }
        return value;
    }

    /**
     * 从普通的枚举转成显示的枚举
     */
    public static String codeToDisplayName(final String code) {
        // Null or empty code gives an empty label, which getInvoiceType reads as company; any
        // other unknown code gives the company label.
        String result = "";
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                case "company":
                    result = "企业";
                    break;
                case "person":
                    result = "个人";
                    break;
                case "government":
                    result = "政府机关行政单位";
                    break;
                default:
                    result = "企业";
                    break;

            }
        }
        return result;
    }

    /**
     * 结束页面，并返回结果
     **/
    private void finishWithResult(String type) {
        // 保存本地发票
        InvoiceTitleStorage.getInstance().addInvoice(buildInvoiceBean());
        InVoicesResult result = new InVoicesResult();
        result.data = new InVoicesResult.InVoicesData();
        result.data.invoices = InvoiceTitleStorage.getInstance().getInvoices();
        Bundle bundle = new Bundle();
        if ("invoice".equals(type)) {
            bundle.putString(type, JsonUtils.toJsonString(result));
        } else if ("InvoicesResult".equals(type)) {
            bundle.putSerializable(type, result);
        }
        finishWithResult(Activity.RESULT_OK, bundle);
    }

    /**
     * Same as finishWithResult but replaces the stored invoice with the given rId before reading
     * back the list.
     */
    private void finishEditWithResult(String type, String rId) {
        // 编辑本地发票
        InvoiceTitleStorage.getInstance().updateInvoice(rId, buildInvoiceBean());
        InVoicesResult result = new InVoicesResult();
        result.data = new InVoicesResult.InVoicesData();
        result.data.invoices = InvoiceTitleStorage.getInstance().getInvoices();
        Bundle bundle = new Bundle();
        if ("invoice".equals(type)) {
            bundle.putString(type, JsonUtils.toJsonString(result));
        } else if ("InvoicesResult".equals(type)) {
            bundle.putSerializable(type, result);
        }
        finishWithResult(Activity.RESULT_OK, bundle);
    }

    /**
     * 用输入框信息构建发票对象
     */
    private LocalInvoiceTitle.LocalInvoicesBean buildInvoiceBean() {
        // Uses the same stripping and code visibility rule as submitEdit, so local and server
        // records get matching fields.
        LocalInvoiceTitle.LocalInvoicesBean invoiceTitle = new LocalInvoiceTitle.LocalInvoicesBean();
        invoiceTitle.invoiceTitle = titleEdit.getText().toString().replaceAll("\\s", "");
        invoiceTitle.invoiceTitleType = getInvoiceType();
        if (codeLayout.getVisibility() == View.VISIBLE) {
            invoiceTitle.identityCode = codeEdit.getText().toString().replaceAll("\\s", "");
        } else {
            invoiceTitle.identityCode = "";
        }
        return invoiceTitle;

    }

    /**
     * 重写back返回按钮点击事件
     */
    @Override
    public boolean onBackPressed() {
        // Compares the stripped current fields with the snapshot in order title, type, code and
        // stops at the first difference. Example: snapshot title "ABC" edited to "ABD" shows the
        // save dialog. A blank title counts as unchanged, so back then finishes with
        // RESULT_CANCELED.
        UCInvoiceAddOrEditRequest request = (UCInvoiceAddOrEditRequest) mRequest;
        //发票信息改变标识符
        boolean changeFlag = false;
        if (request.mRecordInvoiceInfo != null) {
            // 发票抬头 && 发票类型 非空
            if (!TextUtils.isEmpty(titleEdit.getText().toString().replaceAll("\\s", "")) && !TextUtils.isEmpty(getInvoiceType())) {
                //比较发票抬头
                if (!request.mRecordInvoiceInfo.invoiceTitle.equals(titleEdit.getText().toString().replaceAll("\\s", ""))) {
                    //若比较结果相等 则直接退出。不相等，则发票抬头有改变
                    changeFlag = true;
                }
                // 比较发票类型
                else if (!request.mRecordInvoiceInfo.invoiceTitleType.equals(getInvoiceType())) {
                    changeFlag = true;
                }
                //比较纳税人识别号
                else if (!request.mRecordInvoiceInfo.identityCode.equals(codeEdit.getText().toString().replaceAll("\\s", ""))) {
                    changeFlag = true;
                }
            }
        }
        //发票信息改变则提示
        if (changeFlag) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("确认修改信息")
                    .setMessage("请确认修改的发票抬头信息是否需要保存")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        // Re-checks type and title, then clicks the save button so the company and
                        // code checks in onClick still apply.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            if (TextUtils.isEmpty(getInvoiceType())) {
                                showMessageDialog("提示", "请选择发票类型");
                                return;
                            }
                            if (TextUtils.isEmpty(titleEdit.getText().toString().replaceAll("\\s", ""))) {
                                showMessageDialog("提示", "您输入企业名称");
                                return;
                            }
                            if (saveButton.isEnabled()) {
                                saveButton.performClick();
                            } else {
                                showMessageDialog("提示", "您输入的信息不完整");
                            }
                        }
                    }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Finishes the activity directly without setting a result bundle here.
                    getActivity().finish();
                }
            }).show();
        } else {
            // No change detected, so the screen closes with RESULT_CANCELED and an empty bundle.
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 4);
        }
        return false;
    }

    /**
     * Snapshot of the fields as they were when the screen opened, set once in onActivityCreated
     * with whitespace-stripped strings; onBackPressed compares against it.
     */
    public static class RecordInvoiceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        //记录一开始到本界面的发票信息抬头、类型、纳税人识别号
        public String invoiceTitle;

        public String invoiceTitleType;

        public String identityCode;
    }

    /**
     * 更新提示框
     */

    public final void updateSuggestions() {
        // Re-enables suggestions, then shows the result stored in the request. List height grows
        // with the count: 1 item 55dp, 2 items 95dp, 3 or more 140dp, converted to pixels. A null
        // prefix is passed as "" to the adapter.
        suggestionEnabled = true;
        UCInvoiceAddOrEditRequest request = (UCInvoiceAddOrEditRequest) mRequest;
        InvoiceSuggestionResult.InvoiceSuggestionData data = request.inVoicesSuggestionResult.data;
        if (data != null && data.suggestionList != null) {
            final ArrayList<InvoiceSuggestionResult.InvoiceSuggestionBean> list = data.suggestionList;
            String prefix = data.prefix;
            if (list != null && list.size() > 0) {
                suggestionLayout.setVisibility(View.VISIBLE);
                int marginHeight;
                if (list.size() == 1) {
                    marginHeight = BitmapHelper.dip2px(55.0f);
                } else if (list.size() == 2) {
                    marginHeight = BitmapHelper.dip2px(95.0f);
                } else {
                    marginHeight = BitmapHelper.dip2px(140.0f);
                }
                suggestionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginHeight));
                InvoiceSuggestionAdapter adapter = new InvoiceSuggestionAdapter(getActivity(), list, prefix == null ? "" : prefix);
                suggestionList.setAdapter(adapter);
            } else {
                suggestionLayout.setVisibility(View.GONE);
            }
            // The click listener is set even when the list is empty, so it also holds a reference
            // to the empty list.
            suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                    if (list != null && list.size() > position) {
                        // Picking a suggestion with a name sets this flag just before the title.
                        // The titleEdit.setText below then fires afterTextChanged, which skips one
                        // suggestion request and clears the flag, so the list does not reopen on
                        // the chosen name.
                        InvoiceSuggestionResult.InvoiceSuggestionBean bean = list.get(position);
                        // The code is copied even when the name is empty; then the title is left
                        // as it is and the list stays visible.
                        codeEdit.setText(bean.code);
                        String cursorString = bean.name;
                        if (cursorString != null && cursorString.length() > 0) {
                            suggestionEnabled = false;
                            titleEdit.setText(bean.name);
                            titleEdit.setSelection(cursorString.length());
                            suggestionLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected final VcodePresenter createPresenter() {
        // mPresenter is cast to InvoiceAddOrEditPresenter in several methods, so this must return
        // that type.
        return new InvoiceAddOrEditPresenter();
    }
}
