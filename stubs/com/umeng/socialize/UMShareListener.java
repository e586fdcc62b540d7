/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain share
 * board (a list dialog of the platforms) and a share that hands the text to the platform's app when
 * it is installed, otherwise reports an error. Only the members the app calls.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA media);

    void onResult(SHARE_MEDIA media);

    void onError(SHARE_MEDIA media, Throwable throwable);

    void onCancel(SHARE_MEDIA media);
}
