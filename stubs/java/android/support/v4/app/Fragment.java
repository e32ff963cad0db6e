package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (com.android.support, pre-AndroidX), which Glide 3.7
 * names in its overloads and type checks. The app uses AndroidX fragments, so Glide never gets one
 * of these; the class only has to exist for javac to pick Glide's Activity/Context overloads and
 * for Glide's instanceof checks to run.
 */
public class Fragment {
}
