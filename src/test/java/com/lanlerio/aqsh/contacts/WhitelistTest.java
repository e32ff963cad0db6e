package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.fun.babycontact.view.BabyContactsActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's ten family numbers (whitelist), typed or picked from the phone's contacts. */
public class WhitelistTest extends ContactsTestBase {

    /** The phone's contacts as the picker answers: one phone row with its number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"139 0000-0004"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static EditText slot(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        waitUntil("slot " + i, () -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.baby_contacts_item_et);
    }

    @Test
    public void numbersTypedAndPickedAreCheckedSentAsD24AndD25ThenSaved() {
        Map<String, Object> white = new LinkedHashMap<>();
        white.put("did", DID);
        white.put("white1", "13800000002");
        server.insert("WhiteInfo", white);
        Activity screen = openFromMenu(R.string.baby_contacts);
        assertTrue(screen instanceof BabyContactsActivity);
        RecyclerView rv = screen.findViewById(R.id.baby_contacts_rv_contacts);
        waitUntil("the stored number", () -> "13800000002".equals(slot(rv, 0).getText().toString()));

        slot(rv, 1).setText("13900000003");
        // Slot 3 is picked from the phone's contacts (spaces and dashes dropped).
        ((android.view.View) slot(rv, 2).getParent()).findViewById(R.id.baby_contacts_item_btn_select).performClick();
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Robolectric.buildContentProvider(PhoneContacts.class).create("test.contacts");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/1")));
        assertEquals("13900000004", slot(rv, 2).getText().toString());

        // A malformed number stops the save; nothing reaches the watch.
        slot(rv, 3).setText("12ab");
        assertTrue(slot(rv, 3).getError() != null);
        screen.findViewById(R.id.submit).performClick();
        // The button takes one tap per 500 ms (a double tap fires once).
        long tapped = System.currentTimeMillis();
        waitUntil("the next tap to count", () -> System.currentTimeMillis() - tapped > 550);
        assertTrue(commands().isEmpty());

        slot(rv, 3).setText("");
        screen.findViewById(R.id.submit).performClick();
        waitUntil("the save", () -> "13900000004".equals(server.table("WhiteInfo").get(0).get("white3")));
        List<String> sent = commands();
        assertEquals("test?dev_id=" + DID + "&com=D24&param1=13800000002&param2=13900000003&param3=13900000004&param4=&param5=", sent.get(0));
        assertEquals("test?dev_id=" + DID + "&com=D25&param1=&param2=&param3=&param4=&param5=", sent.get(1));
        assertEquals(2, sent.size());
        assertEquals("13900000003", server.table("WhiteInfo").get(0).get("white2"));
    }

    @Test
    public void anOfflineWatchLeavesTheStoredNumbersAsTheyWere() {
        Map<String, Object> white = new LinkedHashMap<>();
        white.put("did", DID);
        white.put("white1", "13800000002");
        server.insert("WhiteInfo", white);
        server.setOnline(DID, false);
        Activity screen = openFromMenu(R.string.baby_contacts);
        RecyclerView rv = screen.findViewById(R.id.baby_contacts_rv_contacts);
        waitUntil("the stored number", () -> "13800000002".equals(slot(rv, 0).getText().toString()));

        // The orders fail, so the numbers are not saved on the server.
        slot(rv, 1).setText("13900000003");
        screen.findViewById(R.id.submit).performClick();
        waitUntil("the offline tip", () -> app.getString(R.string.device_out_of_line).equals(lastToast()));
        assertTrue(commands().isEmpty());
        assertEquals(null, server.table("WhiteInfo").get(0).get("white2"));
        assertTrue(server.calls().stream().noneMatch(c -> c.contains("upWhiteInfo")));
    }
}
