/*
 * Builds the whole sheet view in one pass: the layout, then the title, then one name and value row
 * for each visible field that has a value. Only then are the content set and the dialog shown.
 */
package worddetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ou.wordtree.R;

import app.quiz.result.WordDetail;
import wordfield.WordField;

/**
 * Bottom sheet listing every field of a word's dictionary detail that the user may see
 * (WordField.visibleFields), each under its name; empty fields are left out.
 */
public final class WordDetailSheet {
    private WordDetailSheet() {
    }

    public static void show(Activity activity, WordDetail detail) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // There is no parent yet; the dialog attaches this view through setContentView() below.
        View view = inflater.inflate(R.layout.sheet_word_detail, null);
        ((TextView) view.findViewById(R.id.detail_sheet_title)).setText(detail.getTitleEn());
        LinearLayout fields = view.findViewById(R.id.detail_sheet_fields);
        for (WordField field : WordField.Companion.getVisibleFields()) {
            String value = detail.getFieldValue(field);
            // A value made only of whitespace is skipped, just like a null or empty one.
            if (value == null || value.trim().isEmpty()) {
                continue;
            }
            // Inflating against fields without attaching gives the row that container's layout
            // params; addView() attaches it below.
            View row = inflater.inflate(R.layout.sheet_word_detail_row, fields, false);
            ((TextView) row.findViewById(R.id.detail_field_name)).setText(field.getDisplayName());
            ((TextView) row.findViewById(R.id.detail_field_value)).setText(value);
            fields.addView(row);
        }
        dialog.setContentView(view);
        dialog.show();
    }
}
