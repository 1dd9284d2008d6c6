package org.obvabex.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class GPUtil {

    /**
     * Package used to pin intents to the store client and to test whether that client is
     * installed.
     */
    public static final String GOOGLE_PLAY_PKGNAME = "com.android.vending";

    /**
     * go google play.
     *
     * @param errorPrompt pop the prompt when fail to goto gp web.
     */
    public static boolean goMarketWithPackageName(Context context, String packageName,
                                                  boolean checkGP, String errorPrompt) {
        String uriTmpl = "market://details?id=%s";
        final String url = String.format(Locale.US, uriTmpl, packageName);
        final Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean res = false;
        // With checkGP the first launch is pinned to the store package. If
        // ContextHelper.startActivity reports failure, a fresh intent without that restriction
        // replaces it, so the next attempt may resolve to any handler of the market URI.
        if(checkGP) {
            intent.setPackage(GOOGLE_PLAY_PKGNAME);
            res = ContextHelper.startActivity(context, intent, true);

            if(!res) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
        }

        // Reached when checkGP is false or the pinned launch failed; a successful pinned launch
        // leaves res true, so neither fallback runs.
        if(!res) {
            res = ContextHelper.startActivity(context, intent, true);
        }

        // Both market-URI launches failed, so the web details page is the last resort and its
        // result is returned as is.
        if(!res) {
            res = goWebMarketWithPackageName(context, packageName, errorPrompt);
        }
        return res;
    }

    /**
     * goMarketWithPackageName according to channnel
     *
     * @param errorPrompt pop the prompt when fail to goto gp web.
     */
    public static boolean goMarketWithPackageNameCommon(Context context,
                                                        String packageName, String errorPrompt) {
        // The pinned Play attempt is made only when SimcardUtils.isInChina returns false;
        // otherwise the chain starts at the unpinned market intent.
        return goMarketWithPackageName(context, packageName,
                !SimcardUtils.isInChina(context), errorPrompt);
    }

    private static boolean goWebMarketWithPackageName(Context context,
                                                      String packageName, String errorPrompt) {
        String uriTmpl = "http://play.google.com/store/apps/details?id=%s";
        final String url = String.format(Locale.US, uriTmpl, packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        boolean res = ContextHelper.startActivity(context, intent, true);
        // A null or empty errorPrompt suppresses the toast, so a failed web launch is then visible
        // only through the false return.
        if(!res && !TextUtils.isEmpty(errorPrompt)) {
            Toast.makeText(context, errorPrompt, Toast.LENGTH_SHORT).show();
        }

        return res;
    }

    /**
     * Returns true for a market URI whose authority is "details" (the id is not checked), or for
     * an http/https URI on play.google.com with a non-empty id parameter; null, empty and
     * unparsable input give false.
     */
    public static boolean isMatchMarketSchema(String urlWithSchema) {
        boolean res = false;
        if (!TextUtils.isEmpty(urlWithSchema)) {
            String urlLowerCase = urlWithSchema.toLowerCase(Locale.US).trim();
            try {
                Uri uri = Uri.parse(urlLowerCase);
                String scheme = uri.getScheme();
                if ("market".equals(scheme)) {
                    String authority = uri.getAuthority();
                    res = "details".equalsIgnoreCase(authority);
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                    String host = uri.getHost();
                    if ("play.google.com".equals(host) && !TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                        res = true;
                    }
                }
            } catch (Exception ex) {
            }
        }
        return res;

    }

    /**
     * A null context or null application info gives false; apps targeting API 23 or higher get
     * true without any account query.
     */
    public static boolean hasGoogleAccount(Context ctx) {
        if (ctx == null) {
            return false;
        }

        ApplicationInfo appInfo = ctx.getApplicationInfo();
        if (appInfo == null) {
            return false;
        }

        if (appInfo.targetSdkVersion >= 23) {
            return true;
        }

        // For older targets the answer is whether AccountManager lists at least one "com.google"
        // account; if the query throws, control falls through to the final true.
        try {
            Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
            return accounts != null && accounts.length > 0;
        } catch (Exception e) {

        }

        return true;
    }

    public static boolean hasGoogleClient(Context context) {
        return PackageInfoUtil.isInstalled(context, GOOGLE_PLAY_PKGNAME);
    }

    /**
     * Returns true when either launch did not throw; for example, with the client missing and
     * needTryAll false it returns false without any launch.
     */
    public static boolean openGooglePlay(Context ctx, boolean needTryAll, boolean needSetFlagNoHistory) {
        boolean failed = false;
        // The first attempt needs the store client installed and opens its main market activity,
        // optionally with NO_HISTORY so the activity is dropped from the back stack once left.
        if (hasGoogleClient(ctx)) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_MARKET);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (needSetFlagNoHistory) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
                intent.setPackage(GOOGLE_PLAY_PKGNAME);
                ctx.startActivity(intent);
            } catch (Exception e) {
                failed = true;
            }
        } else {
            failed = true;
        }

        // The second attempt drops the package pin and the NO_HISTORY flag, letting the system
        // choose any app in the market category.
        if (needTryAll && failed) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_MARKET);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                failed = false;
            } catch (Exception e) {

            }
        }

        return !failed;
    }

    /**
     * 调用market intent
     */
    public static boolean goLinkFromMarket(Context context,
                                           final String packageName, final boolean useGpClient) {
        return goLinkFromMarketWithChannel(context, packageName, useGpClient, null);
    }

    /**
     * 调用market intent
     */
    public static boolean goLinkFromMarketWithChannel(Context context,
                                                      final String packageName, final boolean useGpClient, final String channel) {
        // With useGpClient and the store not installed, the intent stays null, nothing is launched
        // and false is returned; no other handler is tried. A null or empty channel selects the
        // plain intent.
        Intent intent = null;
        if (useGpClient) {
            if (PackageInfoUtil.isInstalled(context, "com.android.vending")) {
                if (TextUtils.isEmpty(channel)) {
                    intent = getMarketIntent(context, packageName);
                } else {
                    intent = getMarketIntentWithChannel(context, packageName, channel);
                }
                intent.setPackage("com.android.vending");
            }
        } else {
            if (TextUtils.isEmpty(channel)) {
                intent = getMarketIntent(context, packageName);
            } else {
                intent = getMarketIntentWithChannel(context, packageName, channel);
            }
        }
        // Success means only that startActivity did not throw.
        boolean result = false;
        if (intent != null) {
            try {
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Each overload formats the web details URL for packageName and delegates to the Uri overload
     * below.
     */
    public static void goLinkFromWebGp(Context context, String packageName) {
        final String url = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri uri = Uri.parse(url);
        goLinkFromWebGp(context, uri, null);
    }


    public static void goLinkFromWebGp(Context context,
                                       String packageName, String errPrompt) {
        final String url = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri uri = Uri.parse(url);
        goLinkFromWebGp(context, uri, errPrompt);
    }

    public static void goLinkFromWebGp(Context context,
                                       String packageName, int errPromptResId) {
        // The resource is resolved before anything is launched, so an unknown resource id throws
        // out of this method instead of reaching the toast path.
        String errPrompt = context.getResources().getString(errPromptResId);
        final String url = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        goLinkFromWebGp(context, Uri.parse(url), errPrompt);
    }

    public static void goLinkFromWebGp(Context context,
                                       Uri uri, String errPrompt) {
        // There is no return value; a failed launch is visible only through the toast, and only
        // when errPrompt is non-empty.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Intent.FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(errPrompt)) {
                Toast.makeText(context, errPrompt, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 返回market intent
     */
    public static final Intent getMarketIntent(Context context,
                                               final String packageName) {
        // Only builds the intent; callers decide whether to pin it to a package before starting
        // it.
        String uriTmpl = "market://details?id=%s";
        final String url = String.format(Locale.US, uriTmpl, packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * 返回market intent
     */
    public static final Intent getMarketIntentWithChannel(Context context,
                                                          final String packageName, final String channel) {
        String uriTmpl = "market://details?id=%s";
        final String url = String.format(Locale.US, uriTmpl, packageName) + "&referrer=id%3D" + channel;
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * Prefers the activity entry and otherwise reads serviceInfo, so info must carry one of the
     * two.
     */
    public static final ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        if (info.activityInfo != null) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            return new ComponentName(info.serviceInfo.packageName,
                    info.serviceInfo.name);
        }
    }

    /**
     * Reads only the first line of the "pid" asset. Only a trimmed value of "100000" leads to the
     * client and account checks; a missing asset or a read error leaves the result false.
     */
    public static boolean isGooglePlayChannel(Context ctx) {
        boolean isGPChannel = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.getAssets()
                    .open("pid")));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line) && "100000".equals(line.trim())) {
                isGPChannel = GPUtil.hasGoogleClient(ctx) && GPUtil.hasGoogleAccount(ctx);
            }
        } catch (Exception ex) {
        } finally {
            // The reader is closed in finally so the asset stream is released on every path,
            // including exceptions.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return isGPChannel;
    }

    /**
     * API 17 to 20 read the Global table and every other level reads Secure. Only a stored value
     * of 1 gives true; a missing setting or an exception leaves -1 and so false.
     */
    public static boolean canInstallNonMarketApp(Context context) {
        int settingValue = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                settingValue = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.INSTALL_NON_MARKET_APPS);
            } else {
                settingValue = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS);
            }
        } catch (Exception e) {

        }
        return settingValue == 1;
    }
}
