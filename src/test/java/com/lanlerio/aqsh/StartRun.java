package com.lanlerio.aqsh;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanlerio.aqsh.ui.fun.welcome.WelcomeActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

/**
 * The start command (README): starts the server stand-in, then the app as its manifest starts it
 * (AQSHApplication, then the launcher WelcomeActivity) and walks on through the screens a first
 * run reaches, printing each one: the guide, login with the seed account, the home screen.
 * Not a test of its own (surefire runs it only when asked for with -Dtest=StartRun).
 */
public class StartRun extends AppTestBase {

    @Test
    public void run() {
        System.out.println("server stand-in: " + server.url());
        Activity a = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        print(a);
        for (int i = 0; i < 6; i++) {
            a = next();
            print(a);
            String name = a.getClass().getSimpleName();
            if (name.equals("GuideActivity")) {
                a.findViewById(R.id.next).performClick();
            } else if (name.equals("LoginActivity")) {
                ((EditText) a.findViewById(R.id.login_et_account)).setText(ACCOUNT);
                ((EditText) a.findViewById(R.id.login_et_password)).setText(PASSWORD);
                ((CheckBox) a.findViewById(R.id.cb_use_protocol)).setChecked(true);
                System.out.println("  -> log in as " + ACCOUNT);
                a.findViewById(R.id.login_btn_login).performClick();
            } else {
                break;
            }
        }
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getName());
        for (String t : texts(a)) {
            System.out.println("   | " + t.replace('\n', ' '));
        }
    }
}
