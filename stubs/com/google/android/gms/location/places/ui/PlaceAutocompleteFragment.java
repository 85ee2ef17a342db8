// A stand-in for Google Play services' legacy Places PlaceAutocompleteFragment (a framework
// Fragment): a search field (R.id.place_autocomplete_search_input) that never queries a server;
// only whoever holds the listener (a test) picks a place.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormelin.islamina.R;

public class PlaceAutocompleteFragment extends Fragment {

    private CharSequence text;
    private PlaceSelectionListener listener;

    public PlaceAutocompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stubs_place_autocomplete, container, false);
        if (text != null)
            ((EditText) view.findViewById(R.id.place_autocomplete_search_input)).setText(text);
        return view;
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (getView() != null)
            ((EditText) getView().findViewById(R.id.place_autocomplete_search_input)).setText(text);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /** For tests: the listener the screen set. */
    public PlaceSelectionListener getOnPlaceSelectedListener() {
        return listener;
    }
}
