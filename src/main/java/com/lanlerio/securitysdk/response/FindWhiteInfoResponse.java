package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.Contact;
import java.util.ArrayList;
import java.util.List;

/**
 * White list of a watch in one record of ten numbers (v2_findWhiteInfo).
 */
public class FindWhiteInfoResponse extends BaseResponse {
    public List<WhiteInfo> data;

    public static class WhiteInfo {
        public long id;
        public String white1, white2, white3, white4, white5, white6, white7, white8, white9, white10;
    }

    /**
     * The ten numbers of a record as contacts of the given table type, slots 1 to 10.
     */
    public static List<Contact> parseContacts(WhiteInfo info, int type, String did) {
        String[] numbers = {info.white1, info.white2, info.white3, info.white4, info.white5,
                info.white6, info.white7, info.white8, info.white9, info.white10};
        List<Contact> contacts = new ArrayList<>(numbers.length);
        for (int i = 0; i < numbers.length; i++) {
            Contact contact = new Contact();
            contact.did = did;
            contact.type = type;
            contact.snum = i + 1;
            contact.phone = numbers[i];
            contacts.add(contact);
        }
        return contacts;
    }
}
