/*
 * Base activity that adds shared behaviour on top of AppCompatActivity: cached resource lookups by
 * name, a preferences store built on first use, standard About, Help and Exit menu entries, and
 * permission-result callbacks kept per request code. On create it can count app starts and compare
 * version codes, showing new-version, welcome, rating and recommendation dialogs from string
 * resources when they exist and are non-empty. Names go through getResourceId and then
 * getCachedString, whose static caches are shared by every instance in the process. Start and
 * configuration changes post an ActivityLayoutMeasurer that fills the three layout rectangles, and
 * destroy empties the content view tree.
 */
package de.peldatec.common.android;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import activitysupport.ActivityTask;
import activitysupport.BackupPreferenceListener;
import activitysupport.CompatSharedPreferences;
import activitysupport.DeviceTypes;
import activitysupport.ErrorDialogRunnable;
import activitysupport.MarketClickListener;
import activitysupport.NoOpClickListener;
import activitysupport.PrefKey;
import activitysupport.RatingDontAskListener;
import activitysupport.RecommendDontAskListener;
import activitysupport.ShareClickListener;

import ui.AlertDialogBuilder;
import app.dialog.DialogHelper;
import appinfo.BuildInfo;

import java.util.List;

public abstract class ActivityExt extends AppCompatActivity {
    /**
     * Set in onCreate only when shouldTrackVersion returns true: the package's version code, or -1
     * if the package lookup failed; otherwise it stays 0.
     */
    protected int versionCode = 0;
    /**
     * The three rectangles stay null until an ActivityLayoutMeasurer posted from onStart or
     * onConfigurationChanged has run. They then hold the status bar, title area and remaining
     * window in display pixels.
     */
    protected Rect statusBarRect = null;
    protected Rect titleBarRect = null;
    protected Rect mainWindowRect = null;
    /**
     * Volatile, so the double-checked set-up in getPreferences hands a fully built store to other
     * threads.
     */
    private volatile CompatSharedPreferences preferences = null;
    /**
     * Keyed by permission request code, each value a List of Runnables; onRequestPermissionsResult
     * runs the entries for a code and then removes them.
     */
    protected final SparseArray permissionGrantedCallbacks;
    protected final SparseArray permissionDeniedCallbacks;
    /**
     * Static, so lookups are shared by every activity in the process. Each cache holds at most 500
     * entries, set in the static initialiser, and evicts the least recently used.
     */
    private static final LruCache identifierCache;
    private static final LruCache stringCache;

    /**
     * Walks the tree depth first, clearing each background drawable's callback and emptying every
     * ViewGroup only after its children have been visited. Drawables then no longer point back at
     * views, and groups drop their children.
     */
    private static void releaseViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) view;
            int children_count = groupView.getChildCount();

            for (int i = 0; i < children_count; i++) {
                releaseViewTree(groupView.getChildAt(i));
            }
            groupView.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Any failure, such as a NullPointerException in
        // releaseViewTree when the content view is absent, is swallowed, so destruction never
        // throws from here.
        try {
            releaseViewTree(
                this.getWindow().getDecorView().findViewById(android.R.id.content)
            );
            return;
        } catch (Throwable ignored) {

        }
    }

    public static int getResourceId(Context context, String identifier, String defType) {
        // The key XORs the hash codes of name and type, so "help"/"raw" and "appicon"/"mipmap" get
        // separate entries. On a miss, Resources.getIdentifier searches the app's own package and
        // yields 0 when nothing matches. That 0 is cached too, so repeated lookups of an absent
        // name skip getIdentifier.
        Integer hashFor = identifier.hashCode() ^ defType.hashCode();
        Integer cachedId = (Integer) identifierCache.get(hashFor);
        if (cachedId == null) {
            cachedId = context.getResources().getIdentifier(identifier, defType, context.getPackageName());
            identifierCache.put(hashFor, cachedId);
        }
        return cachedId;
    }

    public static String getCachedString(Context context, int stringResId) {
        Integer string_id_obj = stringResId;
        // Cached by resource id. On a miss, Resources.getString throws NotFoundException for an
        // unknown id, including the 0 that getResourceId returns for a missing name, and nothing
        // is cached then.
        String description = (String) stringCache.get(string_id_obj);
        if (description == null) {
            description = context.getResources().getString(string_id_obj);
            stringCache.put(string_id_obj, description);
        }
        return description;
    }

    public final String getStringByName(String stringName) {
        try {
            // A name with no string resource lands in the catch and comes back as itself. For
            // example, getStringByName("menu_about") in an app without that string returns
            // "menu_about", so callers always get some text.
            return getCachedString(this, getResourceId(this, stringName, "string"));
        } catch (Resources.NotFoundException ignored) {
            Log.d(this.getPackageName(), "Resource not found: '" + stringName + "'!");
            return stringName;
        }
    }

    /**
     * Only the value returned at the first getPreferences call is used; later changes have no
     * effect on this activity's store.
     */
    protected String getPreferencesName() {
        return getApplication().getClass().getName();
    }

    public final CompatSharedPreferences getPreferences() {
        // Double-checked locking on this. The second null check inside the lock keeps two threads
        // from each building a store and registering a second BackupPreferenceListener.
        if (this.preferences == null) {
            synchronized (this) {
                if (this.preferences == null) {
                    String pref_name = this.getPreferencesName();
                    CompatSharedPreferences compat_pref = new CompatSharedPreferences(
                        this.getSharedPreferences(pref_name, MODE_PRIVATE)
                    );
                    BackupPreferenceListener pref_change_listener = new BackupPreferenceListener(this);
                    compat_pref.registerOnSharedPreferenceChangeListener(pref_change_listener);
                    // Assigned last, after the listener is registered, so other threads never see
                    // a store without it.
                    this.preferences = compat_pref;
                }
            }
        }
        return this.preferences;
    }

    public void showAboutDialog() {
        // Stays empty unless the app is ad supported and defines msg_adSupported; in that case
        // #ADSUPPORTED# is simply removed from msg_about.
        String ad_supported_msg = "";

        String version;

        try {
            // Looks up the application's own package. If it cannot be found, the version shown is
            // empty.
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }

        if (this.isAdSupported()) {
            if (this.hasResource("msg_adSupported")) {
                ad_supported_msg = this.getStringByName("msg_adSupported").replaceFirst("#URL_FULL_VERSION#", this.getFullVersionUrl());
            }
        }

        String title_about = this.getStringByName("title_about");
        // Only the first occurrence of each placeholder is replaced. For example, msg_about
        // "Version #VERSION##ADSUPPORTED#" with version 2.1 and no ad text becomes "Version 2.1".
        String msg_about = this.getStringByName("msg_about").replaceFirst("#VERSION#", version).replaceFirst("#ADSUPPORTED#", ad_supported_msg);
        DialogHelper.buildAlertDialog(this, title_about, msg_about).build().show();
    }

    public final void reportCriticalError(Throwable t) {
        // May be called from any thread: the log is written on the caller's thread, and the dialog
        // is posted through runOnUiThread.
        Log.e(this.getClass().getSimpleName(), "A critical error has occurred", t);
        runOnUiThread(new ErrorDialogRunnable(this, t));
    }

    protected final void showHelp() {
        // Passes the id of raw resource "help" (0 if absent) and the app icon id as extras, which
        // HTMLViewer reads back under the same keys. The menu only offers Help when that resource
        // exists.
        this.startActivity(new Intent().setClass(this, HTMLViewer.class)
            .putExtra(HTMLViewer.EXTRA_RESOURCE, getResourceId(this, "help", "raw"))
            .putExtra(HTMLViewer.EXTRA_ICON, this.getAppIconResId()));
    }

    /**
     * Subclasses return true to enable start counting and the version, rating and recommendation
     * dialogs in onCreate; the default keeps them off.
     */
    protected boolean shouldTrackVersion() {
        return false;
    }

    /**
     * Replaces #URL_FULL_VERSION# in msg_adSupported; the empty default just removes the
     * placeholder.
     */
    protected String getFullVersionUrl() {
        return "";
    }

    /**
     * Together with the string resources, this decides whether the About dialog includes the ad
     * text and whether msg_welcome may appear on the first start.
     */
    protected boolean isAdSupported() {
        return true;
    }

    public final boolean hasResource(String name) {
        // Checks string resources only; getResourceId returns 0 for a name with no match.
        return getResourceId(this, name, "string") != 0;
    }

    /**
     * On the main thread it calls supportInvalidateOptionsMenu directly. From any other thread it
     * posts an ActivityTask built with code 0 through runOnUiThread instead.
     */
    public final void runOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.supportInvalidateOptionsMenu();
        } else {
            this.runOnUiThread(new ActivityTask(this, 0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no Resources the activity finishes at once, and none of the set-up below runs.
        if (this.getResources() == null) {
            this.finish();
        } else {
            super.onCreate(savedInstanceState);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // When DeviceTypes reports type 3, an action bar is requested explicitly and shown if
            // AppCompat provides one.
            if (DeviceTypes.getDeviceType(this) == 3) {
                this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                boolean has_support_action_bar = (this.getSupportActionBar() != null);
                if (has_support_action_bar) {
                    this.getSupportActionBar().show();
                }
            }

            // Each tracked start increments APP_USAGES, and that counter drives the rating and
            // recommendation prompts below.
            if (this.shouldTrackVersion()) {
                PackageManager package_manager = this.getPackageManager();
                int current_version_code;
                try {
                    current_version_code = package_manager.getPackageInfo(this.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(BuildInfo.class.getSimpleName(), "Could not determine the version code for " + this.getPackageName(), e);
                    // A value of -1 makes the later check against the stored version fail (0 < -1
                    // is false), so no new-version or welcome dialog appears.
                    current_version_code = -1;
                }
                this.versionCode = current_version_code;
                // The counter is raised before both modulus checks, so the first start stores 1
                // and the rating prompt first appears on the 13th start.
                this.getPreferences().setInt(
                    PrefKey.APP_USAGES.getKey(),
                    this.getPreferences().getInt(PrefKey.APP_USAGES.getKey(), 0) + 1
                );
                int last_start_version = 0;
                try {
                    // FIRSTSTART holds the version code stored at the last version change; 0 means
                    // none was ever stored. A read error also leaves 0.
                    last_start_version = this.getPreferences().getInt(PrefKey.FIRSTSTART.getKey(), 0);
                } catch (Exception ignored) {

                }
                // Example: stored 0 and current 12 stores 12 and shows the non-empty
                // msg_newInVersion plus a welcome text. Stored 11 and current 12 shows only the
                // new-version note, and stored 12 with current 12 shows nothing.
                if (last_start_version < this.versionCode) {
                    try {
                        this.getPreferences().setInt(PrefKey.FIRSTSTART.getKey(), this.versionCode);
                        if (this.hasResource("msg_newInVersion") && !"".equals(this.getStringByName("msg_newInVersion"))) {
                            DialogHelper.showDialogOnUi(
                                this,
                                this.getStringByName("title_newInVersion"),
                                this.getStringByName("msg_newInVersion")
                            );
                        }
                        // Welcome appears only when no version was stored before. msg_welcomeAll
                        // takes precedence; msg_welcome is used only when welcomeAll is absent or
                        // empty and the app is ad supported.
                        if (last_start_version == 0 && this.hasResource("msg_welcomeAll") && !"".equals(this.getStringByName("msg_welcomeAll"))) {

                            DialogHelper.showDialogOnUi(
                                this,
                                this.getStringByName("title_welcome"),
                                this.getStringByName("msg_welcomeAll")
                            );
                        } else if (last_start_version == 0 && this.isAdSupported() && this.hasResource("msg_welcome") && !"".equals(this.getStringByName("msg_welcome"))) {
                            DialogHelper.showDialogOnUi(
                                this,
                                this.getStringByName("title_welcome"),
                                this.getStringByName("msg_welcome")
                            );
                        }
                    } catch (Exception ignored) {

                    }
                }
                // the market app must be installed to offer a rating
                boolean market_available = true;
                try {
                    // A throw means the store package is not installed or could not be queried,
                    // which suppresses the rating prompt.
                    this.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                    market_available = false;
                }
                // Example: usage counts 13, 26 and 39 offer a rating, unless RATING_DONTASK is set
                // or title_rateApp is absent.
                if (market_available
                    && (this.getPreferences().getInt(PrefKey.APP_USAGES.getKey(), 0) % 13 == 0)
                    && this.hasResource("title_rateApp")
                    && !this.getPreferences().getBoolean(PrefKey.RATING_DONTASK.getKey(), (Boolean) PrefKey.RATING_DONTASK.getDefaultValue())
                ) {
                    MarketClickListener rate_listener = new MarketClickListener(this);
                    RatingDontAskListener rating_listener = new RatingDontAskListener(this);
                    NoOpClickListener do_nothing = new NoOpClickListener();
                    String rate_app_title = this.getStringByName("title_rateApp");
                    String rate_app_msg = this.getStringByName("msg_rateApp");
                    AlertDialogBuilder rate_dialog = DialogHelper.buildAlertDialog(
                        this,
                        rate_app_title,
                        rate_app_msg
                    );
                    rate_dialog.setPositiveAction(rate_listener);
                    String never_button_label = this.getStringByName("btn_never");
                    // Buttons: positive with MarketClickListener, negative labelled btn_never with
                    // RatingDontAskListener, and neutral labelled btn_later with a
                    // NoOpClickListener.
                    rate_dialog.setNegativeAction(never_button_label, rating_listener);
                    String later_button_label = this.getStringByName("btn_later");
                    rate_dialog.setNeutralAction(later_button_label, do_nothing);
                    rate_dialog.build().show();
                }
                // Same scheme with period 19 and RECOMMEND_DONTASK, without the market check. On
                // count 247, a multiple of both 13 and 19, both dialogs are shown.
                if (this.getPreferences().getInt(PrefKey.APP_USAGES.getKey(), 0) % 19 == 0
                    && this.hasResource("title_recommendApp")
                    && !this.getPreferences().getBoolean(PrefKey.RECOMMEND_DONTASK.getKey(), (Boolean) PrefKey.RECOMMEND_DONTASK.getDefaultValue())
                ) {
                    ShareClickListener share_listener = new ShareClickListener(this);
                    RecommendDontAskListener recommendation_listener = new RecommendDontAskListener(this);
                    NoOpClickListener ignore_listener = new NoOpClickListener();
                    String title_recommend_app = this.getStringByName("title_recommendApp");
                    String msg_recommend_app = this.getStringByName("msg_recommendApp");
                    AlertDialogBuilder recommend_dialog = DialogHelper.buildAlertDialog(
                        this, title_recommend_app, msg_recommend_app
                    );
                    recommend_dialog.setPositiveAction(share_listener);
                    String btn_never = this.getStringByName("btn_never");
                    recommend_dialog.setNegativeAction(btn_never, recommendation_listener);
                    String btn_later = this.getStringByName("btn_later");
                    recommend_dialog.setNeutralAction(btn_later, ignore_listener);
                    recommend_dialog.build().show();
                }
            }
        }
    }

    protected int getAppIconResId() {
        // Prefers mipmap/appicon and falls back to drawable/appicon, returning 0 if neither
        // exists; HTMLViewer sets an icon only for ids above 0.
        int res_id = getResourceId(this, "appicon", "mipmap");
        if (res_id == 0) {
            res_id = getResourceId(this, "appicon", "drawable");
        }
        return res_id;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean flag = super.onCreateOptionsMenu(menu);
        // Items are added only if their id is missing, so repeated calls never duplicate them.
        if (menu.findItem(7) == null) {
            // Ids 7, 8 and 99 are matched in onOptionsItemSelected; order values 56, 57 and 99
            // keep About, Help and Exit in that sequence.
            MenuItem about_menu_item = menu.add(0, 7, 56, this.getStringByName("menu_about"));
            about_menu_item.setIcon(ActivityExt.getResourceId(this, "menu_about", "drawable"));
            try {
                // A failure setting the action-bar placement is ignored, and the item keeps its
                // default placement.
                about_menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            } catch (Exception ignored) {

            }
        }

        // Help is offered only when a raw "help" resource exists and this package's manifest
        // declares HTMLViewer, the activity that showHelp starts.
        if (menu.findItem(8) == null
            && ActivityExt.getResourceId(this, "help", "raw") != 0
        ) {
            boolean help_exists = false;

            try {
                PackageManager package_manager = this.getPackageManager();
                String package_name = this.getPackageName();
                PackageInfo package_info = package_manager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
                if (package_info.activities != null) {
                    for (ActivityInfo activity_info : package_info.activities) {
                        if (HTMLViewer.class.getName().equals(activity_info.name)) {
                            help_exists = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }

            if (help_exists) {
                MenuItem menu_item = menu.add(0, 8, 57, this.getStringByName("menu_help"));
                menu_item.setIcon(getResourceId(this, "menu_help", "drawable"));
                try {
                    menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } catch (Exception ignored) {

                }
            }
        }
        if (menu.findItem(99) == null) {
            MenuItem menu_item = menu.add(0, 99, 99, this.getStringByName("menu_exit"));
            menu_item.setIcon(ActivityExt.getResourceId(this, "menu_exit", "drawable"));
            try {
                menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            } catch (Exception ignored) {

            }
        }
        // Returns whatever super reported, regardless of which items were added here.
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 7:
                this.showAboutDialog();
                break;
            case 8:
                this.showHelp();
                break;
            case 99:
                this.finish();
                break;
            default:
                // Ids that super does not handle show a "not implemented" warning. The method
                // still returns true.
                if (!super.onOptionsItemSelected(item)) {
                    DialogHelper.showDialogOnUi(this, this.getStringByName("title_warning"), this.getStringByName("msg_notImplemented"));
                }
                break;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posting queues the measurement on the UI thread instead of measuring inside this
        // callback.
        final ViewGroup root_view = findViewById(android.R.id.content);
        if (root_view != null) {
            root_view.post(new ActivityLayoutMeasurer(this));
        }
        // Also refreshes the options menu for the new configuration.
        this.runOnMainThread();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final ViewGroup root_view = findViewById(android.R.id.content);
        if (root_view != null) {
            root_view.post(new ActivityLayoutMeasurer(this));
        }
    }

    @Override
    public final void openOptionsMenu() {
        try {
            Configuration config = getResources().getConfiguration();
            int size_layout = config.screenLayout;
            // On screens larger than LARGE (for example XLARGE, size value 4 against 3),
            // screenLayout is set to LARGE for the super call only and then restored. The whole
            // field is overwritten, so other layout bits are absent during the call.
            if ((size_layout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
                super.openOptionsMenu();
                config.screenLayout = size_layout;
            } else {
                super.openOptionsMenu();
            }
        } catch (NullPointerException e) {
            Log.e(this.getClass().getSimpleName(), "Failed opening the options menu!", e);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int request_code, String[] permissions, int[] grant_results) {
        super.onRequestPermissionsResult(request_code, permissions, grant_results);

        // Only a code with a registered granted list is handled, and the first grant result alone
        // decides which list runs. For example, results {GRANTED, DENIED} run the granted
        // callbacks.
        List granted_permissions = (List) permissionGrantedCallbacks.get(request_code);
        if (granted_permissions != null) {
            if (grant_results.length > 0
                && grant_results[0] == PackageManager.PERMISSION_GRANTED
            ) {
                for (Runnable r : (List<Runnable>) granted_permissions) {
                    // Each callback gets its own new thread, so callbacks run off the UI thread
                    // and in no fixed order.
                    new Thread(r).start();
                }
            } else {
                List denied_permissions = (List) permissionDeniedCallbacks.get(request_code);
                if (denied_permissions != null) {
                    for (Runnable r : (List<Runnable>) denied_permissions) {
                        new Thread(r).start();
                    }
                }
            }
            // Both lists for the code are dropped afterwards, so each registration fires at most
            // once.
            permissionGrantedCallbacks.remove(request_code);
            permissionDeniedCallbacks.remove(request_code);
        }

    }

    /**
     * Tells the backup service that data changed on every call, even when already finishing;
     * super.finish runs only the first time.
     */
    @Override
    public void finish() {
        (new BackupManager(this)).dataChanged();
        if (!this.isFinishing()) {
            super.finish();
        }
    }

    static {
        identifierCache = new LruCache(500);
        stringCache = new LruCache(500);
    }

    {
        this.permissionGrantedCallbacks = new SparseArray();
        this.permissionDeniedCallbacks = new SparseArray();
    }
}
