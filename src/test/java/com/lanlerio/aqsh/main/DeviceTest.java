package com.lanlerio.aqsh.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.deviceinfo.bind.BindDeviceActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.bind.QrDetailActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.relation.RelationActivity;
import com.lanlerio.sekyo.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.lanlerio.aqsh.main.Screens.dialog;
import static com.lanlerio.aqsh.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list, binding a watch, editing a watch's info. */
public class DeviceTest extends AppTestBase {

    private Activity deviceList() {
        Activity home = login();
        tap(home.findViewById(R.id.main_tab_layout), "Me");
        tap(home.findViewById(R.id.me_frag_recycler), "My watches");
        Activity list = next();
        waitUntil("the watches", () -> Screens.texts(list.findViewById(R.id.recyclerView)).contains("Lily"));
        return list;
    }

    private static View row(Activity list, int position) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitUntil("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void deviceListSwitchesRenamesAndDeletesWatches() {
        server.addBinding(ACCOUNT, "8800000002", "Dad");
        runActionService();
        Activity list = deviceList();
        View rows = list.findViewById(R.id.recyclerView);

        tap(rows, "Tom");
        assertEquals("8800000002", AQSHApplication.getInstance().getCurrentDevice().did);

        list.findViewById(R.id.ll_edit_nickname).performClick();
        EditText tom = (EditText) row(list, 1).findViewById(R.id.device_list_et_name);
        tom.setText("T");
        list.findViewById(R.id.title_right_btn).performClick();
        assertEquals("A nickname has 2 to 30 characters", lastToast());
        tom.setText("Tommy");
        list.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the name stored", () -> "Tommy".equals(server.device("8800000002").get("nickname")));
        waitUntil("the watch told its name", () -> server.commands("8800000002").stream()
                .anyMatch(c -> c.contains("com=D37") && c.contains("Tommy")));
        android.widget.TextView right = (android.widget.TextView) list.findViewById(R.id.title_right_btn);
        waitUntil("the list out of edit mode", () -> app.getString(R.string.edit1).equals(right.getText().toString()));

        // Delete mode: a tap asks, OK unbinds.
        list.findViewById(R.id.title_right_btn).performClick();
        tap(rows, "Tommy");
        tap(askedToDelete(), "Ok");
        waitUntil("Tom unbound", () -> server.bindings().size() == 1);
        waitUntil("Lily current again", () -> DID.equals(AQSHApplication.getInstance().getCurrentDevice().did));

        // The last watch gone, binding one is next.
        tap(rows, "Lily");
        tap(askedToDelete(), "Ok");
        Intent bind = nextOwnIntent();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("PARAM2", false));
        assertTrue(server.bindings().isEmpty());
    }

    @Test
    public void bindAWatchByItsRegCodeWithNicknameAndRelation() {
        runActionService();
        Activity home = login();
        Activity bind = openBind(home);
        waitUntil("the form", () -> bind.findViewById(R.id.et_reg_code) != null);
        EditText code = (EditText) bind.findViewById(R.id.et_reg_code);
        ((EditText) bind.findViewById(R.id.et_nickname)).setText("Tom");
        pickRelation(bind, "Mom");

        code.setText("0000000000");
        bind.findViewById(R.id.btn_ok).performClick();
        assertEquals("This code belongs to no watch: check the code on the watch", lastToast());

        code.setText("A88B00C000D002E");
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000002");
        assertTrue(bind.findViewById(R.id.btn_ok).isEnabled());
        bind.findViewById(R.id.btn_ok).performClick();
        waitUntil("bound", bind::isFinishing);
        waitUntil("the watch's phone stored", () -> server.calls().contains("v2_upDevicePhone"));
        Map<String, Object> b = server.bindings().get(server.bindings().size() - 1);
        assertEquals("8800000002", b.get("did"));
        assertEquals("Mom", b.get("role"));
        assertEquals("Tom", server.device("8800000002").get("nickname"));
        assertEquals("8800000002", AQSHApplication.getInstance().getCurrentDevice().did);
    }

    @Test
    public void bindingAnotherFamilysWatchWaitsForItsAdmin() {
        server.addBinding("grandma@example.com", "8800000002", "Grandma");
        Activity home = login();
        Activity bind = openBind(home);
        waitUntil("the form", () -> bind.findViewById(R.id.et_reg_code) != null);
        ((EditText) bind.findViewById(R.id.et_nickname)).setText("Tom");
        pickRelation(bind, "Dad");
        ((EditText) bind.findViewById(R.id.et_reg_code)).setText("A88B00C000D002E");
        bind.findViewById(R.id.btn_ok).performClick();
        waitUntil("the wait notice", () -> dialog(bind, SgAlertDialog.class) != null);
        assertTrue(Screens.texts(dialog(bind, SgAlertDialog.class)).contains("The request to bind Tom waits for the watch administrator"));
        assertEquals("0", String.valueOf(server.bindings().get(server.bindings().size() - 1).get("status")));
        assertFalse(AQSHApplication.getInstance().getDeviceList().size() > 1);

        bind.findViewById(R.id.btn_detail).performClick();
        assertEquals(QrDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void scanningAWatchsQrCodeFillsTheRegCode() throws Exception {
        Activity home = login();
        Activity bind = openBind(home);
        waitUntil("the form", () -> bind.findViewById(R.id.btn_scan) != null);
        bind.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(bind).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Activity scanner = start((Class<Activity>) Class.forName(asked.intent.getComponent().getClassName()), asked.intent);

        // A preview frame (NV21) whose luminance holds the watch's QR code.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("A88B00C000D002E", BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(scanner.isFinishing());
        shadowOf(bind).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("A88B00C000D002E", ((EditText) bind.findViewById(R.id.et_reg_code)).getText().toString());
    }

    /** The delete question, once it shows (the rename's loading dialog may still be the latest). */
    private static View askedToDelete() {
        waitUntil("the delete question", () -> dialog() != null && Screens.find(dialog(), "Ok") != null);
        return dialog();
    }

    /**
     * The bind screen, opened from the home page's "+", with its camera and picture permissions
     * allowed (an unanswered request would take the relation picker's answer in its place).
     */
    private Activity openBind(Activity home) {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        home.findViewById(R.id.home_title_bar_btn_add).performClick();
        return next();
    }

    /** Opens the relation picker from this screen, picks one and hands the answer back. */
    private void pickRelation(Activity screen, String relation) {
        screen.findViewById(R.id.layout_relation).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RelationActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = start(RelationActivity.class, asked.intent);
        tap(picker.findViewById(R.id.relation_list), relation);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void editDeviceInfoRenamesRelatesAndUploadsAnAvatar() throws Exception {
        Activity list = deviceList();
        row(list, 0).findViewById(R.id.device_list_iv_edit).performClick();
        Activity edit = next();

        edit.findViewById(R.id.edit_device_info_act_ll_nick_name).performClick();
        View[] shown = new View[1];
        waitUntil("the name dialog", () -> (shown[0] = dialog()) != null && Screens.find(shown[0], "Lily") != null);
        View input = shown[0];
        ((EditText) Screens.find(input, "Lily")).setText("Lulu");
        tap(input, "Ok");
        waitUntil("the name stored", () -> "Lulu".equals(server.device(DID).get("nickname")));

        pickRelation(edit, "Grandma");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_right).getVisibility());
        edit.findViewById(R.id.tv_right).performClick();
        waitUntil("the relation stored", () -> "Grandma".equals(server.bindings().get(0).get("role")));

        edit.findViewById(R.id.edit_device_info_act_ll_head_portrait).performClick();
        tap(dialog(), "Choose from the gallery");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitUntil("the avatar uploaded", () -> !server.table("BadyInfo").isEmpty());
        assertEquals(DID, server.table("BadyInfo").get(0).get("did"));
    }

    private File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
