// Stand-in for the UMeng share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.bean;

/**
 * Share platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
