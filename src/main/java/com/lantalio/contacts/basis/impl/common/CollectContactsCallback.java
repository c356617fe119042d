package com.lantalio.contacts.basis.impl.common;

import com.lantalio.contacts.basis.model.Contact;

import java.util.List;

/**
 * The outcome of reading the address book, on the main thread.
 */
public interface CollectContactsCallback {

    void onSuccess(List<Contact> contacts);

    void onFailure(CollectContactsError error);
}
