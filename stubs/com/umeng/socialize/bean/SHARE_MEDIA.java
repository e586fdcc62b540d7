/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain share
 * board (a list dialog of the platforms) and a share that hands the text to the platform's app when
 * it is installed, otherwise reports an error. Only the members the app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    SINA("微博", "com.sina.weibo"),
    FACEBOOK("Facebook", "com.facebook.katana");

    final String showWord;
    final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShowWord() {
        return showWord;
    }
}
