/*
 * Turns raw audio bytes into a prepared MediaPlayer by writing them to a cache-directory file and
 * opening that file. It also maps two stored settings to float values, and applies one of them as
 * the playback speed. The temp file's name is built from the card id and the section's column
 * name. deleteTempFile rebuilds that same name, so the two format strings must stay identical.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.ou.android.debug.DebugLog;
import com.ou.wordtree.util.SettingManager;

import app.card.CardTypes;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AudioPlayback {

    /**
     * Setting 1 gives 1.0, 2 gives 2.0, and any other value, including 0 or a negative, gives 0.0.
     */
    public static float getPlaySpeed() {
        int gap = SettingManager.getInstance().getPronGap();
        switch (gap) {
            case 1:
                return 1.0f;
            case 2:
                return 2.0f;
            default:
                return 0.0f;
        }
    }

    /**
     * Returns null for null or empty bytes and after any IOException; otherwise it returns a
     * prepared player that the caller must release.
     */
    public static MediaPlayer createPlayerFromBytes(int id, CardTypes.CardSection section, byte[] audioContent, Context context) {
        if (audioContent == null || audioContent.length == 0) {
            return null;
        }

        MediaPlayer mediaPlayer = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // For id 7 and a section whose getColName returns "front", the file is No_7_front.mp3,
            // so a later call with the same pair replaces it.
            String name = String.format("No_%s_%s", new Object[]{Integer.valueOf(id), section.getColName()});
            File audioFile = new File(context.getCacheDir(), name + ".mp3");
            if (audioFile.exists()) {
                audioFile.delete();
            }
            audioFile.deleteOnExit();

            fos = new FileOutputStream(audioFile);
            fos.write(audioContent);
            // The write stream is closed before the file is reopened for reading, and closing it
            // again in finally does no harm.
            fos.close();

            mediaPlayer = new MediaPlayer();
            fis = new FileInputStream(audioFile);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }

            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer mp) {

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                }

            });

            // prepare() is synchronous, so the player is ready when it returns and the empty
            // listeners above play no part in that.
            mediaPlayer.prepare();
            fis.close();

            return mediaPlayer;
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            // A player created before the failure is released so it holds no native resources, and
            // the method then falls through to return null.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }

        return null;
    }

    /**
     * Must build exactly the name createPlayerFromBytes uses; the delete result is ignored, so the
     * log line appears even when no file existed.
     */
    public static void deleteTempFile(int id, CardTypes.CardSection section, Context context) {
        String filename = String.format("No_%s_%s.mp3", new Object[]{Integer.valueOf(id), section.getColName()});
        new File(context.getCacheDir(), filename).delete();
        DebugLog.logDebug("Deleted temp file: " + filename);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void applySpeedSetting(MediaPlayer mediaPlayer) {
        float value = 1.0f;
        int pronSpeed = SettingManager.getInstance().getPronSpeed();
        // 0 gives 0.8, 2 gives 1.2, and 1 or any other value keeps the default 1.0.
        switch (pronSpeed) {
            case 0:
                value = 0.8f;
                break;
            case 1:
                break;
            case 2:
                value = 1.2f;
                break;
        }

        setPlaybackSpeed(mediaPlayer, value);
    }

    /**
     * Returns false for a null player, or when reading or setting the parameters throws, and logs
     * the message in that case.
     */
    private static boolean setPlaybackSpeed(MediaPlayer mediaPlayer, float value) {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setSpeed(value);
            mediaPlayer.setPlaybackParams(params);
            return true;
        } catch (Exception e) {
            DebugLog.logErrorTag("setPlaySpeed: ", e.getLocalizedMessage());
            return false;
        }
    }

}
