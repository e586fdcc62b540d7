package app.format;

/** Separators for joining display parts. */
public class ListSeparators {
    /** Each part on its own line (the meanings of a word). */
    public static final String DEFAULT = "\n";
}
