// Stand-in for the UMeng share SDK (not served by any registry): keeps the share in progress and
// reports its result when the share screen returns.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int REQUEST_SHARE = 0x5EA;
    private static UMShareAPI sInstance;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    void startShare(SHARE_MEDIA platform, UMShareListener listener) {
        mPlatform = platform;
        mListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || mListener == null) return;
        UMShareListener listener = mListener;
        mListener = null;
        if (resultCode == Activity.RESULT_OK) listener.onResult(mPlatform);
        else listener.onCancel(mPlatform);
    }
}
