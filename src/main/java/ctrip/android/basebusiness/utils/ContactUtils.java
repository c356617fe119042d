/*
 * Reads the device contacts provider through ContentResolver queries: the row and contact ids
 * behind a URI, one column of a phone row, every email row of a contact, and one preferred postal
 * address. Each method closes its cursor before returning. getContactIds and queryContactColumn
 * swallow exceptions and return their defaults (-1 ids or null), while getEmails and
 * getPostalAddress let query errors propagate after closing the cursor.
 */
package ctrip.android.basebusiness.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 系统通讯录工具类
 */
public class ContactUtils {

    /**
     * Holds one Data row: type is the row's TYPE column value, label its LABEL and data the value
     * itself.
     */
    public static class ContactDataItem {
        // see ContactsContract.CommonDataKinds
        public int type;
        public String label;
        public String data;

        @Override
        public String toString() {
            return "TYPE:" + type + " LABEL:" + label + " DATA:" + data;
        }
    }

    /**
     * query information by uri
     *
     * @param contentUri
     * @return [] : row id, contact id; -1 if not found
     */
    public static long[] getContactIds(Context context, Uri contentUri) {

        // These -1 defaults survive when context or URI is null, the cursor is null or empty, or
        // the query throws.
        long[] result = { -1, -1 };

        Cursor cursor = null;
        try {
            if (context == null || contentUri == null)
                return result;

            ContentResolver cr = context.getContentResolver();
            // The loop relies on this column order: column 0 goes to result[0] as the row id and
            // column 1 to result[1] as the contact id; only the first row is read.
            cursor = cr.query(contentUri, new String[] { Phone._ID, Phone.CONTACT_ID }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < result.length; i++) {
                        result[i] = cursor.getLong(i);
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception exception) {

            }
        }

        return result;
    }

    /**
     * get display name of contact
     *
     * @param context
     * @param contactId :
     * @return String :
     */
    public static String getDisplayName(Context context, String contactId) {

        // The id is matched against the phone row's _ID, not CONTACT_ID, so a row id such as
        // getContactIds()[0] is what finds a match.
        return queryContactColumn(context, contactId, Phone.DISPLAY_NAME);
    }

    /**
     * get phone number of contact
     *
     * @param context
     * @param contactId :
     * @return String :
     */
    public static String getPhoneNumber(Context context, String contactId) {
        return queryContactColumn(context, contactId, Phone.NUMBER);
    }

    /**
     * query personal information of contact
     *
     * @param context
     * @param contactId
     * @param information :
     * @return String :
     */
    private static String queryContactColumn(Context context, String contactId, String information) {
        String result = null;
        if (context == null || TextUtils.isEmpty(contactId))
            return result;

        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        try {
            // The requested column sits at index 1, which is what getString(1) reads below.
            String[] projection = new String[] { Phone._ID, information };
            String selection = Phone._ID + " = ? ";
            String[] selectionArgs = new String[] { contactId };
            // The id is passed as a selection argument for the ? placeholder rather than joined
            // into the selection text.
            cursor = cr.query(Phone.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is read; with no match result stays null.
                    result = cursor.getString(1);
                }
                cursor.close();
            }
        } catch (Exception e) {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception exception) {

            }
        }

        return result;
    }

    /**
     * get list of email
     *
     * @param context
     * @param contactId
     * @return List<ContactDataItem> :
     */
    public static List<ContactDataItem> getEmails(Context context, long contactId) {
        // The 20 only sets the initial capacity; the list grows past it as needed.
        List<ContactDataItem> result = new ArrayList<ContactDataItem>(20);

        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[] {
                Email.DATA,
                Email.TYPE,
                Email.LABEL
        };
        // Limits Data rows to this contact and to the email MIME type, so phone or address rows of
        // the same contact are excluded.
        String selection = Data.CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + "=?";
        String[] selectionArgs = new String[] { String.valueOf(contactId), Email.CONTENT_ITEM_TYPE };
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                // No rows yields an empty list, as does a null cursor; the finally block still
                // closes the cursor.
                if (!cursor.moveToFirst())
                    return result;

                while (!cursor.isAfterLast()) {
                    ContactDataItem mail = new ContactDataItem();
                    // Indexes follow the projection: 0 is the address, 1 the type, 2 the label.
                    mail.type = cursor.getInt(1);
                    mail.data = cursor.getString(0);
                    mail.label = cursor.getString(2);

                    result.add(mail);

                    cursor.moveToNext();
                }

            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * get address of contact, preferring work, then home, other and custom
     *
     * @param context
     * @param contactId
     * @return String[] : 0 -- formatted address; 1 -- postcode
     */
    public static String[] getPostalAddress(Context context, long contactId) {
        // Stays null when the cursor is null or empty or no row has one of the four preferred
        // types.
        String[] info = null;
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[] {
                StructuredPostal.FORMATTED_ADDRESS,
                StructuredPostal.TYPE,
                StructuredPostal.POSTCODE
        };
        Cursor cursor = null;
        try {
            String selection = StructuredPostal.CONTACT_ID + "=?" + " AND " + StructuredPostal.MIMETYPE + "=?";
            String[] selectionArgs = new String[] { String.valueOf(contactId), StructuredPostal.CONTENT_ITEM_TYPE };
            cursor = resolver.query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (!cursor.moveToFirst())
                    return info;
                // Keyed by address type, so a later row of the same type overwrites an earlier one
                // and the last row per type wins.
                Map<Integer, String[]> map = new HashMap<Integer, String[]>(6);
                while (!cursor.isAfterLast()) {
                    map.put(cursor.getInt(1), new String[] {
                            cursor.getString(0), cursor.getString(2)
                    });
                    cursor.moveToNext();
                }

                // Example: with HOME and OTHER rows present, the HOME pair is returned; a contact
                // whose rows use only other type values gets null.
                if (map.containsKey(StructuredPostal.TYPE_WORK))
                    info = map.get(StructuredPostal.TYPE_WORK);
                else if (map.containsKey(StructuredPostal.TYPE_HOME))
                    info = map.get(StructuredPostal.TYPE_HOME);
                else if (map.containsKey(StructuredPostal.TYPE_OTHER))
                    info = map.get(StructuredPostal.TYPE_OTHER);
                else if (map.containsKey(StructuredPostal.TYPE_CUSTOM))
                    info = map.get(StructuredPostal.TYPE_CUSTOM);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return info;
    }
}
