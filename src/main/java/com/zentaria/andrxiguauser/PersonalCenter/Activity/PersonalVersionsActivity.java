/*
 * Shows the installed version name, asks the server whether an update exists, and on tap downloads
 * the new APK and opens the installer. onCreate must run initView before initGetUpdatedUrl,
 * because initView sets the version name that the request sends. A code-200 reply sets isDownload
 * and the download URL that the check button later uses. The download callback shows progress in
 * the number bar, lets the user retry after a failure, and hands the file to the installer only if
 * its package name and signatures match this app.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.FileUtils;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.NumberProgressBar;
import com.zentaria.andrxiguauser.view.RippleView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalVersionsActivity extends BaseActivity implements View.OnClickListener {

    //页面控件
    private TextView mVersions;
    private TextView mVersionsCheck;
    private RippleView mBack;
    private NumberProgressBar mNPB;

    /**
     * Becomes true only on a code-200 update reply; a tap before that, or after any other code,
     * just shows the "already latest" toast.
     */
    private Boolean isDownload = false;
    private static String downTag = "download";
    private String mDownloadPath;
    private String mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_versions);
        initView();
        initGetUpdatedUrl();
    }

    private void initView() {
        mVersions = (TextView) findViewById(R.id.personal_versions);
        mVersions.setText("V" + getVersionName(mContext));
        mVersionsCheck = (TextView) findViewById(R.id.personal_version_check);
        mBack = (RippleView) findViewById(R.id.personal_version_back);
        mNPB = (NumberProgressBar) findViewById(R.id.personal_version_progressbar);

        mVersionsCheck.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // initGetUpdatedUrl sends this field, so it must be set before that call in onCreate.
        mVersionName = getVersionName(mContext);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_version_back:
                finish();
                break;
            case R.id.personal_version_check:
                if (isDownload) {
                    mVersionsCheck.setText("正在下载更新");
                    mNPB.setVisibility(View.VISIBLE);
                    mVersionsCheck.setTextColor(getResources().getColor(R.color.top_title));
                    // The button is disabled while downloading so a second tap can't start another
                    // download; onFail turns it back on.
                    mVersionsCheck.setClickable(false);
                    FileUtils.deleteFile();
                    initDownLoad(mDownloadPath);
                } else {
                    showToast("当前已经是最新版本");
                }
                break;
        }
    }

    /**
     * 获取最新版本信息
     */
    private void initGetUpdatedUrl() {
        String url = HttpUrl.url_root + HttpUrl.url_getUpdatedVersion;

        Map<String, Object> map = new HashMap<>();
        map.put("versionName", mVersionName);

        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("update", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Any code-200 reply counts as an update being available, and the button
                        // text comes from the reply's "msg".
                        isDownload = true;
                        JSONObject json = jsonObject.getJSONObject("data");
                        mDownloadPath = json.getString("dowloadPath");
                        mVersionsCheck.setTextColor(getResources().getColor(R.color.top_title));
                        mVersionsCheck.setText(jsonObject.getString("msg"));
                    } else {
                        mVersionsCheck.setText(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed check shows nothing and leaves isDownload false, so a tap reports the app
            // as up to date.
            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * 下载
     */
    private void initDownLoad(String url) {
        // Every download goes to the same fixed file name in FileUtils.getDownPath().
        String filePath = FileUtils.getDownPath() + File.separator + "XiGuaUser.apk";
        new XutilsHttp(mContext).downFile(url, filePath, new XutilsHttp.XDownLoadCallBack() {
            // set by onFail, so onFinished leaves the failure shown
            private boolean failed;

            @Override
            public void onstart() {
                Log.e(downTag, "onstart");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e(downTag, "total:" + total + "current:" + current + "isDownloading:" + isDownloading);
                // The multiplication happens in long before the cast: 512 of 2048 bytes gives
                // 51200 / 2048 = 25 percent.
                int progress = (int) ((current * 100) / total);
                mNPB.setProgress(progress);
            }

            @Override
            public void onSuccess(File result) {
                Log.i(downTag, "onSuccess-----" + result);
                // These view changes are posted to the main thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVersionsCheck.setTextColor(getResources().getColor(R.color.top_title));
                        mVersionsCheck.setText("下载完成");
                    }
                });

                // "下载完成" is already shown, but the installer opens only for a non-null file that
                // passes isSignedLikeThisApp; otherwise the check only logs and returns.
                if (result == null || !isSignedLikeThisApp(result)) {
                    Log.i(downTag, "package signature mismatch");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with the package-archive MIME type and a file URI asks the system to
                // install the downloaded APK.
                intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                startActivity(intent);

            }

            @Override
            public void onFail(String result) {
                Log.i(downTag, result);
                // The button takes a tap again, to retry the download.
                failed = true;
                mNPB.setVisibility(View.GONE);
                mVersionsCheck.setText("下载失败，点击重试");
                mVersionsCheck.setClickable(true);
            }

            @Override
            public void onFinished() {
                Log.i(downTag, "onFinished");
                if (failed) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVersionsCheck.setTextColor(getResources().getColor(R.color.top_title));
                        mVersionsCheck.setText("下载完成");
                    }
                });
            }
        });
    }

    /**
     * 校验安装包与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // GET_SIGNATURES reads the archive's signing certificates; a null result means the file
        // couldn't be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element and in order, so
            // both must hold the same signatures in the same order.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info can't be found, the check fails and the installer is
            // not opened.
            return false;
        }
    }
}
