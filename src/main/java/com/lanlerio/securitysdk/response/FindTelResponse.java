package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.Contact;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone book of a watch in one record (v2_findTelbookInfo).
 */
public class FindTelResponse extends BaseResponse {
    public List<TelInfo> data;

    public static class TelInfo {
        public long id;
        public String name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12, name13, name14, name15;
        public String tel1, tel2, tel3, tel4, tel5, tel6, tel7, tel8, tel9, tel10, tel11, tel12, tel13, tel14, tel15;
    }

    /**
     * The fifteen name/number pairs of a record as contacts of the given table type, slots 1 to 15.
     */
    public static List<Contact> parseContacts(TelInfo info, int type, String did) {
        String[] names = {info.name1, info.name2, info.name3, info.name4, info.name5, info.name6, info.name7, info.name8,
                info.name9, info.name10, info.name11, info.name12, info.name13, info.name14, info.name15};
        String[] tels = {info.tel1, info.tel2, info.tel3, info.tel4, info.tel5, info.tel6, info.tel7, info.tel8,
                info.tel9, info.tel10, info.tel11, info.tel12, info.tel13, info.tel14, info.tel15};
        List<Contact> contacts = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            Contact contact = new Contact();
            contact.did = did;
            contact.type = type;
            contact.snum = i + 1;
            contact.name = names[i];
            contact.phone = tels[i];
            contacts.add(contact);
        }
        return contacts;
    }
}
