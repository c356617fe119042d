/*
 * Lets an Activity pick one phone entry from the system contacts app and read its name and number.
 * pickContactWithPermission checks READ_CONTACTS and either requests it or calls pickContact,
 * which starts a pick activity with the caller's requestCode. The returned Intent is then passed
 * to readContactFromIntent, which needs an instance because ContactResult is an inner class. The
 * two dialog methods only show notices, and the second one can open this app's system settings
 * page.
 */
package com.lantalio.atom.uc.access.business;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.permission.PermissionUtils2;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 通讯录导入帮助类
 */
public final class ContactsImport {
    private final String logTag = getClass().getSimpleName();
    /**
     * Public, static and mutable; both dialogs read it at display time, so a change affects every
     * dialog shown after it.
     */
    public static String contactsPermissionMessage = "请在手机应用权限设置中，允许云帆出行访问你的通讯录";

    public static void showAccessNotice(Context context) {
        new AlertViewDialog.Builder(context)
                .setTitle(contactsPermissionMessage)
                .setCancelable(true)
                .setPositiveButton(R.string.atom_uc_have_known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The permission used for the rationale check, the grant lookup and the request.
     */
    private static String readContactsPermission = Manifest.permission.READ_CONTACTS;

    public static void showPermissionSettingsDialog(final Activity activity) {
        boolean isToSetting = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This returns false when the user has not been asked yet or chose not to be asked
            // again. Below API 23 it is never called and stays false, so those devices always get
            // the settings dialog.
            isToSetting = activity.shouldShowRequestPermissionRationale(readContactsPermission);
        }
        QLog.d("(PermissionTools", "当前状态：" + isToSetting);
        if (!isToSetting) {
            new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setTitle("访问您的通讯录")
                    .setMessage(contactsPermissionMessage)
                    .setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 打开本应用的系统设置详情页
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The settings action string with a "package:<name>" URI opens this
                            // app's details page, where the permission can be switched on.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("稍后开启", null)
                    .create()
                    .show();
        }
    }

    @IntDef(value = {
            ContactsType.PHONE_LIST,
            ContactsType.CONTACTS_LIST
    })
    public @interface ContactsType {
        int PHONE_LIST = 0;
        int CONTACTS_LIST = 1;
    }

    public static void pickContactWithPermission(final Activity activity, final int requestCode) {
        if (PermissionUtils2.isAboveMarshmallow()) {
            // A non-empty array of missing permissions leads to a request under the same
            // requestCode. Nothing here starts the pick after the grant arrives.
            if (!ArrayUtils.isEmpty(PermissionUtils2.findUngrantedPermissions(activity, readContactsPermission))) {
                QPermissions.requestPermissions(activity, true, requestCode, readContactsPermission);
            } else {
                pickContact(activity, requestCode);
            }
        } else {
            pickContact(activity, requestCode);
        }
    }

    @SuppressWarnings("deprecation")
    public static void pickContact(Activity activity,int requestCode) {
        try {
            UCQAVLogUtil.logPageShow("addressBook", activity.getString(R.string.atom_uc_ac_log_address_book), null, null, null);
            ActivityTransitionUtils.enterFromBottom(activity);
            // Picking from Phone.CONTENT_URI returns a URI to one phone data row, which is why the
            // reader can take a number straight from that row.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
        } catch (Exception e) {
            ToastUtils.showToastText("没找到可用的通讯录软件");
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to a ContactsImport. phones
     * stays null unless it is filled by readContactFromIntent.
     */
    public final class ContactResult {
        public String name = "";
        public List<String> phones;
    }

    public ContactResult readContactFromIntent(Context context, Intent data) {
        Cursor cursor = null;
        ContactResult contact = null;
        try {
            Uri contactData = data.getData();
            if (contactData == null) {
                // With an Intent that has no data, the method returns null. A null Intent throws
                // on getData, is caught below, and also yields null.
                return null;
            }
            cursor = context.getContentResolver().query(contactData, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contact = new ContactResult();
                contact.phones = new ArrayList<>();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // "data1" is the generic data column, which holds the number for phone rows.
                // Example: "+86 138-0000-0000" becomes "+8613800000000" after stripping, then
                // "13800000000" after the "+86" check.
                String number = cursor.getString(cursor.getColumnIndex("data1"));
                if (!TextUtils.isEmpty(number)) {
                    number = number.replaceAll("-", "").replaceAll("\\s", "");
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    if (number.startsWith("86")) {
                        number = number.substring(2);
                    }
                }
                contact.name = name;
                // The list always gets exactly one element, which may be null or empty when the
                // row had no number.
                contact.phones.add(number);
                QLog.d(logTag, "ContactPicked:" + name + " " + number);
                return contact;
            }else{
                // A null or empty cursor yields a null return, not an empty result.
                QLog.e(logTag, "获取联系人为空，请确认是否有此权限");
            }
        } catch (Exception e) {
            QLog.e(logTag, "获取联系人失败！" + e.getMessage());
        } finally {
            // The cursor is closed on every path, including the early return inside the if block.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

}
