package com.lanlerio.aqsh.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.personInfo.info.PersonalInfoActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.cancellationaccount.CancellationAccountActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.fragment.DeviceQrCodeFragment;
import com.lanlerio.aqsh.ui.fun.devicelist.view.DeviceListActivity;
import com.lanlerio.aqsh.ui.fun.modifypwd.view.ModifyPasswordActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.WatchServer;

import static com.lanlerio.aqsh.main.Screens.dialog;
import static com.lanlerio.aqsh.main.Screens.settle;
import static com.lanlerio.aqsh.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me menu and what it opens. */
public class MeMenuTest extends AppTestBase {

    /** Logs in and opens the Me tab; returns its menu. */
    private RecyclerView me(Activity home) {
        tap(home.findViewById(R.id.main_tab_layout), "Me");
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_view_pager)).getCurrentItem());
        return (RecyclerView) home.findViewById(R.id.me_frag_recycler);
    }

    @Test
    public void meMenuOpensItsScreensAndLogOutStopsAutoLogin() {
        Activity home = login();
        RecyclerView menu = me(home);
        Object[][] rows = {{"Personal details", PersonalInfoActivity.class}, {"Change password", ModifyPasswordActivity.class},
                {"My watches", DeviceListActivity.class}, {"Cancel account", CancellationAccountActivity.class}};
        for (Object[] row : rows) {
            tap(menu, (String) row[0]);
            assertEquals(row[0] + "", ((Class<?>) row[1]).getName(), nextIntent().getComponent().getClassName());
        }

        tap(menu, "Log out");
        Intent toLogin = nextIntent();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        List<String> broadcasts = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            broadcasts.add(i.getAction());
        }
        assertTrue(broadcasts.toString(), broadcasts.contains("ACTION_DISSUBSCRIBE") && broadcasts.contains("ACTION_FINISH"));
        waitUntil("home closed", home::isFinishing);
        // The login form stays: no automatic login this time.
        start(LoginActivity.class, toLogin);
        settle(2000);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // a permission request may come; no screen of the app opens
            assertNull(i.toString(), i.getComponent());
        }
    }

    @Test
    public void deviceInfoShowsTheRegCodeAndItsQrImage() throws Exception {
        Activity home = login();
        tap(me(home), "Watch details");
        waitUntil("the reg code", () -> dialog(home, DeviceQrCodeFragment.class) != null
                && Screens.texts(dialog(home, DeviceQrCodeFragment.class)).contains("Registration code: 1234567890"));
        View d = dialog(home, DeviceQrCodeFragment.class);
        assertTrue(Screens.texts(d).containsAll(java.util.Arrays.asList("Lily", "Watch ID: 8800000001")));
        ImageView qr = (ImageView) d.findViewById(R.id.iv_qr_code);
        waitUntil("the QR image", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("1234567890", text);
    }

    /** Native graphics: the picked avatar is shown through ImageView.setImageURI, which the legacy graphics cannot decode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalInfoEditsTheNameAndUploadsAnAvatar() throws Exception {
        Activity home = login();
        tap(me(home), "Personal details");
        Activity info = next();
        RecyclerView rows = (RecyclerView) info.findViewById(R.id.act_personal_recycler);
        waitUntil("the rows", () -> Screens.texts(rows).contains(ACCOUNT));

        tap(rows, "Name");
        Intent edit = nextIntent();
        assertEquals(3, edit.getIntExtra("param", 0));
        Activity field = start((Class<Activity>) Class.forName(edit.getComponent().getClassName()), edit);
        EditText input = (EditText) field.findViewById(R.id.act_personal_setting_et_name);
        assertEquals("Parent", input.getText().toString());
        input.setText("M");
        field.findViewById(R.id.act_personal_setting_tv_submit).performClick();
        assertEquals("A nickname has 2 to 30 characters", lastToast());
        // refused by the server (it no longer knows the account's id): the app keeps the old name
        Object id = server.user(ACCOUNT).put("id", "0");
        input.setText("Mum");
        field.findViewById(R.id.act_personal_setting_tv_submit).performClick();
        waitUntil("the refusal", () -> "account not exist".equals(lastToast()));
        assertEquals("Parent", ((AQSHApplication) app).getCurrentUser().guardian);
        server.user(ACCOUNT).put("id", id);
        input.setText("Mum of Lily and Tom Smith");
        field.findViewById(R.id.act_personal_setting_tv_submit).performClick();
        waitUntil("the name stored", () -> "Mum of Lily and Tom Smith".equals(server.user(ACCOUNT).get("guardian")));

        tap(rows, "Avatar");
        tap(Screens.dialog(), "Choose from the gallery");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitUntil("the avatar uploaded", () -> !String.valueOf(server.user(ACCOUNT).get("path")).isEmpty());
        assertEquals("Picture uploaded", lastToast());
    }

    /** A picture in the app's files, as a gallery would hand it over. */
    private File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void modifyPasswordChecksItsFieldsAndTheOriginalThenChangesIt() {
        Activity home = login();
        tap(me(home), "Change password");
        Activity pwd = next();
        EditText old = (EditText) pwd.findViewById(R.id.modify_password_original_password);
        EditText now = (EditText) pwd.findViewById(R.id.modify_password_new_password);
        EditText again = (EditText) pwd.findViewById(R.id.modify_password_confirm_password);
        View submit = pwd.findViewById(R.id.modify_password_btn_submit);

        old.setText("654321");
        now.setText("abc");
        again.setText("abc");
        submit.performClick();
        assertTrue(now.getError() != null);
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.tv_see_pwd_rule).getVisibility());

        now.setText("abc12345");
        again.setText("abc12346");
        submit.performClick();
        assertEquals("The two passwords do not match", again.getError().toString());

        again.setText("abc12345");
        submit.performClick();
        assertEquals("The original password is wrong", old.getError().toString());

        old.setText(PASSWORD);
        submit.performClick();
        waitUntil("the new password stored",
                () -> WatchServer.hashPassword("abc12345").equals(server.user(ACCOUNT).get("password")));
        waitUntil("the screen closed", pwd::isFinishing);
        assertEquals("Password changed", lastToast());
    }

    @Test
    public void cancelAccountChecksThePasswordThenCancelsAndLogsOut() {
        Activity cancel = openCancelAccount();
        passwordDialog(cancel, PASSWORD);
        waitUntil("the confirmation", () -> confirmation(cancel) != null);
        confirmation(cancel).findViewById(R.id.btn_ok).performClick();
        waitUntil("the account cancelled", () -> server.user(ACCOUNT) == null);
        Intent toLogin = nextOwnIntent();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("KEY_AUTO_LOGIN_STOP", false));
    }

    /** The watch option opens unticked each time, so a tick taken back by keeping the account is not sent. */
    @Test
    public void aReopenedConfirmationSendsTheWatchOptionUnticked() {
        server.addBinding("grandma@example.com", DID, "Grandma");
        Activity cancel = openCancelAccount();
        passwordDialog(cancel, PASSWORD);
        waitUntil("the confirmation", () -> confirmation(cancel) != null);
        confirmation(cancel).findViewById(R.id.select_device).performClick();
        confirmation(cancel).findViewById(R.id.btn_cancel).performClick();
        passwordDialog(cancel, PASSWORD);
        waitUntil("the confirmation again", () -> confirmation(cancel) != null);
        confirmation(cancel).findViewById(R.id.btn_ok).performClick();
        waitUntil("the account cancelled", () -> server.user(ACCOUNT) == null);
        String grandma = String.valueOf(server.user("grandma@example.com").get("id"));
        assertTrue(server.bindings().toString(), server.bindings().stream()
                .anyMatch(b -> grandma.equals(String.valueOf(b.get("user_id"))) && DID.equals(b.get("did"))));
    }

    private static View confirmation(Activity cancel) {
        View d = dialog(cancel, SgAlertDialog.class);
        return d != null && d.findViewById(R.id.pwd_tv) == null ? d : null;
    }

    @Test
    public void theFifthWrongPasswordLocksCancellingForTheDay() {
        Activity cancel = openCancelAccount();
        cancel.findViewById(R.id.ok_tv).performClick();
        waitUntil("the password dialog", () -> dialog(cancel, SgAlertDialog.class) != null);
        View d = dialog(cancel, SgAlertDialog.class);
        for (int i = 1; i <= 5; i++) {
            ((EditText) d.findViewById(R.id.pwd_tv)).setText("wrong" + i);
            int shown = ShadowToast.shownToastCount();
            d.findViewById(R.id.btn_ok).performClick();
            waitUntil("answer " + i, () -> ShadowToast.shownToastCount() > shown);
            assertEquals(i < 5 ? "Wrong password" : "Too many wrong passwords: try again tomorrow", lastToast());
        }
        d.findViewById(R.id.btn_cancel).performClick();
        // Locked: the password step does not open again today.
        cancel.findViewById(R.id.ok_tv).performClick();
        settle(500);
        assertNull(dialog(cancel, SgAlertDialog.class));
        assertEquals("Too many wrong passwords: try again tomorrow", lastToast());
    }

    private Activity openCancelAccount() {
        Activity home = login();
        tap(me(home), "Cancel account");
        return next();
    }

    /** Opens the password step and sends this password. */
    private void passwordDialog(Activity cancel, String password) {
        cancel.findViewById(R.id.ok_tv).performClick();
        waitUntil("the password dialog", () -> dialog(cancel, SgAlertDialog.class) != null);
        View d = dialog(cancel, SgAlertDialog.class);
        ((EditText) d.findViewById(R.id.pwd_tv)).setText(password);
        d.findViewById(R.id.btn_ok).performClick();
    }
}
