/*
 * Feeds city suggestions to an AutoCompleteTextView. It keeps a fixed copy of the cities and a
 * separate list of the entries currently shown. Its filter rebuilds the shown list from that copy
 * by matching the typed prefix, and publishResults swaps the result in. getObjects exposes the
 * shown list so that a click position can be mapped back to its CityRule.
 */
package com.android.cheyoohdriver.adapter;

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

public class CitySearchWordsAdapter extends BaseAdapter implements Filterable {

    /**
     * Copied once in the constructor, so changes the caller later makes to its own list never
     * reach the filter.
     */
    private ArrayList<CityRule> mOriginalValues;
    private ArrayList<CityRule> mObjects;
    private LayoutInflater mInflater;

    /**
     * Guards only the copy made for an empty prefix; the non-empty branch reads mOriginalValues
     * without it.
     */
    private final Object mLock = new Object();
    private CitySearchWordsFilter mFilter;

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_NORMAL = 1;

    public CitySearchWordsAdapter(Context context, ArrayList<CityRule> list) {
        mOriginalValues = new ArrayList<CityRule>(list);
        mObjects = new ArrayList<CityRule>(list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the items currently shown, after filtering.
     *
     * @return The filtered list of cities.
     */
    public ArrayList<CityRule> getObjects() {
        return mObjects;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        return mObjects.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        // Returns the name rather than the CityRule; AutoCompleteTextView converts the clicked
        // item with toString, so the city name is what gets written into the field.
        return mObjects.get(position).getName();
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView mName;
    }

    /**
     * Recycles convertView through the ViewHolder; getView and getDropDownView share this path, so
     * the list and the dropdown rows look the same.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_city_search_list, null);
            holder = new ViewHolder();
            holder.mName = (TextView) view.findViewById(R.id.city_seach_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.mName.setText(mObjects.get(position).getName());
        return view;
    }

    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * {@inheritDoc}
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * {@inheritDoc}
     */
    public Filter getFilter() {
        // Created lazily and then reused, so every call returns the same filter.
        if (mFilter == null) {
            mFilter = new CitySearchWordsFilter();
        }
        return mFilter;
    }

    /**
     * <p>
     * An array filter constrains the content of the array adapter with a prefix. Each item that
     * does not start with the supplied prefix is removed from the list.
     * </p>
     */
    private class CitySearchWordsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // An empty prefix restores every original entry, including ones that are not type 1 or
            // have a blank py.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<CityRule> list = new ArrayList<CityRule>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both the prefix and the candidate texts are lower-cased, so matching ignores
                // case.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<CityRule> values = mOriginalValues;
                final int count = values.size();
                ArrayList<CityRule> newValues = new ArrayList<CityRule>(count);
                for (int i = 0; i < count; i++) {
                    CityRule value = values.get(i);
                    // Entries with a null or blank py are skipped entirely, even when their name
                    // would match.
                    if (value.getPy() != null && !value.getPy().trim().equals("")) {
                        String valueText = value.getName().toLowerCase();
                        String py = value.getPy().toLowerCase();
                        // Whole-string prefix match first: for example "bei" matches py "beijing".
                        // Only type 1 entries are added, and the first entry with a given name
                        // wins over later duplicates.
                        if (valueText.startsWith(prefixString) || py.startsWith(prefixString)) {
                            if (value.getType() == 1) {
                                boolean isAdd = true;
                                for (CityRule c : newValues) {
                                    // 去除重复数据
                                    if (c.getName().equals(value.getName())) {
                                        isAdd = false;
                                        break;
                                    }
                                }
                                if (isAdd)
                                    newValues.add(value);
                            }

                        } else {
                            // Falls back to matching the start of any space-separated word of the
                            // name; for example, prefix "fr" matches "san francisco" through its
                            // second word.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;
                            boolean isAdd = false;
                            // Start at index 0, in case valueText starts with
                            // space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString) && value.getType() == 1) {
                                    boolean isNotRepeat = true;
                                    for (CityRule c : newValues) {
                                        // 去除重复数据
                                        if (c.getName().equals(value.getName())) {
                                            isNotRepeat = false;
                                            break;
                                        }
                                    }
                                    if (isNotRepeat) {
                                        isAdd = true;
                                        newValues.add(value);

                                    }
                                    // Stops at the first matching word, whether the entry was
                                    // added or rejected as a duplicate.
                                    break;
                                }
                            }

                            // Tries the py words only if no name word led to an add; a duplicate
                            // is rejected again by the same name check.
                            if (!isAdd) {
                                final String[] pywords = py.split(" ");
                                final int pywordCount = pywords.length;
                                // Start at index 0, in case valueText starts
                                // with space(s)
                                for (int k = 0; k < pywordCount; k++) {
                                    if (pywords[k].startsWith(prefixString) && value.getType() == 1) {
                                        boolean isNotRepeat = true;
                                        for (CityRule c : newValues) {
                                            // 去除重复数据
                                            if (c.getName().equals(value.getName())) {
                                                isNotRepeat = false;
                                                break;
                                            }
                                        }
                                        if (isNotRepeat) {
                                            newValues.add(value);

                                        }
                                        break;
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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // noinspection unchecked
            mObjects = (ArrayList<CityRule>) results.values;
            // An empty result invalidates the data set so the dropdown closes instead of showing
            // an empty list.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
