/*
 * Fills the sheet from the arguments alone, with no database access. Only the add-to-e-book button
 * looks anything up, and only once it is tapped. Each button closes the sheet before it starts its
 * action, so the sheet is gone when the chooser or the next screen opens.
 */
package wordinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.WordManager;
import com.ou.wordtree.root.eword.EWordItemPickerActivity;

import app.ebook.EBookSelectNavigator;
import app.quiz.result.StudyItem;

/**
 * Bottom sheet about the current word: the word, whether it is learned and which kind of book it
 * comes from, with buttons that share the word through the system share sheet, save it into one of
 * the user's e-books (EBookSelectActivity) and edit its fields (EWordItemPickerActivity).
 */
public final class WordInfoSheet {
    private WordInfoSheet() {
    }

    /**
     * isPassed only picks the status text. isUserBook picks the source text and is also passed on
     * to the field editor.
     */
    public static void show(final Activity activity, final String word, final boolean isUserBook, boolean isPassed) {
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
                // The plain-text intent carries just the word. createChooser wraps it in the
                // system picker, titled with the share string.
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.word_info_share)));
            }
        });
        view.findViewById(R.id.info_add_to_ebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The word is found by its title. If there is no item, or the item has no detail,
                // the tap only closes the sheet.
                StudyItem item = WordManager.getInstance().findWordByTitle(word);
                if (item != null && item.getWordDetail() != null) {
                    EBookSelectNavigator.start(activity, item.getWordDetail());
                }
            }
        });
        view.findViewById(R.id.info_edit_fields).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The editor receives the title and the isUserBook flag, under its own extra keys.
                activity.startActivity(new Intent(activity, EWordItemPickerActivity.class)
                        .putExtra(EWordItemPickerActivity.EXTRA_TITLE_EN, word)
                        .putExtra(EWordItemPickerActivity.EXTRA_IS_EBOOK, isUserBook));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
