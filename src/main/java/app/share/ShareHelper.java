/*
 * Static entry points for sharing the app, or an image, to QQ, QZone, WeChat, WeChat Moments and
 * Facebook. shareAppLink fetches a configured instruction whose link may replace the store link,
 * then opens a share board on the UI thread; shareAppWithResult opens the same board with a
 * screenshot. The board sends Facebook to FacebookShareManager and the other platforms to
 * UMShareAPI, as a web link when a QQ/WeChat URL is present and as a bare image otherwise. A
 * successful share notifies a ShareListener, which for app links leads to onShareAppSucceeded and
 * its rewards for non-members. Activity results must be forwarded through handleActivityResult for
 * either SDK to report outcomes.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.instruction.Instruction;
import com.ou.wordtree.managers.instruction.InstructionCache;
import com.ou.wordtree.managers.servercfg.AppCfgManager;

import com.ou.android.ads.RewardedVideoAdManager;
import reward.RewardAdManager;

import app.quota.LimitChecker;
import app.quota.RewardCounter;

import app.util2.AnalyticsUtils;
import app.util2.BitmapFileUtils;
import app.util2.ImageUtils;
import app.util2.PermissionUtils;
import app.util2.ThreadUtils;
import app.util2.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pub.devrel.easypermissions.AppSettingsDialog;

public abstract class ShareHelper {
    /**
     * Called only after a successful share, with the platform it went to.
     */
    interface ShareListener {
        void onShareResult(SHARE_MEDIA share_media);
    }

    /**
     * These package-visible wrappers just pass their arguments to the private implementations
     * below.
     */
    static void shareImage(SHARE_MEDIA share_media, Activity activity, Bitmap image, ShareListener listener) {
        shareImageDirect(share_media, activity, image, listener);
    }

    static void shareWebLink(SHARE_MEDIA share_media, Activity activity,
                             String title, String desc, String url, Bitmap image, ShareListener listener) {
        shareWebPage(share_media, activity, title, desc, url, image, listener);
    }

    static void shareWithBoard(Activity activity, String title, String desc, Bitmap image, String qqWxUrl, String facebookUrl, ShareListener listener) {
        shareWithBoardDialog(activity, title, desc, image, qqWxUrl, facebookUrl, listener);
    }

    private static void shareImageDirect(SHARE_MEDIA share_media, Activity activity,
                                         Bitmap image, ShareListener listener) {
        UMImage umImage = new UMImage(activity, image);
        // PNG keeps the screenshot or icon lossless when the SDK encodes the image.
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(share_media);

        shareAction.withMedia(umImage);

        shareWithCallback(shareAction, activity, listener);
    }

    private static void shareWebPage(SHARE_MEDIA share_media, Activity activity,
                                     String title, String desc, String url, Bitmap image, ShareListener listener) {
        UMImage umImage = new UMImage(activity, image);
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(share_media);

        // SINA gets the link inline in the text plus the image, so title T, desc D and url U give
        // "T\nD U". Other platforms get a web card with title, thumbnail and description.
        if (share_media == SHARE_MEDIA.SINA) {
            String text = title + "\n" + desc + " " + url;
            shareAction.withText(text);
            shareAction.withMedia(umImage);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(umImage);
            web.setDescription(desc);
            shareAction.withMedia(web);
        }

        shareWithCallback(shareAction, activity, listener);
    }

    private static void shareWithCallback(ShareAction action, final Activity activity, final ShareListener listener) {
        // Only onResult notifies the listener. Errors and cancels just show a toast and write a
        // log entry.
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                DebugLog.logInfo("Share Succeed!");
                ToastUtils.show(activity.getString(R.string.venus_ShareSucceed_hint));
                if (listener != null) {
                    listener.onShareResult(share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.show(activity.getString(R.string.venus_ShareFailed_hint));
                DebugLog.logInfo("Share Failed!:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.show(activity.getString(R.string.venus_ShareCanceled_hint));
                DebugLog.logInfo("Share Canceled!");
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                DebugLog.logInfo("Share starting..");
            }
        }).share();
    }

    public static void handleActivityResult(Activity activity, int requestCode,
                                            int resultCode, Intent data) {
        // Both SDKs receive the result, since the share board may have launched either one.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        FacebookShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts a successful app share toward rewards. Members get nothing here. For others, a loaded
     * rewarded video lets a WordPronShareApp reward be added, with a toast showing the granted and
     * remaining counts; if no ad is loaded, only an ad load is started.
     */
    public static void onShareAppSucceeded(Activity activity, SHARE_MEDIA share_media) {
        AnalyticsUtils.logEvent("ShareAppSucceed");

        LimitChecker.Companion checker = LimitChecker.Companion;

        if (!checker.getInstance().isMember()) {
            if (RewardedVideoAdManager.getInstance().isLoaded()) {
                RewardCounter.Companion rewardCounter = RewardCounter.Companion;
                RewardCounter counter = rewardCounter.getInstance();
                RewardCounter.RewardType rewardType = RewardCounter.RewardType.WordPronShareApp;
                // When addReward returns false, no reward was granted, so there is no toast and no
                // step refresh.
                if (counter.addReward(rewardType, null, true)) {
                    int rewardCounts = rewardType.getRewardCount();
                    int remainCounts = checker.getInstance().getRemainingCount();

                    // For example, a reward count of 3 and 10 remaining fill the two format
                    // arguments of adreward_counts in that order.
                    String message = activity.getResources().getString(
                            R.string.adreward_counts, rewardCounts, remainCounts);
                    ToastUtils.show(message);

                    rewardCounter.getInstance().refreshRewardSteps(rewardType);
                }
            } else {
                RewardAdManager.getInstance().loadAds(null);
            }
        }
    }

    public static void shareAppWithResult(Activity activity, String qqWxUrl, String facebookUrl){
        // Turns on the share edit activity option in the SDK config applied to this activity.
        UMShareConfig config = new UMShareConfig();
        config.isOpenShareEditActivity(true);
        UMShareAPI.get(activity).setShareConfig(config);

        // The current screen is shared as an image. With no URLs, the board uses sharePhoto for
        // Facebook and shareImage for the other platforms.
        Bitmap image = ImageUtils.captureScreenshot(activity);
        activity.getString(R.string.android_google_play_url);
        // On this path a success is only logged for analytics; no reward is granted.
        shareWithBoardDialog(activity, null, null, image, null, null, new ShareListener() {
            @Override
            public void onShareResult(SHARE_MEDIA share_media) {
                AnalyticsUtils.logEvent("ShareResultSucceed");
            }
        });
    }

    public static void shareAppLink(Activity activity){

        UMShareConfig config = new UMShareConfig();
        config.isOpenShareEditActivity(true);
        UMShareAPI.get(activity).setShareConfig(config);

        // Server config chooses which instruction to read, and that instruction's link, if any,
        // overrides both default URLs.
        int idxInInstruction = AppCfgManager.Companion.getInstance().getShareAppLinkIndex();
        DebugLog.logInfo("Android_ShareAppLink_idx_in_Instruction = " + idxInInstruction);

        String title = activity.getString(R.string.share_title);
        String desc = activity.getString(R.string.app_description);
        Bitmap image = BitmapFactory.decodeResource(
                activity.getResources(), R.mipmap.ic_launcher);
        String qqWxUrl = activity.getString(R.string.android_google_play_url);
        String facebookUrl = activity.getString(R.string.facebook_share_url);

        // The lookup calls the handler back with the instruction, which may be null, and the
        // handler then posts the board to the UI thread.
        InstructionCache.Companion.getInstance().getInstructionByIdx(idxInInstruction,
                new InstructionShareHandler(qqWxUrl,facebookUrl, activity, title, desc, image));

    }
    /**
     * Kotlin Function1 adapter that carries the share arguments across the asynchronous
     * instruction lookup.
     */
    static class InstructionShareHandler implements Function1 {
        private final String qqWxUrl;
        private final String facebookUrl;
        private final Activity activity;
        private final String title;
        private final String desc;
        private final Bitmap image;

        InstructionShareHandler(String qqWxUrl, String facebookUrl, Activity activity, String title, String desc, Bitmap image) {
            this.qqWxUrl = qqWxUrl;
            this.facebookUrl = facebookUrl;
            this.activity = activity;
            this.title = title;
            this.desc = desc;
            this.image = image;
        }

        public Unit handleInstruction(Instruction instruction) {
            String finalQqWxUrl = qqWxUrl;
            String finalFacebookUrl = facebookUrl;
            // A null instruction or an empty link keeps the store and Facebook URLs; otherwise the
            // single link replaces both.
            if (instruction != null && instruction.getLink() != null && instruction.getLink().length() > 0) {
                finalQqWxUrl = instruction.getLink();
                finalFacebookUrl = instruction.getLink();
            }

            // Posting to the UI thread lets the board's dialog open no matter which thread
            // delivered the callback.
            activity.runOnUiThread(new ShareRunnable(this, finalQqWxUrl, finalFacebookUrl));

            // Returns Unit whether or not a link was found.
            return Unit.INSTANCE;
        }

        @Override
        public Object invoke(Object o) {
            // Unchecked cast, so the argument must be an Instruction or null.
            return handleInstruction((Instruction) o);
        }

        /**
         * Opens the board with the resolved URLs and with the handler's activity, title,
         * description and image.
         */
        static class ShareRunnable implements Runnable {

            private final InstructionShareHandler handler;
            private final String finalQqWxUrl;
            private final String finalFacebookUrl;

            ShareRunnable(InstructionShareHandler handler, String url, String finalfacebookUrl) {
                this.handler = handler;
                this.finalQqWxUrl = url;
                this.finalFacebookUrl = finalfacebookUrl;
            }

            @Override
            public void run() {
                shareWithBoard(this.handler.activity, handler.title, handler.desc, handler.image, this.finalQqWxUrl, this.finalFacebookUrl, new ShareResultCallback(this));
            }

            /**
             * Passes a successful share on to onShareAppSucceeded with the handler's activity.
             */
            static class ShareResultCallback implements ShareHelper.ShareListener {

                private final ShareRunnable runnable;

                ShareResultCallback(ShareRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onShareResult(SHARE_MEDIA share_media) {
                    ShareHelper.onShareAppSucceeded(runnable.handler.activity, share_media);
                }
            }
        }
    }

    /**
     * Opens a board listing QQ, QZone, WeChat, WeChat Moments and Facebook, and the click handler
     * chooses the share path for each platform.
     */
    private static void shareWithBoardDialog(final Activity activity, String title, String desc, Bitmap image, final String qqWxUrl, final String facebookUrl, final ShareListener shareListener) {
        final ShareAction shareAction = new ShareAction(activity);
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);

      shareAction.setShareboardclickCallback(new ShareBoardlistener() {
          @Override
          public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

              // Facebook bypasses ShareAction and uses FacebookShareManager. When qqWxUrl is set
              // it makes a link share sending facebookUrl, and shareLink falls back to the app URL
              // if that is null; otherwise it makes a photo share of the image.
              if (share_media == SHARE_MEDIA.FACEBOOK) {
                  if (qqWxUrl != null) {
                      FacebookShareManager.getInstance().shareLink(activity, facebookUrl, new FacebookShareManager.FacebookShareCallback() {
                          @Override
                          public void onSuccess() {
                              if (shareListener != null) {
                                  shareListener.onShareResult(SHARE_MEDIA.FACEBOOK);
                              }
                          }

                          // On this path, cancel and error reach no listener; FacebookShareManager
                          // already shows their toasts.
                          @Override
                          public void onCancel() {

                          }

                          @Override
                          public void onError(Throwable th) {

                          }
                      });
                  } else {
                      FacebookShareManager.getInstance().sharePhoto(activity, image, new FacebookShareManager.FacebookShareCallback() {
                          @Override
                          public void onSuccess() {
                              if (shareListener != null) {
                                  shareListener.onShareResult(SHARE_MEDIA.FACEBOOK);
                              }
                          }

                          @Override
                          public void onCancel() {
                          }

                          @Override
                          public void onError(Throwable th) {

                          }
                      });
                  }
                  // The board is closed here because this branch shares outside shareAction.
                  shareAction.close();
              } else {
                  UMShareAPI.get(activity);
                  // Platforms whose app is not installed are skipped without any message.
                  if (UMShareAPI.get(activity).isInstall(activity, share_media)) {
                      // QQ and QZone need storage permission here. Without it, a toast explains
                      // why, the app settings screen opens shortly after, and nothing is shared.
                      if ((share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) && !PermissionUtils.hasStoragePermissions()) {
                          ToastUtils.showInActivity(R.string.venus_share_storage_permission_lack_hint, activity);
                          ThreadUtils.runDelayed(1, new Runnable() {
                              @Override
                              public void run() {
                                  new AppSettingsDialog.Builder(activity).build().show();
                              }
                          });
                          return;
                      }
                    // The threshold is 124 * 1024 = 126,976 bytes of pixel data. A 1080x1920
                    // ARGB_8888 screenshot holds 8,294,400 bytes and is shrunk, while QQ shares
                    // and image-only shares keep the original.
                    Bitmap sharedImage = image;
                    // Shrink large images before sharing a link to WeChat
                    if ((share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE)
                            && qqWxUrl != null && sharedImage.getByteCount() > 124 * 1024) {
                        // The file name is fixed, so each shrink overwrites the previous cached
                        // copy.
                        String imageFilePath = activity.getCacheDir() + "/share_test_image.jpg";
                        ImageUtils.saveBitmap(image, imageFilePath);
                        sharedImage = BitmapFileUtils.loadScaledBitmap(imageFilePath, 400, 0);
                    }
                      // A QQ/WeChat URL selects a web-link share; without one, only the image is
                      // shared.
                      if (qqWxUrl != null) {
                          shareWebLink(share_media, activity, title, desc, qqWxUrl, sharedImage, shareListener);
                      } else {
                          shareImage(share_media, activity, sharedImage, shareListener);
                      }
                  }
              }
          }
      });
        shareAction.open();
    }
}
