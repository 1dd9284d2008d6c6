package org.obvabex.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class GPUtils {

    /**
     * Package used to pin intents to the store client and to test whether it is installed.
     */
    public static final String GOOGLE_PLAY_PKGNAME = "com.android.vending";

    /**
     * go google play.
     *
     * @param errorPrompt pop the prompt when fail to goto gp web.
     */
    protected static boolean goMarketWithPackageName(Context context, String packageName, boolean checkGP, String errorPrompt) {
        String uriTmpl = "market://details?id=%s";
        final String url = String.format(Locale.US, uriTmpl, packageName);
        final Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean res = false;
        // The pinned launch comes first; on failure a fresh intent without the package restriction
        // replaces it, so later attempts may resolve to any handler of the market URI.
        if(checkGP) {
            intent.setPackage(GOOGLE_PLAY_PKGNAME);
            res = Libs.launchActvity(context, intent, true);

            if(!res) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
        }

        // Runs when checkGP is false or the pinned launch failed; a successful pinned launch skips
        // both fallbacks.
        if(!res) {
            res = Libs.launchActvity(context, intent, true);
        }

        // Both market-URI launches failed, so the web page is tried last and its result becomes
        // the return value.
        if(!res) {
            res =  goWebMarketWithPackageName(context, packageName, errorPrompt);
        }

        return res;
    }

    /**
     * goMarketWithPackageName according to channnel
     * @param errorPrompt pop the prompt when fail to goto gp web.
     */
    public static boolean goMarketWithPackageNameCommon(Context context, String packageName, String errorPrompt) {
        // The pinned Play attempt happens only when Libs.isNationSource returns false.
        return goMarketWithPackageName(context ,packageName,  !Libs.isNationSource(context), errorPrompt);
    }
    
    private static boolean goWebMarketWithPackageName(Context context, String packageName, String errorPrompt) {
        String uriTmpl = "http://play.google.com/store/apps/details?id=%s";
        final String url = String.format(Locale.US, uriTmpl, packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        boolean res = Libs.launchActvity(context, intent, true);
        // No toast is shown for a null or empty errorPrompt; the false return is then the only
        // sign of failure.
        if(!res && !TextUtils.isEmpty(errorPrompt)) {
            Toast.makeText(context, errorPrompt, Toast.LENGTH_SHORT).show();
        }

        return res;
    }

    /**
     * True for a market URI with authority "details" (the id is not checked) or an http/https URI
     * on play.google.com with a non-empty id; null, empty or unparsable input gives false.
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
     * Opens url only in the store client, and only when the client is installed and a Google
     * account exists; both checks always run before the test. Returns false when either check
     * fails or startActivity throws.
     */
    protected static boolean goGP(Context context, String url, boolean useTransition, int enterAnim, int exitAnim) {
        boolean bool = true;
        boolean hasGoogleClient = hasGoogleClient(context);
        boolean hasGoogleAccount = hasGoogleAccount(context);
        if (hasGoogleClient && hasGoogleAccount) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setPackage(GOOGLE_PLAY_PKGNAME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The transition override applies only when the caller asked for it and the
                // context is an Activity, since only Activity offers overridePendingTransition.
                if ((context instanceof Activity) && useTransition) {
                    ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
                }
            } catch (Exception e) {
                bool = false;
            }
        } else {
            bool = false;
        }
        return bool;
    }

    public static boolean hasGoogleAccount(Context ctx) {
        // Starts as true, so an exception from the account query leaves the answer true; otherwise
        // it is true only when at least one "com.google" account is listed.
        boolean ret = true;
        try {
            Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
            if ((accounts == null) || (accounts.length <= 0)) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static boolean hasGoogleClient(Context context) {
        return Libs.isInstalled(context, "com.android.vending");
    }

    /**
     * Returns true when either launch did not throw; with the client missing and needTryAll false
     * it returns false without launching anything.
     */
    public static boolean openGooglePlay(Context ctx, boolean needTryAll, boolean needSetFlagNoHistory) {
        boolean failed = false;
        // The first attempt opens the store client's main market activity, pinned to its package
        // and optionally marked NO_HISTORY so it leaves the back stack once the user navigates
        // away.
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

        // The fallback drops the package pin and NO_HISTORY, letting the system pick any app in
        // the market category.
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

    protected static boolean assertPackage(String realUrl, String expectPackageName) {
        boolean res = false;
        if (!TextUtils.isEmpty(realUrl)) {
            try {
                // Unlike isMatchMarketSchema, the input is parsed as given, so the scheme and host
                // must already be lowercase. The "details" authority is compared ignoring case,
                // and the id must equal expectPackageName exactly.
                Uri uri = Uri.parse(realUrl);
                String scheme = uri.getScheme();
                if ("market".equals(scheme)) {
                    String authority = uri.getAuthority();
                    if ("details".equalsIgnoreCase(authority)) {
                        res = expectPackageName.equals(uri.getQueryParameter("id"));
                    }
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                    String host = uri.getHost();
                    if ("play.google.com".equals(host)) {
                        res = expectPackageName.equals(uri.getQueryParameter("id"));
                    }
                }
            } catch (Exception ex) {
            }

        }

        return res;
    }

    /**
     * Replaces the file at filePath with the Java serialization of object; an empty path or a null
     * object skips the write. The old file is deleted before writing, so a failed write leaves no
     * previous content behind. Any Throwable, such as one from a non-Serializable object, is
     * swallowed.
     */
    protected static void writeToDisk(String filePath, Object object) {
        if (!TextUtils.isEmpty(filePath) && object != null) {
            ObjectOutputStream oos = null;
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();
                oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(object);
            } catch (Throwable ex) {
            } finally {
                // Closing in finally releases the file handle on both success and failure paths.
                Libs.closeIO(oos);
                Libs.closeIO(null);
            }
        }
    }

    /**
     * Returns the deserialized object, or null for an empty path, a missing file or any read or
     * class error; callers must cast the result.
     */
    protected static Object readFromDisk(String filePath) {
        Object obj = null;
        if (!TextUtils.isEmpty(filePath)) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;

            try {
                File file = new File(filePath);
                if (file == null || !file.exists()) {
                    return obj;
                }

                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                obj = ois.readObject();
            } catch (Exception ex) {
            } finally {
                // Both streams are closed in finally so the file handle is released on every path.
                Libs.closeIO(ois);
                Libs.closeIO(fis);
            }
        }

        return obj;
    }

    /**
     * 调用market intent
     */
    public static boolean goLinkFromMarket(Context context, final String packageName, final boolean useGpClient) {
        return goLinkFromMarketWithChannel(context, packageName, useGpClient, null);
    }

    /**
     * 调用market intent
     */
    public static boolean goLinkFromMarketWithChannel(Context context, final String packageName, final boolean useGpClient, final String channel) {
        // With useGpClient and no installed store, the intent stays null and false is returned
        // without trying any other handler. A null or empty channel selects the plain market
        // intent.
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
        // True only means startActivity did not throw.
        boolean result = false;
        if (null != intent) {
            try {
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * These overloads format the web details URL for packageName and delegate to the Uri overload.
     */
    public static void goLinkFromWebGp(Context context, String packageName) {
        final String url = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri uri = Uri.parse(url);
        goLinkFromWebGp(context, uri, null);
    }


    public static void goLinkFromWebGp(Context context, String packageName, String errPrompt) {
        final String url = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        Uri uri = Uri.parse(url);
        goLinkFromWebGp(context, uri, errPrompt);
    }
    public static void goLinkFromWebGp(Context context, String packageName, int errPromptResId) {
        // Resolving the resource first means an unknown id throws from here rather than reaching
        // the toast path.
        String errPrompt=context.getResources().getString(errPromptResId);
        final String url = String.format(Locale.US, "http://play.google.com/store/apps/details?id=%s", packageName);
        goLinkFromWebGp(context,  Uri.parse(url), errPrompt);
    }

    /**
     * Has no return value; failure surfaces only as a toast, and only when errPrompt is non-empty.
     * NEW_TASK allows launching from a non-Activity context.
     */
    public static void goLinkFromWebGp(Context context,  Uri uri, String errPrompt) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if(!TextUtils.isEmpty(errPrompt)) {
                Toast.makeText(context, errPrompt, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 返回market intent
     */
    public static final Intent getMarketIntent(Context context, final String packageName) {
        // Builds the intent only; callers choose whether to pin it to a package before starting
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
        final String url =
                new StringBuffer().append(String.format(Locale.US, uriTmpl, packageName))
                        .append("&referrer=id%3D")
                        .append(channel)
                        .toString();
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * Uses activityInfo when present and otherwise serviceInfo, so info must carry one of them.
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
     * 是否是 Google Play 渠道包
     */
    public static boolean isGooglePlayChannel(Context ctx) {
        // Only the first line of the "pid" asset is read. A trimmed "100000" triggers the client
        // and account checks; a missing asset or a read error leaves the result false.
        boolean isGPChannel = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.getAssets()
                    .open("pid")));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line) && "100000".equals(line.trim())) {
                isGPChannel = GPUtils.hasGoogleClient(ctx) && GPUtils.hasGoogleAccount(ctx);
            }
        } catch (Exception ex) {
        } finally {
            // The reader is closed in finally so the asset stream is released even after an
            // exception.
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
     * 是否可以允许在非market下安装app
     */
    public static boolean canInstallNonMarketApp(Context context) {
        // API 17 to 20 read Settings.Global and all other levels read Settings.Secure. Only a
        // stored 1 returns true; a missing setting or an exception leaves -1 and so false.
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
