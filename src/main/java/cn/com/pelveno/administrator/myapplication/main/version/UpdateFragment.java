/*
 * Checks once, when attached, whether the server's version name differs from the installed one
 * and, if so, offers an update dialog no more than once per calendar day. The request is sent in
 * onActivityCreated and answered in onResponse. Choosing to update installs an APK already in the
 * external storage root when its package name and signatures match the running app; otherwise it
 * starts a download through Updater, asking first on mobile data. The APK file name built from the
 * version name is the same one the download is given, so a finished download is found on a later
 * try.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.bean.Version;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本更新
 */
public class UpdateFragment extends Fragment implements Callback<Data<Version>> {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 检查更新
        // The answer arrives on the main thread in onResponse or onFailure.
        ServiceApi.BUILD.updateVersion("1").enqueue(this);
    }

    @Override
    public void onResponse(Call<Data<Version>> call, Response<Data<Version>> response) {
        try {
            // 请求失败时没有数据; a fragment that has left its activity has no screen for the dialog
            if (response.body() == null || response.body().data == null || getActivity() == null) {
                return;
            }
            final Version version = response.body().data;
            // The installed versionName comes from the PackageManager; the NameNotFoundException
            // it may throw is caught at the end of this method, which then shows nothing.
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // 判断是否不一致
            if (!versionName.equals(version.name)) {
                // Any difference triggers the dialog, an older server version as well as a newer
                // one; a null version.name also counts as different.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("版本更新")
                        .setMessage(version.content + "\n\n更新时间：" + version.uptime)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                // For version.name "2.1" this is demoappV2.1.apk in the external
                                // storage root, the same name and folder handed to Updater below.
                                File f = new File(absolutePath + File.separator + "demoappV" + version.name + ".apk");
                                // An existing file that fails the signature check, or cannot be
                                // parsed, is downloaded again rather than installed.
                                if (f.exists() && hasOwnSignature(getContext(), f)) {
                                    // 安装就行了
                                    installApk(getContext(), f);
                                } else {
                                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    // On mobile data the user must confirm before downloading. Any
                                    // other network type, or none, starts at once.
                                    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                                        // 移动网络
                                        new AlertDialog.Builder(getContext())
                                                .setMessage("确定消耗流量更新？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        new Updater.Builder(getActivity())
                                                                .setDownloadUrl(version.url)
                                                                .setNotificationTitle("示例商城")
                                                                .setApkFileName("demoappV" + version.name + ".apk")
                                                                .setApkPath(absolutePath)
                                                                .start();
                                                        ToastUtils.show("正在更新...");
                                                    }
                                                }).setNegativeButton("取消", null)
                                                .show();
                                    } else {
                                        // 其他网络
                                        new Updater.Builder(getActivity())
                                                .setDownloadUrl(version.url)
                                                .setNotificationTitle("示例商城")
                                                .setApkFileName("demoappV" + version.name + ".apk")
                                                .setApkPath(absolutePath)
                                                .start();
                                        ToastUtils.show("正在更新...");
                                    }
                                }
                            }
                        }).setNegativeButton("暂不更新", null);
                // 判断今天有没有弹窗
                SharedPreferences preferences = getActivity().getSharedPreferences("ueqm6zknw1", Context.MODE_PRIVATE);
                // The default value "lastDate" never equals a yyyy-MM-dd string, so the first
                // check on a device always passes.
                String lastDate = preferences.getString("lastDate", "lastDate");
                String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (!nowDate.equals(lastDate)) {
                    // The date is stored before the dialog is shown, so the dialog counts as shown
                    // for today whatever the user picks; it is written only when the versions
                    // differ.
                    preferences.edit().putString("lastDate", nowDate).apply();
                    builder.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the archive parses, declares this app's package name, and its signature array
     * equals the installed package's array element by element in the same order; any lookup
     * failure gives false.
     */
    private boolean hasOwnSignature(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void installApk(Context context, File apkFile) {
        Intent install = new Intent();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri intentUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(intentUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // NEW_TASK lets startActivity work when the context is not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        context.startActivity(install);
    }

    @Override
    public void onFailure(Call<Data<Version>> call, Throwable t) {
    }
}
