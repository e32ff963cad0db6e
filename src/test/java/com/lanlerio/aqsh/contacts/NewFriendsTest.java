package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlerio.aqsh.data.entity.DeviceCardEntry;
import com.lanlerio.aqsh.ui.fun.newfriends.BabyCardActivity;
import com.lanlerio.aqsh.ui.fun.newfriends.InteractActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's interactions with friends, and its card for new friends. */
public class NewFriendsTest extends ContactsTestBase {

    @Test
    public void interactionsRefreshAndLoadOlderPagesUntilTheEnd() {
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("did", DID);
            r.put("friend_did", "8800000009");
            r.put("content", "Hello " + i);
            r.put("create_time", String.format("2026-12-16 08:%02d:00", i));
            server.insert("DeviceCardFriendsInteractiveInfo", r);
        }
        Activity screen = openFromMenu(R.string.device_interact);
        assertTrue(screen instanceof InteractActivity);
        RecyclerView rv = screen.findViewById(R.id.swipe_target);
        waitUntil("the newest page", () -> rv.getAdapter().getItemCount() == 10);
        waitShown(screen, "Hello 12");

        SwipeToLoadLayout refresh = screen.findViewById(R.id.refresh_layout);
        refresh.setLoadingMore(true);
        waitUntil("the older page", () -> rv.getAdapter().getItemCount() == 12);
        TextView tip = screen.findViewById(R.id.tv_tip_loadmore);
        assertEquals(app.getString(R.string.load_more_tips), tip.getText().toString());

        refresh.setLoadingMore(true);
        waitUntil("the end", () -> app.getString(R.string.no_more_tips).equals(tip.getText().toString()));
        assertEquals(12, rv.getAdapter().getItemCount());

        refresh.setRefreshing(true);
        waitUntil("the newest page again", () -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void babyCardSendsNameAndPhoneWithANewAvatarAndReturnsTheCard() throws Exception {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("did", DID);
        card.put("name", "Lily");
        card.put("phone", "13800000001");
        server.insert("DeviceCardInfo", card);
        // The menu entry reads the stored card and opens the screen with it.
        Activity screen = openFromMenu(R.string.baby_card);
        assertTrue(screen instanceof BabyCardActivity);
        assertEquals("Lily", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13800000001", ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());

        // A new avatar from the gallery is uploaded for the watch.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.btn_edit).performClick();
        tap(dialogWith(app.getString(R.string.apply_pike)), app.getString(R.string.apply_pike));
        Intent pick = nextIntent();
        File png = new File(app.getCacheDir(), "lily.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil("the avatar upload", () -> server.calls().contains("v2_file_upload"));

        // A malformed number is refused; a good one is stored and the card goes back to the caller.
        ((EditText) screen.findViewById(R.id.et_phone)).setText("12ab");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.phone_format_error), lastToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("Lily Chen");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000005");
        screen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the card to be returned", screen::isFinishing);
        Map<String, Object> stored = server.table("DeviceCardInfo").get(0);
        assertEquals("Lily Chen", stored.get("name"));
        assertEquals("13800000005", stored.get("phone"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        DeviceCardEntry back = shadowOf(screen).getResultIntent().getParcelableExtra("PARAM");
        assertEquals("Lily Chen", back.name);
        assertEquals("13800000005", back.phone);
    }
}
