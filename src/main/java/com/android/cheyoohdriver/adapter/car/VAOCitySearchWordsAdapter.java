/*
 * Supplies a list or drop-down with CityRule names and narrows them as the user types. The
 * constructor keeps two lists: mOriginalValues is the fixed source that every filter pass reads,
 * and mObjects is what getCount, getItem and the row views show. getFilter hands out one lazily
 * made CitySearchWordsFilter. Its performFiltering builds a new list on the Filter worker thread,
 * and publishResults then swaps that list into mObjects on the UI thread and notifies the attached
 * view.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.cheyoohdriver.model.CityRule;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

public class VAOCitySearchWordsAdapter extends BaseAdapter implements Filterable {

    private CitySearchWordsFilter mFilter;
    private ArrayList<CityRule> mObjects;
    private final Object mLock = new Object();
    private ArrayList<CityRule> mOriginalValues;
    private LayoutInflater mInflater;

    public VAOCitySearchWordsAdapter(Context context, ArrayList<CityRule> wordsList) {
        // Both lists are copies, so later changes to the caller's wordsList do not show here, and
        // filtering can replace mObjects without touching mOriginalValues.
        mOriginalValues = new ArrayList<CityRule>(wordsList);
        mObjects = new ArrayList<CityRule>(wordsList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the list currently shown: the full copy at first, then whatever the last
     * publishResults stored.
     */
    public ArrayList<CityRule> getObjects() {
        return mObjects;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers receive the entry's name text rather than the CityRule itself.
        return mObjects.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * When the list recycles a row, the existing ViewHolder from the view's tag is reused, so
     * findViewById runs once per inflated row. The text is set on every call because a recycled
     * view may still show another position's name.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view =  mInflater.inflate(R.layout.city_search_list_item, null);
            holder = new ViewHolder();
            holder.mName = (TextView) view.findViewById(R.id.city_seach_name);
            view.setTag(holder);
        }else {
            view=convertView;
            holder=(ViewHolder) view.getTag();
        }
        holder.mName.setText(mObjects.get(position).getName());
        return view;
    }

    /**
     * Caches the row's name TextView in the view tag.
     */
    static class ViewHolder {
        TextView mName;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * Drop-down rows use the same layout and binding as normal rows.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * Made on first request and reused afterwards, so every filter call goes through the same
     * instance.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new CitySearchWordsFilter();
        }
        return mFilter;
    }

    private class CitySearchWordsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    // The copy is built under mLock, so the list later stored in mObjects is never
                    // the mOriginalValues object itself.
                    ArrayList<CityRule> list = new ArrayList<CityRule>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<CityRule> values = mOriginalValues;

                final int count = values.size();
                final ArrayList<CityRule> newValues = new ArrayList<CityRule>(count);

                CityRule value;
                String valueText;
                String pinYinText;
                boolean hasAdd = false;
                for (int i = 0; i < count; i++) {
                    value = values.get(i);
                    // Entries with a null or blank py text are skipped entirely, even when their
                    // name would match.
                    if (null != value.getPy() && !value.getPy().trim().equals("")) {
                        valueText = value.getName().toLowerCase();
                        pinYinText = value.getPy().toLowerCase();

                        // hasAdd records whether the name-word pass added this entry; the py-word
                        // pass runs only when it did not.
                        hasAdd = false;
                        if (valueText.startsWith(prefixString) || pinYinText.startsWith(prefixString)) {
                            // Only type 1 entries are admitted. Entries of other types can match
                            // but are dropped.
                            if (value.getType() == 1) {
                                boolean isNotAdd = true;
                                // Linear scan by name, so an entry whose name is already in the
                                // result is never added twice and the first such entry wins.
                                for (CityRule c : newValues) {
                                    if (c.getName().equals(value.getName())) {
                                        isNotAdd = false;
                                        break;
                                    }
                                }
                                if (isNotAdd) {
                                    newValues.add(value);
                                }
                            }
                        } else {
                            // Word-level fallback: e.g. a name split on spaces into "new" and
                            // "york" lets either word match the prefix.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    if (value.getType() == 1) {
                                        boolean isNotAdd = true;
                                        for (CityRule c : newValues) {
                                            if (c.getName().equals(value.getName())) {
                                                isNotAdd = false;
                                                break;
                                            }
                                        }
                                        if (isNotAdd) {
                                            newValues.add(value);
                                            hasAdd = true;
                                        }
                                        // One matching word is enough, so the rest of the name's
                                        // words are not examined.
                                        break;
                                    }
                                }
                            }

                            // Repeats the word test on the py text, with the same type and
                            // duplicate checks.
                            if (!hasAdd) {
                                final String[] pinYinWords = pinYinText.split(" ");
                                final int pyWordCount = pinYinWords.length;
                                for (int j = 0; j < pyWordCount; j++) {
                                    if (pinYinWords[j].startsWith(prefixString)) {
                                        if (value.getType() == 1) {
                                            boolean isNotAdd = true;
                                            for (CityRule c : newValues) {
                                                if (c.getName().equals(value.getName())) {
                                                    isNotAdd = false;
                                                    break;
                                                }
                                            }
                                            if (isNotAdd) {
                                                newValues.add(value);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // A non-zero count tells the view to redraw from the new mObjects. Zero invalidates
            // the data set, so the attached view treats its data as no longer valid.
            mObjects = (ArrayList<CityRule>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
