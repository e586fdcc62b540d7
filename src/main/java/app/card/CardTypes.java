package app.card;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sections of a word card that can be spoken, and the local sound cache of a card's sections.
 * A section's sound is kept in the cache folder as "No_&lt;id&gt;_&lt;col&gt;.mp3", the name
 * AudioPlayback uses for it.
 */
public class CardTypes {

    public enum CardSection {
        title("title"), ex0("ex0"), ex1("ex1"), ex2("ex2");

        private final String colName;

        CardSection(String colName) {
            this.colName = colName;
        }

        public String getColName() {
            return colName;
        }
    }

    /** A cached sound of one card section. */
    public static class SoundData {
        private final byte[] data;

        public SoundData(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    private final Context context;

    public CardTypes(Context context) {
        this.context = context;
    }

    /** The cached sound of the card's section, or null when none is stored. */
    public SoundData getSoundData(int cardId, CardSection section) {
        File file = new File(context.getCacheDir(),
                String.format("No_%s_%s.mp3", cardId, section.getColName()));
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) break;
                off += n;
            }
            return new SoundData(bytes);
        } catch (IOException e) {
            return null;
        }
    }
}
