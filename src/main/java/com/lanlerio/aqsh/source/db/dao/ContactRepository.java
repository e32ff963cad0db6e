package com.lanlerio.aqsh.source.db.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.Contact;

import java.util.List;

/**
 * Cache of the watches' number tables (Contact), one row per did, type and slot snum.
 */
public class ContactRepository extends ContactDao<Contact> {

    /**
     * The contact in slot snum of the watch's table type, or null.
     */
    public Contact queryContact(String did, int type, int snum) {
        return single(new Select().from(Contact.class).where("did=?", did).and("type=?", type).and("snum=?", snum));
    }

    /**
     * The stored table of the watch, by slot.
     */
    public List<Contact> queryContacts(int type, String did) {
        return list(new Select().from(Contact.class).where("did=?", did).and("type=?", type).orderBy("snum ASC"));
    }

    /**
     * Replaces the stored table of the watch by these contacts.
     */
    public void replaceContacts(int type, String did, List<Contact> contacts) {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Contact.class).where("did=?", did).and("type=?", type).execute();
            for (Contact contact : contacts) {
                contact.did = did;
                contact.type = type;
                contact.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Stores the contact as the only one in its slot.
     */
    @Override
    public void saveContact(Contact contact) {
        replace(contact, "did=? AND type=? AND snum=?", contact.did, contact.type, contact.snum);
    }

    /**
     * Empties the contact's slot.
     */
    @Override
    public void removeContact(Contact contact) {
        if (contact != null) {
            new Delete().from(Contact.class).where("did=? AND type=? AND snum=?", contact.did, contact.type, contact.snum).execute();
        }
    }
}
