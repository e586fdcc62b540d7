/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain share
 * board (a list dialog of the platforms) and a share that hands the text to the platform's app when
 * it is installed, otherwise reports an error. Only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private String text;
    private UMWeb web;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The share board: one row per platform of the display list; a tap goes to the board listener. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        board = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(names[which]), displayList[which]);
                    }
                })
                .show();
    }

    public void close() {
        if (board != null) {
            board.dismiss();
        }
    }

    /** Hands the text to the platform's app; without the app the share fails. */
    public void share() {
        if (callback != null) callback.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (callback != null) callback.onError(platform, new IllegalStateException(platform.getShowWord() + " is not installed"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, web != null ? web.toText() : text);
        activity.startActivity(send);
        if (callback != null) callback.onResult(platform);
    }
}
