package word;

import android.media.MediaPlayer;

import app.audio.AudioPlayback;
import app.card.CardTypes;
import app.model.sound.Language;
import app.model.sound.SoundData;
import app.sound3.SoundManager;
import app.sound3.SoundUtilsKt;
import com.ou.wordtree.common.TEApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the base dictionary (Word table of BaseDict.sqlite): item0 id, item1 headword,
 * item2 US phonetic, item3 UK phonetic, item4..item6 up to three meanings, each "pos. meaning"
 * ("n. 苹果；苹果树"). BaseWordManager fills it through the one-letter setters, in column order.
 */
public class Word {
    private int wordId = -1;
    private String title;
    private String phoneticUs;
    private String phoneticUk;
    private final String[] meanings = new String[3];

    /** One meaning of the entry: its part of speech ("n.", may be empty) and its text. */
    public static class Entry {
        public final String speech;
        public final String meaning;

        Entry(String speech, String meaning) {
            this.speech = speech;
            this.meaning = meaning;
        }

        public String getSpeech() { return speech; }
        public String getMeaning() { return meaning; }
    }

    public void k(int id) { wordId = id; }
    public void q(String s) { title = s; }
    public void l(String s) { phoneticUs = s; }
    public void m(String s) { phoneticUk = s; }
    public void n(String s) { meanings[0] = s; }
    public void o(String s) { meanings[1] = s; }
    public void p(String s) { meanings[2] = s; }

    private SoundPlayer soundPlayer;

    /** The headword's stored sound (title + "_ti_u" in the sound store), fetched or made on first ask. */
    public class SoundPlayer {
        private MediaPlayer player;

        /** True when the sound is stored; otherwise starts its download (or generation) and says false. */
        public boolean isReady() {
            return SoundUtilsKt.hasSound(SoundUtilsKt.toStoredTitle(title), true, true);
        }

        public void play() {
            SoundData sound = SoundManager.Companion.getInstance().loadSound(Language.en_us, SoundUtilsKt.toStoredTitle(title), false);
            if (sound == null) return;
            stop();
            player = AudioPlayback.createPlayerFromBytes(wordId, CardTypes.CardSection.title, sound.getData(), TEApplication.appContext);
            if (player != null) player.start();
        }

        void stop() {
            if (player != null) player.release();
            player = null;
        }
    }

    public SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) soundPlayer = new SoundPlayer();
        return soundPlayer;
    }

    public void release() {
        if (soundPlayer != null) soundPlayer.stop();
    }

    public String getTitleEn() { return title; }

    /** The meanings, one a line. */
    public String getDetail() {
        StringBuilder sb = new StringBuilder();
        for (String m : meanings) {
            if (m == null || m.isEmpty()) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(m);
        }
        return sb.toString();
    }

    public int getWordId() { return wordId; }
    public String getTitle() { return title; }
    public String getPhoneticUs() { return phoneticUs; }
    public String getPhoneticUk() { return phoneticUk; }

    /** The meanings present, in order; "n. 苹果" gives speech "n." and meaning "苹果". */
    public List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        for (String m : meanings) {
            if (m == null || m.isEmpty()) continue;
            int space = m.indexOf(' ');
            if (space > 0 && m.charAt(space - 1) == '.') {
                entries.add(new Entry(m.substring(0, space), m.substring(space + 1).trim()));
            } else {
                entries.add(new Entry("", m));
            }
        }
        return entries;
    }
}
