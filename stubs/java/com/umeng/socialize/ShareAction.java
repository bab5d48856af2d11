// Stand-in for the UMeng share SDK (not served by any registry): it hands the share to Android's
// own ACTION_SEND chooser and reports the outcome through UMShareAPI.onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mText);
        UMShareAPI.get(mActivity).startShare(mPlatform, mListener);
        mActivity.startActivityForResult(Intent.createChooser(send, mPlatform.name()), UMShareAPI.REQUEST_SHARE);
    }
}
