package wordinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ou.wordtree.R;

/**
 * Bottom sheet about the current word: the word, whether it is learned and which kind of book it
 * comes from, with a button that shares the word through the system share sheet.
 */
public final class WordInfoSheet {
    private WordInfoSheet() {
    }

    public static void show(final Activity activity, final String word, boolean isUserBook, boolean isPassed) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.sheet_word_info, null);
        ((TextView) view.findViewById(R.id.info_word)).setText(word);
        ((TextView) view.findViewById(R.id.info_status)).setText(
                isPassed ? R.string.word_info_passed : R.string.word_info_not_passed);
        ((TextView) view.findViewById(R.id.info_source)).setText(
                isUserBook ? R.string.word_info_user_book : R.string.word_info_app_book);
        view.findViewById(R.id.info_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, word);
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.word_info_share)));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
