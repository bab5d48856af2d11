/*
 * Asks at startup for each permission in mPermissions that is not yet granted. When the answer
 * comes back with any of them refused, it shows a prompt that either opens the app's system
 * settings page or is dismissed. onActivityCreated collects the missing permissions and requests
 * them in one batch. onRequestPermissionsResult builds the prompt with this fragment as its button
 * and key listener, so onClick and onKey handle the user's choice. The back key on the prompt
 * finishes the hosting activity.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 要添加权限检测，就修改mPermissions
 */
public class PermissionsManagerFm extends Fragment implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener {
    /**
     * 申请权限专用
     */
    private final int REQUEST_PERMISSION = 0x11AE;

    private final String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> list = new ArrayList<>();
        for (String permission : mPermissions) {
            int p = ActivityCompat.checkSelfPermission(getContext(), permission);
            if (p != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        // When every permission is already granted nothing is requested, so no result and no
        // prompt follow; if only CAMERA is missing, the request holds just that one permission.
        if (list.size() > 0) {
            requestPermissions(list.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).
                setTitle("提示")
                .setMessage("为了让您更好的使用本应用，请给予读写内存、拍照、拨打电话、发送短信权限。否则可能会造成程序崩溃！")
                .setPositiveButton("去设置", this)
                .setNegativeButton("确定", this)
                .setOnKeyListener(this);
        // Not cancelable, so the back key does not simply close the prompt; the key is passed to
        // onKey instead.
        AlertDialog dialog = builder.setCancelable(false).create();
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // One refused entry is enough: the prompt is shown once and the loop stops.
                // Results for any other request code are ignored.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//判断是否全部授权
                        dialog.show();
                        return;
                    }
                }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else {
            // 启动系统的设置
            startSystemPermissions();
        }
    }

    private void startSystemPermissions() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Gingerbread on, the app's details page is opened through a package: URI; on Froyo
        // and older the settings activity is named directly, with the package name passed as an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",
                    getActivity().getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back on the prompt closes the whole activity, not only the dialog;
            // returning true consumes the key.
            getActivity().finish();
            return true;
        }
        return false;
    }
}
