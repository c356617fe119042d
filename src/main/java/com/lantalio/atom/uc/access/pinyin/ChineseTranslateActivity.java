/*
 * Converts a Chinese name into a pinyin surname and given name, hands them to the callback stored
 * by start and to the activity result, then finishes. The name comes either from the URI data,
 * whose parameters are decrypted and read as JSON or as separate fields, or from the "name" extra
 * that start sets. turnToPinyin fills surnameArr and givennameMapArr from the name helpers.
 * surnameTrans then settles the surname and givennameTrans the given name, each opening a
 * CommonPsgPYCustomerDialog when there is more than one reading. The flow ends in onPinyinResult,
 * or for an empty name in turnToPinyin's first branch; both clear pendingCallback and finish.
 */
package com.lantalio.atom.uc.access.pinyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.UCTransArgs;
import com.lantalio.atom.uc.access.model.UCTransResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import ctrip.foundation.AppContext;
import ctrip.android.view.trans.bean.NameTransBean;
import ctrip.android.view.trans.helper.NameTransHelper;
import ctrip.android.view.trans.pinyin.ChineseTranslateCallback;
import ctrip.android.view.trans.pinyin.ChineseTranslateUtil;
import ctrip.android.view.trans.utils.NameTransUtils;
import ctrip.android.view.trans.utils.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 中文转拼音
 */
@Routers({ @Router(host = "mob.uc.vallalia.com", path = "/trans", scheme = "http"), @Router(host = "uc", path = "/trans") })
public class ChineseTranslateActivity extends CommonFlipActivity {
    /** The page that asked through start(...) hears the names here; one ask at a time. */
    private static ChineseTranslateCallback pendingCallback;

    // Stores the callback in the static field before launching, so it outlives this call and is
    // read by whichever instance reports; a second start before the first finishes replaces it.
    // The name travels as the "name" extra, which getChineseNameFromIntent reads only when the
    // intent has no URI data.
    public static void start(Activity activity, String name, ChineseTranslateCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, ChineseTranslateActivity.class).putExtra("name", name));
    }

    // Fragment tags: LAST is used for the surname dialog and FIRST for the given-name dialog.
    public static final String TAG_CUSTOMER_MORE_LAST_NAME = "customer_more_last_name";
    public static final String TAG_CUSTOMER_MORE_FIRST_NAME = "customer_more_first_name";
    // Surname readings from the helpers, each a space-separated string whose second token is the
    // surname pinyin; set to null once the surname is settled, which givennameTrans checks before
    // showing its dialog.
    private ArrayList<String> surnameArr;
    // Given-name characters in order, keyed by comma-separated strings whose second part is used
    // as the character text, each mapped to an ArrayList of pinyin readings with the default
    // first.
    private LinkedHashMap givennameMapArr;
    // Both names are what onPinyinResult reports; they stay null until some path assigns them.
    private String surname;
    private String givenname;
    // True when some character of the given name has more than one reading, which makes
    // givennameTrans ask the user instead of taking first readings.
    private boolean givennameHasMore;
    // Kept as fields so the click listeners can dismiss them; the surname listener also updates
    // the arguments of psgFirstCustomerDialogView when one exists.
    private CommonPsgPYCustomerDialog psgFirstCustomerDialogView;
    private CommonPsgPYCustomerDialog psgLastCustomerDialogView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before turnToPinyin, which runs the name helpers on the next lines.
        AppContext.setContext(QApplication.getContext());
        AppContext.registerApplication(QApplication.getApplication());
        String chineseNameFromIntent = getChineseNameFromIntent();
        // Runs synchronously: it either finishes the activity at once or leaves a dialog on screen
        // whose listener continues the flow.
        turnToPinyin(chineseNameFromIntent);
        UCQAVLogUtil.logPageShow("ctripTransliteration", getString(R.string.atom_uc_ac_log_translate_pinyin), null, null, null);
        // Turns off the enter animation for this activity.
        overridePendingTransition(0, 0);
    }

    // Returns null whenever the URI path rejects the name, which sends turnToPinyin into its empty
    // branch.
    private String getChineseNameFromIntent() {
        String chineseName = null;
        if (getIntent().getData() != null) {
            // Query parameters are decrypted first; the JSON under "param" is preferred, and the
            // separate "source" and "chineseName" keys are the fallback when it yields no object.
            Map<String, String> params = IntentUtils.splitParams(getIntent().getData());
            Map<String, String> decrypted = CipherParamParser.decryptParams(params);
            UCTransArgs args = JsonUtils2.fromJson(decrypted.get("param"), UCTransArgs.class);
            if (args == null) {
                args = new UCTransArgs();
                args.source = decrypted.get("source");
                args.chineseName = decrypted.get("chineseName");
            }
            try {
                if (CommonUtils.isNotEmpty(args.chineseName)) {
                    // A decoding failure is only logged, leaving the undecoded text for the check
                    // below.
                    args.chineseName = URLDecoder.decode(args.chineseName, "UTF-8");
                }
            } catch (Exception e) {
                QLog.e(e);
            }
            // Accepts the name only if it is non-empty, made of Chinese characters only, and a
            // source is given; the monitor is posted just for accepted names.
            if (CommonUtils.isNotEmpty(args.chineseName) && UcUtils.isChineseOnly(args.chineseName)
                    && CommonUtils.isNotEmpty(args.source)) {
                chineseName = args.chineseName;
                UCQAVLogUtil.postTransMonitor(args.source);
            }
        } else {
            // Set by start; null when the activity is launched without that extra.
            chineseName = getIntent().getStringExtra("name");
        }
        return chineseName;
    }

    /**
     * 将中文转成拼音，结果通过 setResult 返回
     */
    public void turnToPinyin(String chineseName) {
        // An empty or null name reports code 1 to the callback, with surname and givenname still
        // at their default null on a fresh instance, and sets a result whose "code" is 0 and
        // "uc_trans_result" null, returning before any lists are built.
        if (TextUtils.isEmpty(chineseName)) {
            Bundle bundle = new Bundle();
            bundle.putString("uc_trans_result", null);
            bundle.putInt("code", 0);
            if (pendingCallback != null) {
                pendingCallback.onTransResult(1, surname, givenname);
                pendingCallback = null;
            }
            setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
            this.finish();
            return;
        }
        // Fresh collections on each call, so readings from an earlier call are not mixed in.
        surnameArr = new ArrayList<>();
        givennameMapArr = new LinkedHashMap();
        if (chineseName.length() == 0) {
            surname = "";
            givenname = "";
            onPinyinResult(1);
            return;
        }
        List<NameTransBean> list = new ArrayList<>();
        NameTransHelper nameTransHelper = new NameTransHelper();
        // The trimmed name passes through formatPYString before the helper splits it into
        // candidate results.
        list = nameTransHelper.getNameTrans(ChineseTranslateUtil.formatPYString(chineseName.trim()));
        // Surname readings are gathered from every candidate, but given-name readings come only
        // from the last one.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                surnameArr.addAll(list.get(i).getmFamilyName());
            }
            givennameMapArr.putAll(list.get(list.size() - 1).getmGivenName());
        }
        givennameHasMore = NameTransUtils.isGivenNameHasMore(givennameMapArr);
        surnameTrans();
    }

    private void surnameTrans() {
        if (surnameArr != null) {
            // Several readings: the user picks in a type 2 dialog whose data is the list under the
            // single key "single", and its listener continues the flow.
            if (surnameArr.size() > 1) {
                LinkedHashMapModel model = new LinkedHashMapModel();
                LinkedHashMap map = new LinkedHashMap();
                map.put("single", surnameArr);
                model.setMap(map);
                psgLastCustomerDialogView = new CommonPsgPYCustomerDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("PY_TYPE", 2);
                bundle.putSerializable("PY_DATA", model);
                psgLastCustomerDialogView.setArguments(bundle);
                psgLastCustomerDialogView.setClickListener(new CommonPsgPYCustomerDialog.OnPYClickListener() {
                    @Override
                    public void onClick(View view, LinkedHashMap param) {
                        psgLastCustomerDialogView.dismiss();
                        Iterator it = param.entrySet().iterator();
                        // Left button: both names are cleared and code 0 is reported, skipping the
                        // given-name step.
                        if (view.getId() == R.id.py_left_btn) {
                            surname = "";
                            givenname = "";
                            onPinyinResult(0);

                        } else if (view.getId() == R.id.py_right_btn) {

                            Map.Entry entry = (Map.Entry) it.next();

                            String val = (String) entry.getValue();
                            // The chosen string is split on spaces: token 1 becomes the surname as
                            // is, and token 0 decides whether the given name is rebuilt.
                            String[] tempArr = val.split(" ");
                            String surnamePinyin = tempArr[1];
                            surname = surnamePinyin;
                            String givennamePinyin = tempArr[0];
                            if (!StringUtil.emptyOrNull(givennamePinyin)) {
                                // When token 0 is two characters long, the first given-name entry
                                // is removed and givenname is rebuilt from the rest: each entry
                                // adds its first reading, or the text after the comma in its key
                                // when its list is empty.
                                if (givennamePinyin.length() == 2) {

                                    Iterator tempItor = givennameMapArr.entrySet().iterator();
                                    Map.Entry tempEntry = (Map.Entry) tempItor.next();
                                    String tempKey = (String) tempEntry.getKey();
                                    givennameMapArr.remove(tempKey);
                                    // Skipped when no given-name dialog exists yet; givennameTrans
                                    // creates it later from the shortened map.
                                    if (psgFirstCustomerDialogView != null) {
                                        LinkedHashMapModel model = new LinkedHashMapModel();
                                        model.setMap(givennameMapArr);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("PY_TYPE", 1);
                                        bundle.putSerializable("PY_DADA", model);
                                        psgFirstCustomerDialogView.setArguments(bundle);

                                    }
                                    Iterator itGiveName = givennameMapArr.entrySet().iterator();
                                    StringBuilder sb = new StringBuilder();
                                    while (itGiveName.hasNext()) {
                                        Map.Entry entryGiveName = (Map.Entry) itGiveName.next();
                                        ArrayList<String> arrayList = (ArrayList<String>) entryGiveName.getValue();
                                        if (arrayList != null && arrayList.size() > 0) {
                                            sb.append(arrayList.get(0));
                                        } else {
                                            String[] strArr = ((String) entryGiveName.getKey()).split(",");
                                            if (strArr.length > 1) {
                                                sb.append(strArr[1]);
                                            }
                                        }
                                    }
                                    // This value is reported only if givennameTrans finds the map
                                    // empty; otherwise that method assigns givenname again.
                                    givenname = ChineseTranslateUtil.formatPYString(sb.toString());
                                }
                            }
                            // Nulling surnameArr marks the surname as settled before moving on.
                            surnameArr = null;
                            givennameTrans();
                        }
                    }
                });
                psgLastCustomerDialogView.show(getFragmentManager(), TAG_CUSTOMER_MORE_LAST_NAME);
            } else if (surnameArr.size() == 1) {
                // One reading: token 1 of the space-separated string is formatted into the surname
                // and no dialog is shown.
                String str = surnameArr.get(0);
                String[] strArray = str.split(" ");
                String surnamePinyin = strArray[1];
                surname = ChineseTranslateUtil.formatPYString(surnamePinyin);
                surnameArr = null;
                givennameTrans();
            } else {
                // No readings, or no list at all, report code 1 with whatever surname and
                // givenname hold.
                onPinyinResult(1);
            }
        } else {
            onPinyinResult(1);
        }
    }

    private void givennameTrans() {
        if (givennameMapArr != null && givennameMapArr.size() > 0) {
            // With no polyphonic character, the first reading of each character is joined in key
            // order, formatted and reported as code 0; entries with empty or null lists add
            // nothing.
            if (!givennameHasMore) {
                Iterator it = givennameMapArr.entrySet().iterator();
                StringBuffer sb = new StringBuffer();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ArrayList<String> arrayList = (ArrayList<String>) entry.getValue();
                    if (arrayList != null && arrayList.size() > 0) {
                        sb.append(arrayList.get(0));
                    }
                }
                givenname = ChineseTranslateUtil.formatPYString(sb.toString());
                onPinyinResult(0);
            } else {
                // Otherwise a type 1 dialog offers choices for the characters with several
                // readings.
                LinkedHashMapModel model = new LinkedHashMapModel();
                model.setMap(givennameMapArr);
                psgFirstCustomerDialogView = new CommonPsgPYCustomerDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("PY_TYPE", 1);
                bundle.putSerializable("PY_DATA", model);
                psgFirstCustomerDialogView.setArguments(bundle);
                psgFirstCustomerDialogView.setClickListener(new CommonPsgPYCustomerDialog.OnPYClickListener() {
                    @Override
                    public void onClick(View view, LinkedHashMap params) {
                        psgFirstCustomerDialogView.dismiss();
                        Iterator it = params.entrySet().iterator();
                        StringBuilder sb = new StringBuilder();
                        if (view.getId() == R.id.py_left_btn) {
                            givenname = "";
                        } else if (view.getId() == R.id.py_right_btn) {
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                String key = (String) entry.getKey();

                                sb.append(entry.getValue());
                                ArrayList<String> arrayList = new ArrayList<String>();
                                arrayList.add("" + entry.getValue());
                                givennameMapArr.put(key, arrayList);
                            }
                            givenname = ChineseTranslateUtil.formatPYString(sb.toString());
                        }
                        onPinyinResult(0);
                    }
                });
                // Both callers null surnameArr first, so on their paths the dialog is shown.
                if (surnameArr == null) {
                    psgFirstCustomerDialogView.show(getFragmentManager(), TAG_CUSTOMER_MORE_FIRST_NAME);
                }
            }
        } else {
            // An empty or missing given-name map reports code 1.
            onPinyinResult(1);
        }

    }

    // Returns the name with a text style over each character span whose entry has more than one
    // reading, and resets givennameHasMore to whether any has. Spans follow the keys in order,
    // advancing by the length of the text after the comma: for two keys with one-character texts
    // where only the second has two readings, the span covers 1 to 2. Every key needs a comma, and
    // key order must match the name's characters.
    private SpannableString aotoFillFromDiffStyle(String chineseName, LinkedHashMap map) {
        if (map == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(chineseName);
        int start = 0;
        givennameHasMore = false;
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String[] strNew = key.split(",");
            String coreWord = strNew[1];
            int end = coreWord.length();
            ArrayList<String> arrayList = (ArrayList<String>) entry.getValue();
            if (arrayList != null && arrayList.size() > 1) {
                givennameHasMore = true;
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.atom_uc_py_text_16_333333), start, start
                        + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start += end;
        }
        return spannableString;
    }

    // The result argument reaches only the callback; the activity result always carries "code" 1
    // and the JSON of surname and givenname. The callback is cleared after one call so a later
    // result cannot reach it again.
    private void onPinyinResult(int result) {
        if (pendingCallback != null) {
            pendingCallback.onTransResult(result, surname, givenname);
            pendingCallback = null;
        }
        UCTransResult transResult = new UCTransResult();
        transResult.givenName = givenname;
        transResult.surname = surname;
        Bundle bundle = new Bundle();
        String dataStr = JsonUtils2.toJson(transResult);
        bundle.putString("uc_trans_result", dataStr);
        bundle.putInt("code", 1);
        setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
        this.finish();
    }
}
