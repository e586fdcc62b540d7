package com.ou.wordtree.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short effect sounds of the quiz screens: 1 correct answer, 2 wrong answer, 3 countdown tick,
 * 4 test finished. They play only while the "sound effect" setting is on.
 */
public class SoundPlayer {
    private static ToneGenerator sharedTones;
    private final ToneGenerator tones;

    public SoundPlayer(Context context) {
        synchronized (SoundPlayer.class) {
            if (sharedTones == null) {
                try {
                    sharedTones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                } catch (RuntimeException e) {
                    sharedTones = null; // no audio output available
                }
            }
            tones = sharedTones;
        }
    }

    public void playSoundIfEnabled(int sound) {
        if (tones == null || !SettingManager.getInstance().getSoundEffect()) {
            return;
        }
        switch (sound) {
            case 1:
                tones.startTone(ToneGenerator.TONE_PROP_ACK, 150);
                break;
            case 2:
                tones.startTone(ToneGenerator.TONE_PROP_NACK, 300);
                break;
            case 3:
                tones.startTone(ToneGenerator.TONE_PROP_BEEP, 80);
                break;
            case 4:
                tones.startTone(ToneGenerator.TONE_CDMA_CONFIRM, 400);
                break;
        }
    }
}
