/*
 * Base activity for the browser's screens. In onCreate it takes the shared BrowserClient
 * singleton, then shows the upgrade checker, the server-not-responding dialog and the
 * proxy-authentication dialog, reporting each user choice back to that client. Each of these is
 * guarded by its own field, which is non-null while it is open and cleared by its button and
 * cancel handlers, so a second request is ignored until the first ends. File chooser results reach
 * the UploadManager through onActivityResult, and permission results are recorded in shared
 * preferences before the matching PermissionRequester callback runs. onCreate has to run first,
 * since most methods dereference browserClient or uploadManager.
 */
package com.fenvoro.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.ArrayList;

import unnamed.BrowserView;
import unnamed.DialogBuilder;
import unnamed.EventBus;
import unnamed.PermissionRequester;
import unnamed.PuffinPageListener;
import unnamed.UploadManager;
import unnamed.WindowHelper;

public abstract class PuffinActivity extends FragmentActivity implements WindowHelper.Callback {
    /**
     * Set from BrowserClient.sInstance in onCreate, so it is null until then and is the same
     * object any other reader of that singleton gets.
     */
    public BrowserClient browserClient;

    /**
     * Non-null while an upgrade check is open and cleared in onClosed; both check methods return
     * early while it is set.
     */
    public BrowserView upgradeChecker;
    public UploadManager uploadManager;
    /**
     * Both dialog fields act as open flags: non-null from show() until a button or cancel handler
     * clears them.
     */
    public AlertDialog notRespondingDialog;
    public AlertDialog authDialog;
    public WindowHelper windowHelper;

    public abstract PuffinPage getPage(int routingId);

    public abstract PuffinPageListener getTabManager();

    /**
     * Opens a BrowserView on the upgrade URL. Its listener clears upgradeChecker on close, or
     * falls back to a native dialog when the page fails.
     */
    public void checkSuggestedUpgrade(final String finalVersion, String url) {
        if (this.upgradeChecker != null) {
            return;
        }
        // Query parameters are appended to whatever the URL already carries. A URL with no query
        // ends up with ?clientType=…&puffinId=…&force=0, where the first two values come from the
        // client.
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        buildUpon.appendQueryParameter("clientType", BrowserClient.gct());
        url = buildUpon.appendQueryParameter("puffinId", this.browserClient.gpi()).
                appendQueryParameter("force", "0").toString();
        // Assigned before the listener is attached, so the guard above blocks a repeated call
        // while this view is open.
        this.upgradeChecker = new BrowserView(this, url, true);
        this.upgradeChecker.setOnChangedListener(new BrowserView.BrowserListener() {
            @Override
            public void onClosed() {
                PuffinActivity.this.upgradeChecker = null;
            }

            @Override
            public void onError() {
                // The fallback dialog puts finalVersion into its body. OK calls
                // LemonUtilities.openPlayStore, while Cancel and the back key both call orc on the
                // client.
                new DialogBuilder(PuffinActivity.this).
                        setTitle(R.string.suggestUpgrade_dialog_title).
                        setMessage(String.format(PuffinActivity.this.getString(R.string.suggestUpgrade_dialog_body), finalVersion)).
                        setPositiveButton(R.string.alert_dialog_ok, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                LemonUtilities.openPlayStore(PuffinActivity.this);
                            }
                        }).
                        setNegativeButton(R.string.alert_dialog_cancel, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PuffinActivity.this.browserClient.orc();
                            }
                        }).
                        setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                PuffinActivity.this.browserClient.orc();
                            }
                        }).
                        show();
            }
        });
    }

    public void checkRequiredUpgrade(final String finalVersion, String url) {
        if (this.upgradeChecker != null) {
            return;
        }
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        buildUpon.appendQueryParameter("clientType", BrowserClient.gct());
        // Same URL building as the suggested check, but with force=1.
        url = buildUpon.appendQueryParameter("puffinId", this.browserClient.gpi()).
                appendQueryParameter("force", "1").toString();
        this.upgradeChecker = new BrowserView(this, url, false);
        this.upgradeChecker.setOnChangedListener(new BrowserView.BrowserListener() {
            @Override
            public void onClosed() {
                PuffinActivity.this.upgradeChecker = null;
            }

            @Override
            public void onError() {
                // This fallback is not cancelable and offers only OK, which opens the store and
                // finishes this activity, so the user cannot go on in this screen.
                new DialogBuilder(PuffinActivity.this).
                        setTitle(R.string.requireUpgrade_dialog_title).
                        setMessage(String.format(PuffinActivity.this.getString(R.string.requireUpgrade_dialog_body), finalVersion)).
                        setCancelable(false).
                        setPositiveButton(R.string.alert_dialog_ok, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                LemonUtilities.openPlayStore(PuffinActivity.this);
                                PuffinActivity.this.finish();
                            }
                        }).
                        show();
            }
        });
    }

    public void showNotResponding(final boolean isFlash, OnDismissListener onDismiss) {
        if (this.notRespondingDialog != null) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(this);
        // isFlash picks both the title and the positive label. The positive button reports false
        // to respondServerNotResponding, while Wait and cancel both report true.
        this.notRespondingDialog = builder.
                setTitle(isFlash ? R.string.flash_not_responding : R.string.webpage_not_responding).
                setPositiveButton(isFlash ? R.string.reload_the_page: R.string.reconnect,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Each handler clears the field before calling the client, so the
                                // guard no longer blocks a new dialog requested during that call.
                                PuffinActivity.this.notRespondingDialog = null;
                                PuffinActivity.this.browserClient.respondServerNotResponding(isFlash, false);
                            }
                        }).
                setNegativeButton(R.string.dialog_wait, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PuffinActivity.this.notRespondingDialog = null;
                        PuffinActivity.this.browserClient.respondServerNotResponding(isFlash, true);
                    }
                }).
                setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        PuffinActivity.this.notRespondingDialog = null;
                        PuffinActivity.this.browserClient.respondServerNotResponding(isFlash, true);
                    }
                }).show();
        if (onDismiss != null) {
            // Attached after show(). It fires for every way the dialog closes, including the
            // cancel started by dismissNotRespondingDialog.
            this.notRespondingDialog.setOnDismissListener(onDismiss);
        }
    }

    public void dismissNotRespondingDialog() {
        if (this.notRespondingDialog != null) {
            // cancel() leads to the OnCancelListener above, so closing the dialog this way reports
            // wait (true) to the client, just as the back key does.
            this.notRespondingDialog.cancel();
            this.notRespondingDialog = null;
        }
    }

    public void clearUploadState(boolean clearTab) {
        UploadManager uploadManager = this.uploadManager;
        // Nothing happens when clearTab is false. Otherwise any open upload dialog is dismissed
        // and the pending tab is forgotten, so a later result is treated as belonging to a
        // vanished page.
        if (clearTab) {
            Dialog dialog = uploadManager.dialog;
            if (dialog != null) {
                dialog.dismiss();
                uploadManager.dialog = null;
            }
            uploadManager.pendingTab = null;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        boolean success;
        // Codes 2, 6 and 8 belong to the upload flow, and any other code goes to the superclass. A
        // resultCode of -1 is Activity.RESULT_OK.
        if (reqCode == 2 || reqCode == 6 || reqCode == 8) {
            UploadManager uploadManager = this.uploadManager;
            if (resultCode == -1) {
                success = true;
            } else {
                success = false;
            }

            // The page that asked for the file is gone.
            if (uploadManager.pendingTab == null || uploadManager.pendingTab.page == null
                    || uploadManager.pendingTab.page.isNativeClassReleased()) {
                // The toast appears only for a successful pick; a cancelled pick for a vanished
                // page returns silently.
                if (success) {
                    Toast.makeText(LemonUtilities.appContext, R.string.upload_failed, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A cancelled pick for a live page is handed to uploadManager.cancel.
            if (!success) {
                uploadManager.cancel();
                return;
            }
            // Code 6 matches no case here, so a successful result for it only resets pendingTab.
            switch (reqCode) {
                case 2:
                    uploadManager.startUpload(this, intent.getData());
                    break;
                case 8:
                    // A file held in pendingFile takes precedence over the returned intent and is
                    // cleared once used, so it is not uploaded twice. With neither, no upload
                    // starts, but pendingTab is still reset.
                    if (uploadManager.pendingFile != null) {
                        uploadManager.startUpload(this, Uri.fromFile(uploadManager.pendingFile));
                        uploadManager.pendingFile = null;
                    } else if (intent != null && intent.getData() != null) {
                        uploadManager.startUpload(this, intent.getData());
                    }
                    break;
            }
            uploadManager.pendingTab = null;
        } else {
            super.onActivityResult(reqCode, resultCode, intent);
        }
    }

    public void showAuthRequest(final int authType, final String authAddress, final int authPort,
                                String authMessage, OnDismissListener onDismiss) {
        if (this.authDialog != null) {
            return;
        }
        // The first placeholder gets host and port joined by a colon (host and 3128 give
        // "host:3128"); the second gets the server's message.
        String message = String.format(getString(R.string.auth_request), authAddress + ":" + authPort, authMessage);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.auth_request_prompt, null);
        TextView authText = layout.findViewById(R.id.auth_message);
        final EditText usernameText = layout.findViewById(R.id.auth_username);
        final EditText passwordText = layout.findViewById(R.id.auth_password);
        authText.setText(message);

        this.authDialog = new DialogBuilder(this).
                setView(layout).
                setPositiveButton(R.string.alert_dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        boolean exists = false;
                        ArrayList<ProxySetting> proxyCache = LemonUtilities.proxyCache;
                        int index = 0;
                        // Linear search for a cached entry with the same address and port; the
                        // type is not compared. A match has its username and password replaced in
                        // place, so this path keeps one entry per address and port.
                        while (true) {
                            if (index >= proxyCache.size()) {
                                break;
                            } else if (proxyCache.get(index).mAddress.equals(authAddress) &&
                                    proxyCache.get(index).mPort == authPort) {
                                proxyCache.get(index).mUsername = usernameText.getText().toString();
                                proxyCache.get(index).mPassword = passwordText.getText().toString();
                                exists = true;
                                break;
                            } else {
                                index++;
                            }
                        }
                        // With no match, a new entry carrying authType is appended to the shared
                        // cache.
                        if (!exists) {
                            ProxySetting proxySetting = new ProxySetting();
                            proxySetting.mType = authType;
                            proxySetting.mAddress = authAddress;
                            proxySetting.mPort = authPort;
                            proxySetting.mUsername = usernameText.getText().toString();
                            proxySetting.mPassword = passwordText.getText().toString();
                            proxyCache.add(proxySetting);
                        }
                        // The field is cleared before the client calls, and syncProxyCredentials
                        // comes last, after the cache has been changed above.
                        PuffinActivity.this.authDialog = null;
                        PuffinActivity.this.browserClient.orc();
                        PuffinActivity.this.browserClient.syncProxyCredentials();
                    }
                }).
                setNegativeButton(R.string.alert_dialog_cancel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel and back only clear the field and call orc; no credentials are
                        // stored.
                        PuffinActivity.this.authDialog = null;
                        PuffinActivity.this.browserClient.orc();
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        PuffinActivity.this.authDialog = null;
                        PuffinActivity.this.browserClient.orc();
                    }
                }).
                show();
        if (onDismiss != null) {
            this.authDialog.setOnDismissListener(onDismiss);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // The client hears about the default display on every configuration change. The night-mode
        // path runs only when the system value differs from the stored one: if isSystemNightMode
        // returns true while settings.nightMode is false, true is stored and c() is called.
        this.browserClient.onDisplayRotationChanged(defaultDisplay);
        boolean nightMode = this.browserClient.isSystemNightMode();
        BrowserClient.Settings2 settings = this.browserClient.settings;
        if (settings.nightMode != nightMode) {
            settings.nightMode = nightMode;
            this.browserClient.c();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must come before any content view is set; a subclass that
        // calls setContentView after super.onCreate meets that.
        super.onCreate(savedInstanceState);
        // Hide the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The singleton must already exist; if it is null, the methods that use browserClient
        // throw a NullPointerException later.
        this.browserClient = BrowserClient.sInstance;
        this.uploadManager = new UploadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (EventBus.class) {
            // Removes this activity from EventBus.instances while holding the EventBus class
            // monitor.
            EventBus.instances.remove(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        for (String permission: permissions) {
            // Below API 26 the stored name is the permission's group when it has one, so one flag
            // covers the whole group: a permission in group G sets
            // HasRequestedAndroidPermission::G. A failed lookup keeps the plain name.
            if (Build.VERSION.SDK_INT < 26) {
                try {
                    PackageManager pm = getPackageManager();
                    PermissionInfo permissionInfo =
                            pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                    if (!TextUtils.isEmpty(permissionInfo.group)) {
                        permission = permissionInfo.group;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // keep the permission name
                }
            }
            edit.putBoolean("HasRequestedAndroidPermission::" + permission, true);
        }
        // apply() writes asynchronously, and is called once after all flags are staged.
        edit.apply();
        // The pending request is read before it is removed; its callback then receives the grant
        // results.
        PermissionRequester.Callback callback = PermissionRequester.pendingRequests.get(requestCode).callback;
        PermissionRequester.pendingRequests.remove(requestCode);
        callback.onResult(grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public WindowHelper getWindowHelper() {
        // Created on the first call and reused afterwards.
        if (this.windowHelper == null) {
            this.windowHelper = new WindowHelper(this.getWindow(), this);
        }
        return this.windowHelper;
    }
}
