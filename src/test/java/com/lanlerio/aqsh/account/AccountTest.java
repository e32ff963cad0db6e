package com.lanlerio.aqsh.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.activity.ForgotPwdActivity;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.activity.ModifyPwdByEmailActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.main.MainActivity;
import com.lanlerio.aqsh.ui.fun.register.ProtocolActivity;
import com.lanlerio.aqsh.ui.fun.register.SignUpActivity;
import com.lanlerio.aqsh.ui.fun.register.SignUpSuccessActivity;
import com.lanlerio.aqsh.ui.fun.welcome.WelcomeActivity;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.WatchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, auto-login, region and language, sign-up, forgotten password and the agreement page. */
public class AccountTest extends AppTestBase {

    private LoginActivity openLogin() {
        PreferenceHelper.getDefault(app).putInt2("LAST_VERSION_SHOW_GUIDER", 16);
        start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        return (LoginActivity) next();
    }

    private static void submit(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_use_protocol)).setChecked(true);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void loginStoresSessionUserAndWatchesThenOpensHome() {
        Activity home = login();
        assertTrue(home instanceof MainActivity);
        AQSHApplication a = AQSHApplication.getInstance();
        assertFalse(a.getSessionId().isEmpty());
        assertEquals(ACCOUNT, a.getCurrentUser().loginname);
        assertEquals(DID, a.reloadDeviceList().get(0).did);
        assertEquals(DID, a.getCurrentDevice().did);
    }

    @Test
    public void loginAnswersWrongPasswordForcedUpdateAndNoWatch() {
        LoginActivity login = openLogin();
        submit(login, ACCOUNT, "wrong-pass");
        waitUntil("the server's message", () -> "Wrong account or password".equals(lastToast()));

        server.forcedUpdateUrl = "http://127.0.0.1/update";
        submit(login, ACCOUNT, PASSWORD);
        DialogFragment update = shownDialog(login);
        assertTrue(dialogTexts(update).contains("A new version must be installed"));
        update.dismiss();
        server.forcedUpdateUrl = null;

        server.addUser("new@example.com", "abc12345");
        submit(login, "new@example.com", "abc12345");
        DialogFragment bind = shownDialog(login);
        bind.getDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("com.lanlerio.aqsh.ui.fun.deviceinfo.bind.BindDeviceActivity", nextIntent().getComponent().getClassName());
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() {
        login();
        start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(next() instanceof LoginActivity);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void regionAndLanguageAreChosenOnTheLoginScreen() {
        PreferenceHelper.getDefault(app).putBoolean2("SERVER_SELECTED", false);
        LoginActivity login = openLogin();
        TextView server = login.findViewById(R.id.act_login_tv_server);
        assertEquals(login.getString(R.string.please_choose), server.getText().toString());

        pick(login.getString(R.string.server_local));
        assertEquals(login.getString(R.string.server_local), server.getText().toString());

        login.findViewById(R.id.act_login_tv_language).performClick();
        pick(LanguageRegistry.languages.get(1).displayName);
        assertEquals(LanguageRegistry.languages.get(1).locale, login.getResources().getConfiguration().locale);
        assertEquals(LanguageRegistry.languages.get(1).displayName,
                ((TextView) login.findViewById(R.id.act_login_tv_language)).getText().toString());

        submit(login, ACCOUNT, PASSWORD);
        assertTrue(next() instanceof MainActivity);
    }

    /** Taps the entry with this text in the list that popped up last. */
    private static void pick(String entry) {
        waitUntil("a list to pop up", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void signUpWithThePictureCodeThenBackToLoginFilledIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_tv_register).performClick();
        SignUpActivity signUp = (SignUpActivity) next();
        waitUntil("the code picture", () -> ((ImageView) signUp.findViewById(R.id.iv_vcode)).getDrawable() != null);

        ((EditText) signUp.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) signUp.findViewById(R.id.et_password)).setText("abc12345");
        ((EditText) signUp.findViewById(R.id.et_password_2)).setText("abc12345");
        ((CheckBox) signUp.findViewById(R.id.act_sign_up_cb_protocol)).setChecked(true);
        String code = server.lastImageCode();
        ((EditText) signUp.findViewById(R.id.et_vcode)).setText(code.equals("1111") ? "2222" : "1111");
        signUp.findViewById(R.id.act_sign_up_btn_commit).performClick();
        waitUntil("the wrong-code message", () -> signUp.getString(R.string.sign_up_vcode_error).equals(lastToast()));

        ((EditText) signUp.findViewById(R.id.et_vcode)).setText(code);
        signUp.findViewById(R.id.act_sign_up_btn_commit).performClick();
        Activity success = next();
        assertTrue(success instanceof SignUpSuccessActivity);
        assertEquals(WatchServer.hashPassword("abc12345"), this.server.user("13912345678").get("password"));

        success.findViewById(R.id.btn_cancel).performClick();
        LoginActivity back = (LoginActivity) next();
        assertEquals("13912345678", ((EditText) back.findViewById(R.id.login_et_account)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetByMailCode() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_tv_forget_password).performClick();
        ForgotPwdActivity forgot = (ForgotPwdActivity) next();
        ((EditText) forgot.findViewById(R.id.email)).setText(ACCOUNT);
        forgot.findViewById(R.id.btn_verify_code).performClick();
        waitUntil("the mail code", () -> server.emailCode(ACCOUNT) != null);

        ((EditText) forgot.findViewById(R.id.verify_code)).setText(server.emailCode(ACCOUNT));
        forgot.findViewById(R.id.next).performClick();
        ModifyPwdByEmailActivity modify = (ModifyPwdByEmailActivity) next();
        ((EditText) modify.findViewById(R.id.pwd_new)).setText("newpass123");
        ((EditText) modify.findViewById(R.id.pwd_confirm)).setText("newpass123");
        modify.findViewById(R.id.submit).performClick();
        LoginActivity again = (LoginActivity) next();
        assertEquals(WatchServer.hashPassword("newpass123"), server.user(ACCOUNT).get("password"));

        submit(again, ACCOUNT, "newpass123");
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void agreementOpensFromLoginAndSignUp() {
        LoginActivity login = openLogin();
        clickFirstLink(login.findViewById(R.id.act_login_tv_protocol));
        assertTrue(next() instanceof ProtocolActivity);

        login.findViewById(R.id.login_tv_register).performClick();
        Activity signUp = next();
        clickFirstLink(signUp.findViewById(R.id.act_sign_up_tv_protocol));
        assertTrue(next() instanceof ProtocolActivity);
    }

    private static void clickFirstLink(TextView tv) {
        Spanned text = (Spanned) tv.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
    }
}
