/*
 * Downloads an APK through the system DownloadManager and installs it when that download finishes.
 * Builder collects the URL, notification title, target directory and file name, all of which
 * start() needs. start() enqueues the request and registers a one-shot receiver that waits for its
 * own download id before calling UpdateFragment.installApk.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;

/**
 * 用系统的DownloadManager下载APK，下载完成后安装
 */
public class Updater {

    public static class Builder {
        private Activity mActivity;
        private String mDownloadUrl;
        private String mNotificationTitle;
        private String mApkFileName;
        private String mApkPath;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            mDownloadUrl = downloadUrl;
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            mNotificationTitle = notificationTitle;
            return this;
        }

        public Builder setApkFileName(String apkFileName) {
            mApkFileName = apkFileName;
            return this;
        }

        public Builder setApkPath(String apkPath) {
            mApkPath = apkPath;
            return this;
        }

        /**
         * 开始下载，完成时安装下载好的文件
         */
        public void start() {
            // The application context is used so the receiver stays registered after the activity
            // is gone.
            Context context = mActivity.getApplicationContext();
            // mApkPath is the directory and mApkFileName the file inside it; the download is
            // written to exactly that file.
            File apkFile = new File(mApkPath, mApkFileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl))
                    .setTitle(mNotificationTitle)
                    .setMimeType("application/vnd.android.package-archive")
                    .setDestinationUri(Uri.fromFile(apkFile));
            final long downloadId = manager.enqueue(request);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The completion broadcast is sent for every download in the system, so only
                    // the id enqueued above is matched.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                        // Unregistering here means this receiver handles at most one completion,
                        // so the install is started once.
                        c.unregisterReceiver(this);
                        UpdateFragment.installApk(c, apkFile);
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }
}
