/*
 * Copies plain text to the system clipboard.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Labelled "text"; a null clipboard manager means the copy is silently skipped.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
