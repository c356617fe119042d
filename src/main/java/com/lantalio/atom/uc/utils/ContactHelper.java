package com.lantalio.atom.uc.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Picks a phone number from the phone's contacts.
 */
public class ContactHelper {

    /** Opens the contacts app to pick one phone number. */
    public static Intent getPickPhoneIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
    }

    /**
     * The picked row's {phone, name}; null when the cursor has no row. The cursor is left open
     * for its owner to close.
     */
    public static String[] getContactInfo(Activity activity, Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        String number = numberIndex >= 0 ? cursor.getString(numberIndex) : null;
        String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
        return new String[]{number == null ? "" : number.trim(), name == null ? "" : name};
    }
}
