package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone book's rules by watch type and the editor's checks. */
public class PhoneBookRulesTest extends ContactsTestBase {

    @Test
    public void theEditorRefusesBadInputAndTheLastOfFifteenSlotsGoesOutInThreeOrders() {
        // TB 2: fifteen slots, sent as D54, D55 and D68, then stored in the long form; 14 are taken.
        server.device(DID).put("config", "TB:2");
        Map<String, Object> taken = new LinkedHashMap<>();
        taken.put("did", DID);
        for (int i = 1; i <= 14; i++) {
            taken.put("name" + i, "Kid" + i);
            taken.put("tel" + i, String.format("138000000%02d", i));
        }
        server.insert("TelbookInfo", taken);
        Activity list = openFromMenu(R.string.phone_book);
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        waitUntil("the 14 entries", () -> rows.getAdapter().getItemCount() == 14);
        assertTrue(list.findViewById(R.id.phone_book_add).isEnabled());
        list.findViewById(R.id.phone_book_add).performClick();
        Activity edit = next();
        EditText name = edit.findViewById(R.id.et_name);
        EditText phone = edit.findViewById(R.id.et_phone);

        phone.setText("13900000003");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.phone_name_format_error), lastToast());
        name.setText(" Grandma");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.phone_name_format_error), lastToast());
        name.setText("Grandma");
        phone.setText("12ab");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.phone_format_error), lastToast());
        assertTrue(commands().isEmpty());

        phone.setText("13900000003");
        edit.findViewById(R.id.btn_ok).performClick();
        waitUntil("the editor to close", edit::isFinishing);
        List<String> sent = commands();
        assertEquals(3, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("&com=D54&param1=13800000001-" + StringUtils.encodeName("Kid1") + "&"));
        assertTrue(sent.get(1), sent.get(1).contains("&com=D55&param1=13800000006-"));
        assertTrue(sent.get(2), sent.get(2).contains("&com=D68&param1=13800000011-"));
        assertTrue(sent.get(2), sent.get(2).endsWith("&param5=13900000003-" + StringUtils.encodeName("Grandma")));
        Map<String, Object> book = server.table("TelbookInfo").get(0);
        assertEquals("Grandma", book.get("name15"));
        assertEquals("13900000003", book.get("tel15"));

        // The book is full: the add button is off.
        returnResult(edit, list);
        waitUntil("the 15 entries", () -> rows.getAdapter().getItemCount() == 15);
        assertFalse(list.findViewById(R.id.phone_book_add).isEnabled());
    }
}
