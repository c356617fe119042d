package com.lantalio.atom.uc.access.ctscan;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.access.ctscan.act.ScanNoFrameActivity;
import com.lantalio.atom.uc.access.model.CardType;
import com.lantalio.atom.uc.access.model.UCScanArgs;
import com.lantalio.atom.uc.access.model.UCScanResult;

/**
 * Starts the ID card and passport scanner and hands its result back to the starting screen, in
 * onActivityResult under the request code given (or the scan type set).
 */
public final class ScanHelper {

    /** The passenger form reads "extra_scan_type" (0 ID card, 1 passport) and "extra_scan_model". */
    public static final String EXTRA_SCAN_TYPE = "extra_scan_type";
    public static final String EXTRA_SCAN_MODEL = "extra_scan_model";
    /** A scheme caller reads "uc_scan_result" (a UCScanResult as JSON) and "code" (0 scanned, 1 cancelled). */
    public static final String EXTRA_UC_SCAN_RESULT = "uc_scan_result";
    public static final String EXTRA_CODE = "code";

    private static int scanType = 111;

    private ScanHelper() {
    }

    /** The request code that startScan(Activity, boolean) answers under. */
    public static void setScanType(int type) {
        scanType = type;
    }

    /** From the passenger form: the result comes back as the scanner's own model. */
    public static void startScan(Activity activity, boolean requestService) {
        start(activity, CTScanParamsModel.CTScanCardType.IDCARD, requestService, null, scanType,
                new CTScanResultCallback() {
                    @Override
                    public void onComplete(Activity context, CTScanResultModel model) {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SCAN_TYPE, model instanceof CTScanPassportResultModel ? 1 : 0);
                        data.putExtra(EXTRA_SCAN_MODEL, model);
                        context.setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onCancel(Activity context) {
                        context.setResult(Activity.RESULT_CANCELED);
                    }
                });
    }

    /** From the scan scheme: IDType "2" starts on the passport, anything else on the ID card. */
    public static void startScan(Activity activity, UCScanArgs args, int requestCode) {
        CTScanParamsModel.CTScanCardType cardType = CardType.PASSPORT.getType().equals(args.IDType)
                ? CTScanParamsModel.CTScanCardType.PASSPORT : CTScanParamsModel.CTScanCardType.IDCARD;
        boolean requestService = "true".equalsIgnoreCase(args.requestSwitch) || "1".equals(args.requestSwitch);
        start(activity, cardType, requestService, args.source, requestCode, new CTScanResultCallback() {
            @Override
            public void onComplete(Activity context, CTScanResultModel model) {
                Intent data = new Intent();
                data.putExtra(EXTRA_UC_SCAN_RESULT, JSON.toJSONString(toScanResult(model)));
                data.putExtra(EXTRA_CODE, 0);
                context.setResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onCancel(Activity context) {
                context.setResult(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_CODE, 1));
            }
        });
    }

    private static void start(Activity activity, CTScanParamsModel.CTScanCardType cardType, boolean requestService,
                              String source, int requestCode, CTScanResultCallback callback) {
        AppContextHolder.setContext(activity);
        Intent intent = new Intent(activity, ScanNoFrameActivity.class);
        intent.putExtra("ScanManagerID", ScanDispatcherFactory.register(callback));
        intent.putExtra("BusinessCode", source);
        intent.putExtra("DefaultCardType", cardType.getValue());
        intent.putExtra("ScannerUI", CTScanParamsModel.CTScannerUI.DEFAULT.name());
        intent.putExtra("ShouldRequestService", requestService);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The scheme's result: cardType in CardType's codes, 1 for the ID card, 2 for the passport. */
    static UCScanResult toScanResult(CTScanResultModel model) {
        UCScanResult result = new UCScanResult();
        if (model instanceof CTScanPassportResultModel) {
            CTScanPassportResultModel passport = (CTScanPassportResultModel) model;
            result.cardType = CardType.PASSPORT.getIntType();
            result.passportNO = passport.getPassportNO();
            result.countryCode = passport.getCountry3Code();
            result.fullName = passport.getName();
            result.surname = passport.getSurname();
            result.givenName = passport.getGivenname();
            result.gender = passport.getGender();
            result.invalidDay = passport.getInvalidDay();
        } else if (model instanceof CTScanIDCardResultModel) {
            CTScanIDCardResultModel idCard = (CTScanIDCardResultModel) model;
            result.cardType = CardType.IdentityNUM.getIntType();
            result.idCardNo = idCard.getIdCardNo();
            result.fullName = idCard.getFullName();
        }
        return result;
    }
}
