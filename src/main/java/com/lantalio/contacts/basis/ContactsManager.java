/*
 * Reads every phone row of the device's address book into Contact objects, each with its pinyin
 * index letter, and keeps in private shared preferences whether the user allowed this. The one
 * manager, built on the first getManager call, holds the application context. getLocalContactsSync
 * reads on the caller's thread and gives an empty list on a runtime error. getLocalContactsAsync
 * checks the licence flag and reads on a new thread, then posts either the list or an error to the
 * main thread.
 */
package com.lantalio.contacts.basis;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.lantalio.contacts.basis.impl.common.CollectContactsCallback;
import com.lantalio.contacts.basis.impl.common.CollectContactsError;
import com.lantalio.contacts.basis.model.Contact;
import com.lantalio.contacts.basis.py.ChineseToPinyinResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's address book: every phone number with its contact's name, once the user has
 * agreed to it ("licenses", kept across starts).
 */
public class ContactsManager {

    private static final String PREFS = "contacts_basis";
    private static final String KEY_LICENSES = "licenses";
    private static ContactsManager manager;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContactsManager(Context context) {
        // The application context rather than the caller's, so the long-lived manager does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling first cannot build two managers; later calls ignore
     * the context they pass.
     */
    public static synchronized ContactsManager getManager(Context context) {
        if (manager == null) {
            manager = new ContactsManager(context);
        }
        return manager;
    }

    public boolean hasLicenses() {
        return prefs().getBoolean(KEY_LICENSES, false);
    }

    public void setLicenses(boolean licenses) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // hasLicenses sees the new value right away.
        prefs().edit().putBoolean(KEY_LICENSES, licenses).apply();
    }

    /**
     * The address book's numbers; empty when it can't be read.
     */
    public List<Contact> getLocalContactsSync() {
        try {
            return read();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the address book on a background thread and answers on the main thread.
     */
    public void getLocalContactsAsync(final CollectContactsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Contact> contacts = null;
                CollectContactsError error = null;
                if (!hasLicenses()) {
                    error = new CollectContactsError(CollectContactsError.NO_LICENSE, "the user has not agreed");
                } else {
                    try {
                        contacts = read();
                    } catch (RuntimeException e) {
                        error = new CollectContactsError(CollectContactsError.READ_FAILED, String.valueOf(e.getMessage()));
                    }
                }
                // Copied to final locals so the posted Runnable can capture them. Exactly one of
                // the two is non-null: the error when there is no licence or the read failed,
                // otherwise the list.
                final List<Contact> result = contacts;
                final CollectContactsError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }, "contacts").start();
    }

    private List<Contact> read() {
        List<Contact> contacts = new ArrayList<>();
        // The column order fixes the indexes read below: 0 is the id, 1 the name, 2 the number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor even when a row throws. A null cursor from the
        // provider gives an empty list.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                contacts.add(new Contact(cursor.getString(0), name, cursor.getString(2),
                        ChineseToPinyinResource.toPrefix(context, name)));
            }
        }
        return contacts;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
