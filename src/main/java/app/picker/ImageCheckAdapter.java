/*
 * Shows a list of strings, each row with a star icon chosen by its position and an optional check
 * mark. When a list of Boolean states is set, each row's text colour, check mark visibility,
 * focusability and enabled state follow its entry.
 */
package app.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ou.android.common.TemplateAdapter;
import com.ou.wordtree.R;
import com.ou.wordtree.util.AppUtility;

import java.util.List;

public class ImageCheckAdapter extends TemplateAdapter
{
    /**
     * Parallel to the items: entry n must be a Boolean for row n, and the list needs at least as
     * many entries as there are rows.
     */
    private List checkedStates;

    public ImageCheckAdapter(Context context, int layoutId, String[] objects)
    {
        super(context, layoutId, objects);
    }

    /**
     * The list is kept as given, not copied, and takes effect as rows are next drawn.
     */
    public void setCheckedStates(List checkedStates)
    {
        this.checkedStates = checkedStates;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The row from the parent adapter must contain textView1, imageView1 and checkView1.
        View parentView = super.getView(position, convertView, parent);
        TextView textView = (TextView)parentView.findViewById(R.id.textView1);
        ImageView imageView = (ImageView)parentView.findViewById(R.id.imageView1);
        ImageView checkView = (ImageView)parentView.findViewById(R.id.checkView1);
        textView.setText((CharSequence)getItem(position));
        // The star icon array is indexed by row position, so it needs at least as many entries as
        // there are rows.
        imageView.setImageResource(AppUtility.getStarIcons(getContext())[position]);
        if(checkedStates != null)
        {
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), ((Boolean)checkedStates.get(position)).booleanValue() ? R.color.ou_black : R.color.ou_gray));
            checkView.setVisibility(((Boolean)checkedStates.get(position)).booleanValue() ? View.VISIBLE : View.INVISIBLE);
            // Checked rows are enabled but not focusable; unchecked rows are focusable but
            // disabled.
            parentView.setFocusable(!((Boolean)checkedStates.get(position)).booleanValue());
            parentView.setEnabled(((Boolean)checkedStates.get(position)).booleanValue());
        }
        return parentView;
    }
}
