// Stand-in for ActivityRouter's Routers (com.github.mzule.activityrouter): finds, among the Activities the
// app's manifest declares, the one whose @Router value matches a route's host+path
// ("SecurityGuard://device/bind?PARAM=x" -> "device/bind"), and starts it with the query parameters as
// extras, typed by the annotation's intParams/booleanParams/longParams/... (String otherwise).
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Routers {

    private static Map<String, Class<?>> routes;

    private Routers() {
    }

    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url), null);
    }

    public static boolean open(Context context, String url, RouterCallback callback) {
        return open(context, Uri.parse(url), callback);
    }

    public static boolean open(Context context, Uri uri) {
        return open(context, uri, null);
    }

    public static boolean open(Context context, Uri uri, RouterCallback callback) {
        return doOpen(context, uri, -1, callback);
    }

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        return doOpen(activity, Uri.parse(url), requestCode, null);
    }

    public static boolean openForResult(Activity activity, String url, int requestCode, RouterCallback callback) {
        return doOpen(activity, Uri.parse(url), requestCode, callback);
    }

    public static boolean openForResult(Activity activity, Uri uri, int requestCode, RouterCallback callback) {
        return doOpen(activity, uri, requestCode, callback);
    }

    /** The Intent that opens the route, or null when no Activity answers it. */
    public static Intent resolve(Context context, String url) {
        return resolve(context, Uri.parse(url));
    }

    public static Intent resolve(Context context, Uri uri) {
        Class<?> target = find(context, uri);
        if (target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        putExtras(intent, uri, target.getAnnotation(Router.class));
        if (activityOf(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The Activity behind the context (through ContextWrappers), or null. */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean doOpen(Context context, Uri uri, int requestCode, RouterCallback callback) {
        Intent intent;
        try {
            intent = resolve(context, uri);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.error(context, uri, e);
            }
            return false;
        }
        if (intent == null) {
            if (callback != null) {
                callback.notFound(context, uri);
            }
            return false;
        }
        if (callback != null) {
            callback.beforeOpen(context, uri);
        }
        try {
            if (requestCode >= 0 && activityOf(context) != null) {
                activityOf(context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.error(context, uri, e);
            }
            return false;
        }
        if (callback != null) {
            callback.afterOpen(context, uri);
        }
        return true;
    }

    /** "scheme://host/path/?q" -> "host/path" */
    static String routeOf(Uri uri) {
        StringBuilder sb = new StringBuilder();
        if (uri.getHost() != null) {
            sb.append(uri.getHost());
        }
        if (uri.getPath() != null) {
            sb.append(uri.getPath());
        }
        String route = sb.toString();
        while (route.endsWith("/")) {
            route = route.substring(0, route.length() - 1);
        }
        while (route.startsWith("/")) {
            route = route.substring(1);
        }
        return route;
    }

    private static Class<?> find(Context context, Uri uri) {
        String route = routeOf(uri);
        Class<?> target = table(context, false).get(route);
        // a miss re-reads the manifest once, in case the declared activities changed
        return target != null ? target : table(context, true).get(route);
    }

    private static synchronized Map<String, Class<?>> table(Context context, boolean reload) {
        if (routes != null && !reload) {
            return routes;
        }
        Map<String, Class<?>> map = new HashMap<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo ai : info.activities) {
                    Class<?> cls;
                    try {
                        cls = Class.forName(ai.name, false, context.getClassLoader());
                    } catch (Throwable e) {
                        continue;
                    }
                    Router router = cls.getAnnotation(Router.class);
                    if (router == null) {
                        continue;
                    }
                    for (String route : router.value()) {
                        map.put(route, cls);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        routes = map;
        return routes;
    }

    private static void putExtras(Intent intent, Uri uri, Router router) {
        if (uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value == null) {
                continue;
            }
            if (has(router.intParams(), name)) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if (has(router.longParams(), name)) {
                intent.putExtra(name, Long.parseLong(value));
            } else if (has(router.booleanParams(), name)) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else if (has(router.shortParams(), name)) {
                intent.putExtra(name, Short.parseShort(value));
            } else if (has(router.byteParams(), name)) {
                intent.putExtra(name, Byte.parseByte(value));
            } else if (has(router.floatParams(), name)) {
                intent.putExtra(name, Float.parseFloat(value));
            } else if (has(router.doubleParams(), name)) {
                intent.putExtra(name, Double.parseDouble(value));
            } else if (has(router.charParams(), name) && value.length() > 0) {
                intent.putExtra(name, value.charAt(0));
            } else {
                intent.putExtra(name, value);
            }
        }
    }

    private static boolean has(String[] names, String name) {
        return Arrays.asList(names).contains(name);
    }
}
