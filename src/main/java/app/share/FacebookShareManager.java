/*
 * Singleton that shares photos or links through the Facebook SDK's ShareDialog and reports the
 * outcome to a callback supplied by the caller. Both public share methods build share content and
 * pass it to showShareDialog, which creates a dialog for the given activity and registers a
 * CallbackManager on it. The result reaches that manager only when the host activity forwards
 * onActivityResult here, which ShareHelper.handleActivityResult does. Each outcome clears the
 * dialog and the manager, so the next share starts fresh and runs SDK initialisation again.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;

import app.util2.ToastUtils;

public class FacebookShareManager {
    private static FacebookShareManager instance = new FacebookShareManager();

    /**
     * Outcome hooks for one share, called from the SDK result callback; callers may pass null
     * instead.
     */
    public interface FacebookShareCallback {
        void onCancel();

        void onError(Throwable th);

        void onSuccess();
    }

    public static FacebookShareManager getInstance() {
        return instance;
    }

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    private FacebookShareManager(){
    }

    /**
     * The manager is null when no share is pending, so results that arrive after an outcome has
     * been handled are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (this.callbackManager != null)
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void sharePhoto(final Activity activity, Bitmap image, FacebookShareCallback callback){
        // Wraps the bitmap as a media share with a single item.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        ShareMediaContent content = new ShareMediaContent.Builder().addMedium(photo).build();
        showShareDialog(activity, content, callback);
    }

    public void shareLink(final Activity activity, String shareUrl, FacebookShareCallback
            callback){
        activity.getString(R.string.share_title);
        String shareFacebookTag = activity.getString(R.string.app_name_no_space);
        String shareFacebookQuote = activity.getString(R.string.app_description);
        String shareAppUrl = activity.getString(R.string.facebook_share_url);
        // A null URL falls back to the app share URL from resources.
        if (shareUrl == null) {
            shareUrl = shareAppUrl;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#" + shareFacebookTag)
                        .build())
                .setQuote(shareFacebookQuote)
                .build();
        showShareDialog(activity, content, callback);
    }

    private void showShareDialog(final Activity activity, ShareContent content, final FacebookShareCallback callback){
        // The SDK is initialised when no dialog is held. Each share builds a dialog bound to the
        // calling activity.
        if (this.shareDialog == null) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
        }
        this.shareDialog = new ShareDialog(activity);

        // A manager left over from a share that is still pending is reused, so the new dialog
        // registers on the same one.
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.create();
        }

        this.shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                DebugLog.logInfo("Share Succeed!");
                ToastUtils.show(activity.getString(R.string.venus_ShareSucceed_hint));
                // A success also runs the app-share reward logic, passing no platform.
                ShareHelper.onShareAppSucceeded(activity, null);
                if (callback != null) {
                    callback.onSuccess();
                }

                // Clearing both fields ends this share, so the next call initialises the SDK again
                // and creates a new manager.
                FacebookShareManager.this.callbackManager = null;
                FacebookShareManager.this.shareDialog = null;
            }

            @Override
            public void onCancel() {
                ToastUtils.show(activity.getString(R.string.venus_ShareCanceled_hint));
                DebugLog.logInfo("Share Canceled!");
                if (callback != null) {
                    callback.onCancel();
                }

                FacebookShareManager.this.callbackManager = null;
                FacebookShareManager.this.shareDialog = null;
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.show(activity.getString(R.string.venus_ShareFailed_hint));
                DebugLog.logInfo("Share Failed!:" + error.getMessage());
                if (callback != null) {
                    callback.onError(error);
                }

                FacebookShareManager.this.callbackManager = null;
                FacebookShareManager.this.shareDialog = null;
            }
        });

        // If the dialog cannot show this content, nothing is displayed and no callback fires, and
        // both fields stay set.
        if (this.shareDialog.canShow(content)) {
            this.shareDialog.show(content);
        }
    }
}
