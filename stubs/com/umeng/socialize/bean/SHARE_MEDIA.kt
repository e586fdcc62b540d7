/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize: UMShareAPI, ShareAction, the share
 * board and media types; not served by any registry). Sharing hands content to the QQ, WeChat,
 * Weibo or Facebook apps; the board lists the platforms, and a platform whose app is not installed
 * answers with an error, as the SDK does.
 */
package com.umeng.socialize.bean

/** The platforms the app shares to, with the package of each one's app. */
enum class SHARE_MEDIA(val packageName: String, val label: String) {
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间"),
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "朋友圈"),
    SINA("com.sina.weibo", "微博"),
    FACEBOOK("com.facebook.katana", "Facebook")
}
