package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (com.android.support, pre-AndroidX), which
 * Glide 3.7 names in its overloads and instanceof checks. The app's activities are AndroidX ones,
 * so Glide treats them as plain Activities.
 */
public class FragmentActivity extends Activity {
}
