/*
 * Models a contacts response. The data field holds a ContactsList with the Contacts entries, the
 * login user's prenum and phone, and an encryptModel flag. Contacts are compared and hashed by id
 * alone, so entries with the same id act as one contact in lists, sets and map keys.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ContactsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "ContactsResult";

    public ContactsList data;

    public static class ContactsList implements Serializable {
        public List<Contacts> contacts;
        public String loginUserPrenum;
        public String loginUserPhone;
        public boolean encryptModel;
    }

    public static class Contacts implements Serializable {
        public String name;
        public String id;
        public String mobile;
        public String encryptMobile;
        public String prenum;
        public int defaultFlag;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Contacts)) return false;

            // Only id is compared, so entries that differ in name or mobile still match.
            // Objects.equals also makes two entries with null ids equal.
            return Objects.equals(((Contacts) o).id, id);
        }

        @Override
        public int hashCode() {
            // Objects.hashCode gives 0 for a null id, which agrees with equals treating two null
            // ids as equal.
            return Objects.hashCode(id);
        }
    }
}
