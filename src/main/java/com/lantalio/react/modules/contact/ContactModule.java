/*
 * Exposes two React Native methods that let script code pick a device contact: one returns a
 * contact's name with all of its phone numbers and emails, the other returns the name and number
 * of one chosen phone entry. Each method first checks READ_CONTACTS. If the permission is granted,
 * it starts the system picker at once. Otherwise it requests the permission with a
 * ContactPermission callback, which on grant routes through handleResult back into the same picker
 * launch. Each launch registers an activity listener that matches its request code, parses the
 * returned URI through the content resolver and then unregisters itself. Results reach JS through
 * onSuccess or onFailed as a map keyed by ret.
 */
package com.lantalio.react.modules.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.permissions.PermissionRequestCallback;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.cyvabex.core.log.Timber;
import com.cyvabex.core.permission.QRNPermissionUtils;

/**
 * Description: 调用原生的联系人<br>
 */
@ReactModule(name = ContactModule.NAME)
public class ContactModule extends ReactContextBaseJavaModule {

    /**
     * Name under which the module is registered with the bridge and returned by getName, so JS
     * looks the module up by this exact string.
     */
    public static final String NAME = "QRCTChooseContact";
    /**
     * Kept to reach the package manager, current activity, content resolver, resources and
     * activity-listener registration.
     */
    private ReactApplicationContext mReactContext;

    /**
     * 打开联系人请求码
     */
    private static final int CODE_CONTACTS_REQUEST = 0x111;
    /**
     * Request code for the phone-entry picker. It must differ from CODE_CONTACTS_REQUEST, because
     * both listeners and handleResult branch on the exact value to tell the two flows apart.
     */
    private static final int CODE_CONTACTS_PHONE_NUMBER_REQUEST = 0x222;
    /**
     * permission type: contacts
     */
    public static final int CODE_PERMISSION_TYPE_CONTACT = 1;

    public ContactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * Entry point for the full contact picker. If the permission is missing, a fresh permission
     * request code from QRequestCodeConstant is tied to this call, so ContactPermission ignores
     * results for other requests. CODE_CONTACTS_REQUEST tells ContactPermission which picker to
     * open after a grant. Any exception while checking or requesting, including
     * NameNotFoundException or a failed activity cast, is reported as code 20003.
     */
    @ReactMethod
    public void chooseContact(final Callback callBack) {
        try {
            if (getPermissionState() == PackageManager.PERMISSION_GRANTED) {
                openContact(callBack);
            } else {
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                QRNPermissionUtils.requestPermissions(getPermissionAwareActivity(), new String[] {
                        Manifest.permission.READ_CONTACTS}, true, requestCode, new ContactPermission(callBack, requestCode,
                        CODE_PERMISSION_TYPE_CONTACT, CODE_CONTACTS_REQUEST));
            }
        } catch (Exception e) {
            onFailed(callBack, 20003, "获取权限失败");
        }
    }

    /**
     * Same flow as chooseContact, but it passes CODE_CONTACTS_PHONE_NUMBER_REQUEST, so a grant
     * leads to getPhoneNumber and a single phone entry instead of a whole contact.
     */
    @ReactMethod
    public void chooseContactPhone(final Callback callBack) {
        try {
            if (getPermissionState() == PackageManager.PERMISSION_GRANTED) {
                getPhoneNumber(callBack);
            } else {
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                QRNPermissionUtils.requestPermissions(getPermissionAwareActivity(), new String[] {
                        Manifest.permission.READ_CONTACTS}, true, requestCode, new ContactPermission(callBack, requestCode,
                        CODE_PERMISSION_TYPE_CONTACT, CODE_CONTACTS_PHONE_NUMBER_REQUEST));
            }
        } catch (Exception e) {
            onFailed(callBack, 20003, "获取权限失败");
        }
    }

    /**
     * Returns PERMISSION_GRANTED without checking below API 23, where runtime permissions do not
     * exist. The targetSdkVersion lookup throws NameNotFoundException only if the app's own
     * package is not found.
     */
    private int getPermissionState() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = mReactContext.getPackageManager();
        int targetSdkVersion = packageManager.getPackageInfo(mReactContext.getPackageName(), 0).applicationInfo.targetSdkVersion;
        int permissionState = android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, an app targeting below 23 is checked through PermissionChecker,
            // which also reflects app-ops state. A target of 23 or above uses the activity's
            // checkSelfPermission. Both branches depend on the current activity.
            if (targetSdkVersion < Build.VERSION_CODES.M) {
                permissionState = PermissionChecker
                        .checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_CONTACTS);
            } else if (targetSdkVersion >= Build.VERSION_CODES.M) {
                permissionState = mReactContext.getCurrentActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);
            }
        }
        return permissionState;
    }

    /**
     * The cast requires the hosting activity to implement PermissionAwareActivity. Any other
     * activity type throws ClassCastException, which the callers' catch reports as 20003.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        return (PermissionAwareActivity) mReactContext.getCurrentActivity();
    }

    /**
     * Runs after a permission grant and maps the activity request code stored in ContactPermission
     * back to the matching picker. Any other code does nothing, and the callback is then never
     * invoked.
     */
    private void handleResult(Callback callBack, int requestCode) {
        if (requestCode == CODE_CONTACTS_REQUEST) {
            openContact(callBack);
        } else if (requestCode == CODE_CONTACTS_PHONE_NUMBER_REQUEST) {
            getPhoneNumber(callBack);
        }
    }

    /**
     * 直接从通讯录选择一个电话号码
     * @param callBack
     */
    private void getPhoneNumber(final Callback callBack) {
        // 直接通过隐式启动获取联系人
        if (mReactContext.getCurrentActivity() != null) {
            // Picking from Phone.CONTENT_URI returns a URI for a single phone data row, so the
            // result carries that row's name and number rather than a whole contact.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            mReactContext.getCurrentActivity().startActivityForResult(intent, CODE_CONTACTS_PHONE_NUMBER_REQUEST);
            // The listener is added after launching. It filters on its own request code, so
            // results for other activities pass through untouched. It removes itself only after
            // seeing that code, so it handles one picker result.
            mReactContext.addActivityEventListener(new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == CODE_CONTACTS_PHONE_NUMBER_REQUEST) {
                        // Any result other than RESULT_OK, including a cancelled picker, reports
                        // code 20002.
                        if (resultCode == Activity.RESULT_OK) {
                            parsePhoneData(data, callBack);
                        } else {
                            onFailed(callBack, 20002, "用户取消了获取联系人！");
                        }
                        mReactContext.removeActivityEventListener(this);
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            });
        }
    }


    /**
     * Uses the same launch-and-listen pattern as getPhoneNumber, but picks from
     * Contacts.CONTENT_URI. The returned URI therefore names a whole contact, whose numbers and
     * emails parseContactData queries separately. With no current activity, as in getPhoneNumber,
     * nothing is launched and the callback is never invoked.
     */
    private void openContact(final Callback callBack) {
        if (mReactContext.getCurrentActivity() != null) {
            // 通过隐式启动打开联系人页面
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            mReactContext.getCurrentActivity().startActivityForResult(intent, CODE_CONTACTS_REQUEST);
            mReactContext.addActivityEventListener(new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == CODE_CONTACTS_REQUEST) {
                        if (resultCode == Activity.RESULT_OK) {
                            parseContactData(data, callBack);
                        } else {
                            onFailed(callBack, 20002, "用户取消了获取联系人！");
                        }
                        mReactContext.removeActivityEventListener(this);
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            });
        }

    }

    /**
     * Reads only the first row of the returned URI. A null intent, a null cursor or an empty
     * cursor reports 30002. On success, JS receives {ret: true, data: {phoneNumber, name}}.
     */
    private void parsePhoneData(Intent data, Callback callBack) {
        if (data == null) {
            onFailed(callBack, 30002, "获取联系人失败！");
            return;
        }
        Uri contactData = data.getData();
        Cursor cursor = mReactContext.getContentResolver().query(contactData, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                WritableMap contact = Arguments.createMap();
                contact.putString("phoneNumber", phoneNumber);
                contact.putString("name", name);
                onSuccess(callBack, "data", contact);
            } else {
                onFailed(callBack, 30002, "获取联系人失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callBack, 30002, "获取联系人失败！");
        } finally {
            // The finally block closes the cursor on success, on the empty branch and after an
            // exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves the picked contact with three queries. The first reads the contact row for its _ID
     * and display name. The other two read the Phone and Email data tables filtered by CONTACT_ID
     * = that id. The result is {ret: true, data: {name, phoneList, emailList}}, where each list
     * entry is a one-key map from a type label to the value.
     */
    private void parseContactData(Intent data, Callback callBack) {
        if (data == null) {
            onFailed(callBack, 30002, "获取联系人失败！");
            return;
        }
        // 获取联系人
        Uri contactData = data.getData();
        ContentResolver resolver = mReactContext.getContentResolver();

        Cursor cursor = resolver.query(contactData, null, null, null, null);
        // 获取编号
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                WritableMap dataMap = Arguments.createMap();
                dataMap.putString("name", name);
                // 获取所有电话号码
                Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract
                        .CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {id}, null);
                // An exception here reports 30002 and returns before the email query, so the
                // callback fires only once. This finally still closes phoneCursor, and the outer
                // finally closes cursor.
                try {
                    WritableArray phoneList = Arguments.createArray();
                    // A contact with no phone numbers still yields an empty phoneList rather than
                    // a failure.
                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                        do {
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds
                                    .Phone.NUMBER));
                            int phoneType = phoneCursor.getInt(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            // The numeric type is mapped to a string resource and then resolved
                            // against the current resources. As a result, a map key such as the
                            // mobile label follows the device language.
                            int typeRes = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType);
                            String typeStr = mReactContext.getResources().getString(typeRes);
                            WritableMap phoneMap = Arguments.createMap();
                            phoneMap.putString(typeStr, phoneNumber);
                            phoneList.pushMap(phoneMap);
                            Timber.i("ContactModule", "name=" + name + "; phoneNumber=" + phoneNumber + "; typeStr=" + typeStr);
                        } while (phoneCursor.moveToNext());
                    }
                    dataMap.putArray("phoneList", phoneList);
                } catch (Exception e) {
                    Timber.e(e);
                    onFailed(callBack, 30002, "获取联系人失败！");
                    return;
                } finally {
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }

                // 获取所有email
                Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract
                        .CommonDataKinds.Email.CONTACT_ID
                        + " = ?", new String[] {id}, null);
                // onSuccess is called inside this try, after phoneList and emailList are both
                // attached. The success callback therefore fires only after the email query
                // completes, and an exception before that reports 30002 instead.
                try {
                    WritableArray emailList = Arguments.createArray();
                    // As with phones, a contact with no emails gets an empty emailList.
                    if (emailCursor != null && emailCursor.moveToFirst()) {
                        do {
                            String emailAddress = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            int emailType = emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            int typeRes = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(emailType);
                            String typeStr = mReactContext.getResources().getString(typeRes);
                            WritableMap emailMap = Arguments.createMap();
                            emailMap.putString(typeStr, emailAddress);
                            emailList.pushMap(emailMap);
                            Timber.i("ContactModule", "name=" + name + "; emailAddress=" + emailAddress + "; typeStr=" + typeStr);
                        } while (emailCursor.moveToNext());

                    }
                    dataMap.putArray("emailList", emailList);
                    onSuccess(callBack, "data", dataMap);
                } catch (Exception e) {
                    Timber.e(e);
                    onFailed(callBack, 30002, "获取联系人失败！");
                } finally {
                    if (emailCursor != null) {
                        emailCursor.close();
                    }
                }
            } else {
                onFailed(callBack, 30002, "获取联系人失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callBack, 30002, "获取联系人失败！");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null callback is skipped. Otherwise JS receives {ret: false, code, msg}; for example, a
     * cancelled picker gives ret false with code 20002.
     */
    private void onFailed(Callback callBack, int errorCode, String errorMessage) {
        if (callBack == null)
            return;
        WritableMap map = Arguments.createMap();
        map.putBoolean("ret", false);
        map.putInt("code", errorCode);
        map.putString("msg", errorMessage);
        callBack.invoke(map);
    }

    /**
     * The payload is nested under key only when key is non-empty and data is non-null. Otherwise
     * JS gets just {ret: true}.
     */
    private void onSuccess(Callback callBack, String key, WritableMap data) {
        if (callBack != null) {
            WritableMap map = Arguments.createMap();
            if (!TextUtils.isEmpty(key) && data != null) {
                map.putMap(key, data);
            }
            map.putBoolean("ret", true);
            callBack.invoke(map);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Permission callback that remembers which picker to open once the permission is granted. The
     * JS callback is passed to the base class as both the success and failure callback.
     * requestCode4API holds the activity request code, which is kept separate from the permission
     * request code given to the base class.
     */
    class ContactPermission extends PermissionRequestCallback {

        private int requestCode4API;

        public ContactPermission(Callback callback, int requestCode4Permission, int requestType, int requestCode) {
            super(callback, callback, requestCode4Permission, requestType);
            requestCode4API = requestCode;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Returns false for results of other permission requests or of another request type,
            // leaving them unhandled here. Returning true marks the result as consumed.
            if (getRequestCode() != requestCode) {
                return false;
            }
            if (getRequestType() != ContactModule.CODE_PERMISSION_TYPE_CONTACT) {
                return false;
            }
            Callback callback = getSuccessCallback();
            // Only the first grant result is checked, matching the single READ_CONTACTS permission
            // requested. An empty grant array counts as denial and reports 20003.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleResult(callback, requestCode4API);
            } else {
                onFailed(callback, 20003, "获取权限失败");
            }
            return true;
        }
    }
}
