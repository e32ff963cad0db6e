package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.fun.phonebook.PhoneBookActivity;
import com.lanlerio.aqsh.ui.fun.phonebook.PhoneBookEditActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone book from the device menu, as a slot table sent by command and as entries with photos. */
public class PhoneBookTest extends ContactsTestBase {

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Taps the Edit button of the row showing this name. */
    private static void editRow(Activity list, String name) {
        View nameView = find(list.findViewById(R.id.swipe_target), name);
        View row = nameView;
        while (row.findViewById(R.id.btn_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_edit).performClick();
    }

    @Test
    public void slotTableAddsAnEntryWithItsRelationAndDeletesOneThroughTheWatch() {
        server.insert("TelbookInfo", row("did", DID, "did_id", "101", "name1", "Mom", "tel1", "13800000002"));
        Activity list = openFromMenu(R.string.phone_book);
        assertTrue(list instanceof PhoneBookActivity);
        waitShown(list, "Mom");

        // Add: the relation picker names the entry, the number is typed.
        list.findViewById(R.id.phone_book_add).performClick();
        Activity edit = next();
        assertTrue(edit instanceof PhoneBookEditActivity);
        edit.findViewById(R.id.btn_edit).performClick();
        View picker = shownDialog((FragmentActivity) edit).getDialog().getWindow().getDecorView();
        RecyclerView relations = picker.findViewById(R.id.recycler_view);
        waitUntil("the relations", () -> relations.findViewHolderForAdapterPosition(3) != null);
        relations.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.icon).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("Grandma", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000003");
        edit.findViewById(R.id.btn_ok).performClick();
        waitUntil("the editor to close", edit::isFinishing);

        // Ten slots go to the watch in two orders of five (number-name in hex), then to the server.
        List<String> sent = commands();
        assertEquals(2, sent.size());
        assertEquals("test?dev_id=" + DID + "&com=D54&param1=13800000002-" + StringUtils.encodeName("Mom")
                + "&param2=13900000003-" + StringUtils.encodeName("Grandma") + "&param3=-&param4=-&param5=-", sent.get(0));
        assertEquals("test?dev_id=" + DID + "&com=D55&param1=-&param2=-&param3=-&param4=-&param5=-", sent.get(1));
        Map<String, Object> book = server.table("TelbookInfo").get(0);
        assertEquals("Grandma", book.get("name2"));
        assertEquals("13900000003", book.get("tel2"));
        returnResult(edit, list);
        waitShown(list, "Grandma");

        // Delete: the slot is blanked on the watch and on the server.
        editRow(list, "Mom");
        tap(dialogWith("Delete"), "Delete");
        waitUntil("Mom to go", () -> find(list.getWindow().getDecorView(), "Mom") == null);
        assertEquals(4, commands().size());
        assertTrue(commands().get(2), commands().get(2).contains("&com=D54&param1=-&param2=13900000003-"));
        book = server.table("TelbookInfo").get(0);
        assertEquals("", book.get("tel1"));
        assertEquals("13900000003", book.get("tel2"));
        assertEquals(app.getString(R.string.delete_ok), lastToast());
    }

    @Test
    public void entriesWithPhotosAreEditedAddedWithAnAvatarAndDeleted() throws Exception {
        server.device(DID).put("config", "WL:0_HR:1_DC:2_TB:3");
        server.insert("TelbookXInfo", row("did", DID, "snum", "1", "name", "Mom", "tel", "13800000002"));
        Activity list = openFromMenu(R.string.phone_book);
        waitShown(list, "Mom");

        // Edit: the stored entry fills the form; the changed number goes to v2_modTelbookXInfo.
        editRow(list, "Mom");
        tap(dialogWith("Edit"), "Edit");
        Activity edit = next();
        waitUntil("the entry", () -> "13800000002".equals(((EditText) edit.findViewById(R.id.et_phone)).getText().toString()));
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000009");
        edit.findViewById(R.id.btn_ok).performClick();
        waitUntil("the editor to close", edit::isFinishing);
        assertEquals("13800000009", server.table("TelbookXInfo").get(0).get("tel"));
        returnResult(edit, list);
        waitShown(list, "13800000009");

        // Add with a photo from the gallery: the server gives the next slot and keeps the picture.
        list.findViewById(R.id.phone_book_add).performClick();
        Activity add = next();
        add.findViewById(R.id.btn_edit).performClick();
        tap(dialogWith(app.getString(R.string.apply_pike)), app.getString(R.string.apply_pike));
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app.getCacheDir(), "grandma.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) add.findViewById(R.id.et_name)).setText("Grandma");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000003");
        add.findViewById(R.id.btn_ok).performClick();
        waitUntil("the editor to close", add::isFinishing);
        Map<String, Object> added = server.table("TelbookXInfo").get(1);
        assertEquals("2", added.get("snum"));
        assertEquals("Grandma", added.get("name"));
        assertFalse(String.valueOf(added.get("path")).isEmpty());
        returnResult(add, list);
        waitShown(list, "Grandma");

        // Delete by slot.
        editRow(list, "Mom");
        tap(dialogWith("Delete"), "Delete");
        waitUntil("Mom to go", () -> find(list.getWindow().getDecorView(), "Mom") == null);
        assertEquals(1, server.table("TelbookXInfo").size());
        assertNull(find(list.getWindow().getDecorView(), "13800000009"));
    }
}
