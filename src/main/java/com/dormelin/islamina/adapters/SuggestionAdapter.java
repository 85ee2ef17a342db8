package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormelin.islamina.R;

import java.util.List;

/**
 * Drop-down suggestions of an AutoCompleteTextView, one item a row (shown by label()). The list
 * already holds the database's matches, so the filter passes every item through, and getItem
 * gives the item back to the item-click listener.
 */
public abstract class SuggestionAdapter<T> extends ArrayAdapter<T> {
    Context context;
    int layoutResourceId;
    List<T> data;
    Typeface typeface;

    SuggestionAdapter(Context context, int layoutResourceId, List<T> data, Typeface typeface) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.typeface = typeface;
    }

    /** The text a row shows and the text a picked row puts in the field. */
    abstract String label(T item);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        TextView tvSuggest = (TextView) convertView.findViewById(R.id.s5_tvSuggest);
        tvSuggest.setTypeface(typeface);
        tvSuggest.setText(label(data.get(position)));
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.values = data;
            results.count = data.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

        @Override
        @SuppressWarnings("unchecked")
        public CharSequence convertResultToString(Object resultValue) {
            return label((T) resultValue);
        }
    };
}
