/*
 * Builds a dialog listing three share targets. Choosing one sends the stored title, content and
 * URL as text through the Umeng ShareAction, with this object as the callback, so a successful
 * share reaches the registered listener. The setters return this, so calls chain before create().
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享对话框：选择平台后通过友盟分享，成功时回调
 */
public class ShareHelper implements UMShareListener {
    /**
     * The order must match the labels passed to setItems in create(), because the chosen index
     * picks the platform here.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
    private Activity mActivity;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private CallShareSuccessListener mListener;

    public ShareHelper(Activity activity) {
        mActivity = activity;
    }

    public ShareHelper setShareInfo(String title, String content, String url, String photo) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        return this;
    }

    public ShareHelper setCallShareSuccessListener(CallShareSuccessListener listener) {
        mListener = listener;
        return this;
    }

    public Dialog create() {
        return new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(new String[]{"微信", "QQ", "新浪微博"}, (dialog, which) ->
                        new ShareAction(mActivity).setPlatform(PLATFORMS[which])
                                .withText(mTitle + "\n" + mContent + "\n" + mUrl)
                                .setCallback(this)
                                .share())
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // With no listener set, a success is ignored.
        if (mListener != null) mListener.onShareSuccess();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }

    public interface CallShareSuccessListener {
        void onShareSuccess();
    }
}
