/*
 * Splash screen that fetches the latest app version from the server and offers an update dialog
 * when that version is newer than the installed one. Otherwise it routes to the screen matching
 * the stored registration level. Leaving without an update needs two events: the config reply,
 * which sets skipUpdate, and a three-second timer, which sets doneThreeSec. Whichever of the two
 * arrives second calls goToApp. Accepting the update asks for storage permission, downloads the
 * APK and checks its package name and signatures against the installed app before opening the
 * installer. A request failure or an unexpected reply shows a forced dialog offering retry or
 * exit.
 */
package activity;

import Utility.CommonUtility;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogCheckInternet;
import dialog.DialogUpdateApp;

import handler.PermissionHandler;

import helper.DownloadManagerHelper;

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;

import java.io.File;
import java.util.Arrays;

import ly.count.android.sdk.Countly;

import model.DataUpdate;
import model.WebServiceResponse;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceType;

public class SplashActivity extends BaseActivity {

    /**
     * Set when the reply says no update is needed. downloadApk clears it again, so a timer that
     * fires after a download has started does not leave the screen.
     */
    private boolean skipUpdate = false;
    /**
     * Set when the 3000 ms timer fires. Together with skipUpdate it decides which of the two
     * events triggers goToApp.
     */
    private boolean doneThreeSec = false;
    /**
     * True while a download has been requested or is running, so repeated confirms in the update
     * dialog do not start a second one. It is reset when permission is denied or the downloaded
     * file fails the signature check.
     */
    private boolean downloadState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Countly is set up here with messaging, automatic view tracking and crash reporting.
        Countly.sharedInstance().initMessaging(this, SplashActivity.class, "YOUR_GCM_SENDER_ID", Countly.CountlyMessagingMode.PRODUCTION);
        Countly.sharedInstance().setViewTracking(true);
        Countly.sharedInstance().enableCrashReporting();

        getConfig();

        // Keeps the splash up for at least three seconds when no update is offered. If the reply
        // has already set skipUpdate, the timer is the second event and navigates.
        App.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                doneThreeSec = true;
                if (skipUpdate)
                    goToApp();
            }
        }, 3000);
    }

    /**
     * The empty body ignores the Back key, so the splash cannot be dismissed while the version
     * check or a download is pending.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    private void getConfig() {

        // A plain GET that sends only the header parameters. onStart is empty, so no loading
        // indicator is shown.
        new WebService<WebServiceResponse>(this, Request.Method.GET, CommonUtility.WEBSERVICE_GET_APP_VERSION, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    final DataUpdate dataUpdate = new Gson().fromJson(response.result, new TypeToken<DataUpdate>() {
                    }.getType());

                    // The flag is compared as the exact string "true", so any other value,
                    // including "True", leaves force false. A null field throws and ends in the
                    // outer catch, which shows the retry dialog.
                    boolean force = false;
                    if (dataUpdate.update.forceUpdate.equals("true"))
                        force = true;


                    // Both versions are split at their dots and compared segment by segment as
                    // integers, e.g. installed "1.2.3" and server "1.3" differ first at 2 < 3,
                    // so the update is offered.
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    String[] versionAndroidArray = versionName.split("\\.");

                    String version = dataUpdate.update.version;
                    String[] versionArray = version.split("\\.");


                    // If a segment is not a plain integer, Integer.parseInt throws. The fallback
                    // then offers the update whenever the raw version strings differ at all.
                    try {
                        // A positive result means the server's version is newer. An equal or older
                        // version falls through to the navigation branch.
                        if (compareVersions(versionArray, versionAndroidArray) > 0) {
                            // processIs true means the user accepted the update. False means the
                            // user declined, which leads straight to goToApp without waiting for
                            // the timer.
                            new DialogUpdateApp(SplashActivity.this, R.layout.dialog_update_app, new DialogCompleteProcessListener() {
                                @Override
                                public void onProcessComplete(boolean processIs) {
                                    if (processIs) {
                                        // Only the first confirm starts a download. Later confirms
                                        // while one is pending just show the please-wait toast.
                                        if (!downloadState) {
                                            downloadState = true;
                                            new PermissionHandler()
                                                    .checkPermission(SplashActivity.this,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            new PermissionHandler.OnPermissionResponse() {
                                                                @Override
                                                                public void onPermissionGranted() {
                                                                    downloadApk(dataUpdate.update.apkUrl);
                                                                }

                                                                @Override
                                                                public void onPermissionDenied() {
                                                                    // Clearing the flag lets a later confirm ask for the
                                                                    // permission again.
                                                                    downloadState = false;
                                                                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                        }
                                        else {
                                            Toast.makeText(SplashActivity.this, getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        goToApp();
                                    }
                                }
                            }).setForce(force).show();
                        } else {
                            // Same two-event rule as the timer: the first of the two events only
                            // records itself, and the second navigates.
                            if (!skipUpdate) {
                                skipUpdate = true;
                                if (doneThreeSec)
                                    goToApp();
                            } else {
                                goToApp();
                            }
                        }
                    } catch (Exception e) {
                        // For example, a server version "2.0b" makes parseInt throw. Because it
                        // differs from an installed "1.9", the dialog is still shown, and the
                        // dialog behaves exactly as in the numeric path.
                        try {
                            if (!dataUpdate.update.version.equals(versionName)) {
                                new DialogUpdateApp(SplashActivity.this, R.layout.dialog_update_app, new DialogCompleteProcessListener() {
                                    @Override
                                    public void onProcessComplete(boolean processIs) {
                                        if (processIs) {
                                            if (!downloadState) {
                                                downloadState = true;
                                                new PermissionHandler()
                                                        .checkPermission(SplashActivity.this,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                new PermissionHandler.OnPermissionResponse() {
                                                                    @Override
                                                                    public void onPermissionGranted() {
                                                                        downloadApk(dataUpdate.update.apkUrl);
                                                                    }

                                                                    @Override
                                                                    public void onPermissionDenied() {
                                                                        downloadState = false;
                                                                        Toast.makeText(SplashActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                            }
                                            else {
                                                Toast.makeText(SplashActivity.this, getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            goToApp();
                                        }
                                    }
                                }).setForce(force).show();
                            } else {
                                if (!skipUpdate) {
                                    skipUpdate = true;
                                    if (doneThreeSec)
                                        goToApp();
                                } else {
                                    goToApp();
                                }
                            }
                        } catch (Exception ex) {
                            // Reached when even the string comparison fails, such as when the
                            // server version is null.
                            showDialog();
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    showDialog();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Any network or server error brings up the retry-or-exit dialog.
                showDialog();
            }
        })
                .addHeaderParams(AppConfig.getAppConfig(this))
                .start();
    }

    private void downloadApk(String apkUrl) {
        // The file name is the text after the last '/'. For example, ".../app.apk" gives
        // "app.apk", and a URL with no '/' keeps the whole string because lastIndexOf returns -1.
        final String downloadFileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);


        // An older file with the same name in App.DIR_APK on external storage is removed first.
        // The check and the install prompt below then read the file at this path from the new
        // download.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + App.DIR_APK + "/" + downloadFileName);
        Log.i("LOG!", "file exist : " + String.valueOf(file.exists()));
        if (file.exists())
            file.delete();

        // Clearing skipUpdate stops a still-pending three-second timer from calling goToApp while
        // the download runs.
        skipUpdate = false;
        Toast.makeText(SplashActivity.this, getResources().getString(R.string.download_started), Toast.LENGTH_LONG).show();
        new DownloadManagerHelper(SplashActivity.this, apkUrl, App.DIR_APK)
                .setDownloadFileName(downloadFileName)
                .showNotificationProgress()
                .setDownloadCompleteListener(new DownloadManagerHelper.DownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i("LOG", "download complete");
                        // The same path is rebuilt for checking. A file that fails
                        // isSignedLikeThisApp is deleted and downloadState is reset, so the user
                        // can try again from the dialog.
                        File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + App.DIR_APK + "/" + downloadFileName);
                        if (!isSignedLikeThisApp(apkFile)) {
                            apkFile.delete();
                            downloadState = false;
                            Toast.makeText(SplashActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // ACTION_VIEW with the APK MIME type opens the system package installer
                        // for the file. The new-task flag starts it as its own task.
                        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(apkFile),
                                        "application/vnd.android.package-archive");
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(promptInstall);
                    }
                })
                .setDownloadProgressListener(new DownloadManagerHelper.DownloadProgressListener() {
                    @Override
                    public void onDownloadProgressListener(int percent) {
                        Log.i("LOG", "Percent is : " + percent);
                    }
                })
                .startDownload();
    }

    /**
     * Returns true only when the archive parses, declares this app's package name and has a
     * signatures array equal, element by element and in order, to the installed app's signatures.
     * The installed app must have at least one signature, and any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null)
                return false;
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void goToApp() {
        // Register level 0 opens the walkthrough, 1 registration confirm, 2 the full-name screen
        // and 3 the main screen. Any other value opens phone-number entry. The splash then
        // finishes, so Back does not return to it.
        switch (CommonUtility.getRegisterLevel()) {
            case 0:
                startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                break;
            case 1:
                startActivity(new Intent(SplashActivity.this, RegisterConfirmActivity.class));
                break;
            case 2:
                startActivity(new Intent(SplashActivity.this, RegisterFullNameActivity.class));
                break;
            case 3:
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                break;
            default:
                startActivity(new Intent(SplashActivity.this, RegisterTelActivity.class));
                break;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Compares two versions split at their dots segment by segment as integers, a missing segment
     * counting as 0: positive when the first is newer. A segment that is not a number throws.
     */
    private static int compareVersions(String[] first, String[] second) {
        // A missing segment counts as 0. For example, ["1","2"] against ["1","2","0"] compares
        // 1=1, 2=2 and then 0=0, giving 0, so versions "1.2" and "1.2.0" are treated as equal.
        for (int i = 0; i < Math.max(first.length, second.length); i++) {
            int a = i < first.length ? Integer.parseInt(first[i]) : 0;
            int b = i < second.length ? Integer.parseInt(second[i]) : 0;
            if (a != b)
                return a > b ? 1 : -1;
        }
        return 0;
    }

    /**
     * The dialog is forced. Refresh re-runs getConfig, and exit finishes this activity and ends
     * the process with System.exit(0).
     */
    private void showDialog() {
        new DialogCheckInternet(this, R.layout.dialog_check_internet, new DialogCheckInternet.OnWebserviceResponseErrorListener() {
            @Override
            public void onRefreshButtonClickListener() {
                getConfig();
            }

            @Override
            public void onExitButtonClickListener() {
                finish();
                System.exit(0);
            }
        })
                .setForce(true)
                .show();
    }
}
