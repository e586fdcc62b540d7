/*
 * Merges several child adapters into one sectioned list, where each section added by addSection or
 * addSectionWithTag gives one header row followed by all of its adapter's rows, in the order
 * added. getItem, getItemViewType and getView walk the sections the same way: a relative position
 * of 0 is the header, and otherwise the section's size is subtracted until the position falls
 * inside one. View type 0 marks headers, and each section's own types are shifted past those of
 * earlier sections so their ranges never overlap. Subclasses draw headers through
 * createHeaderView.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeAdapter extends BaseAdapter
{
        /**
         * Type number used for header rows; isEnabled compares against it, so header rows report
         * as disabled.
         */
        private static int headerViewType = 0;

        private List sections = new ArrayList();

        public CompositeAdapter()
        {
        }

        public void addSection(String title, Adapter adapter)
        {
            sections.add(new Section(title, adapter));
        }

        public void addSectionWithTag(String title, Adapter adapter, Object tag)
        {
            sections.add(new Section(title, adapter, tag));
        }

        public int getCount()
        {
            int total = 0;
            Section section;
            // Each section adds its adapter's count plus one for its header, so sections of 2 and
            // 3 items give 3 + 4 = 7 rows.
            for(Iterator iterator = sections.iterator(); iterator.hasNext(); total += section.adapter.getCount() + 1)
                section = (Section)iterator.next();

            return total;
        }

        protected abstract View createHeaderView(String s, int i, Object obj, View view, ViewGroup viewgroup);

        public boolean isEnabled(int position)
        {
            return getItemViewType(position) != headerViewType;
        }

        public Object getItem(int position)
        {
            Section section;
            for(Iterator iterator = sections.iterator(); iterator.hasNext();)
            {
                section = (Section)iterator.next();
                // Position 0 relative to the current section is its header, so the Section object
                // itself is returned, not a child item.
                if(position == 0)
                    return section;
                int size = section.adapter.getCount() + 1;
                if(position < size)
                    return section.adapter.getItem(position - 1);
                // With sections of 2 and 3 items, position 4 is past the first section's 3 rows,
                // becomes 1, and so maps to item 0 of the second section.
                position -= size;
            }

            return null;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public int getItemViewType(int position)
        {
            // Child types start at 1, and after each section the base grows by that section's type
            // count, so if the first adapter has 2 types the second section's types start at 3.
            int type = headerViewType + 1;
            Section section;
            for(Iterator iterator = sections.iterator(); iterator.hasNext();)
            {
                section = (Section)iterator.next();
                if(position == 0)
                    return headerViewType;
                int size = section.adapter.getCount() + 1;
                if(position < size)
                    return type + section.adapter.getItemViewType(position - 1);
                position -= size;
                type += section.adapter.getViewTypeCount();
            }

            // A position past every section gives -1.
            return -1;
        }

        public android.view.View getView(int position, View convertView, ViewGroup parent)
        {
            int sectionnum = 0;
            Section section;
            for(Iterator iterator = sections.iterator(); iterator.hasNext();)
            {
                section = (Section)iterator.next();
                if(position == 0)
                    return createHeaderView(section.title, sectionnum, section.tag, convertView, parent);
                int size = section.adapter.getCount() + 1;
                if(position < size)
                    return section.adapter.getView(position - 1, convertView, parent);
                position -= size;
                sectionnum++;
            }

            return null;
        }

        public int getViewTypeCount()
        {
            // Starts at 1 for the header type, matching the base of 1 that getItemViewType adds to
            // child types.
            int total = 1;
            Section section;
            for(Iterator iterator = sections.iterator(); iterator.hasNext(); total += section.adapter.getViewTypeCount())
                section = (Section)iterator.next();

            return total;
        }

    public class Section {
        Object tag;
        Adapter adapter;
        String title;

        Section(String title, Adapter adapter)
        {
            super();
            this.title = title;
            this.adapter = adapter;
        }

        Section(String title, Adapter adapter, Object tag)
        {
            super();
            this.title = title;
            this.adapter = adapter;
            this.tag = tag;
        }
    }
}
