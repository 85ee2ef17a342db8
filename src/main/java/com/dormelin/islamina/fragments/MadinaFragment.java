/*
 * Inflates activity_madina and fills its WebView with one inline HTML string. The WebView is drawn
 * on a transparent background, and long presses are consumed so no text selection or context menu
 * starts. Nothing is fetched or changed after the page is loaded.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;

/**
 * The English Madina visit guide, the twin of MadinaUrduFragment: one fixed HTML page in a
 * WebView, left-aligned. The page text is a placeholder outline, not the guide itself.
 */
public class MadinaFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_madina, container, false);

        WebView wbMadina = rootView.findViewById(R.id.wbMadina);
        // loadDataWithBaseURL with a null base URL renders the string as UTF-8 HTML. Unlike
        // loadData, it needs no percent or base64 encoding, so the '#' in the inline colour is not
        // read as the start of a URL fragment.
        wbMadina.loadDataWithBaseURL(null,
                "<h2 style=\"color: #0B6E4F;\">Visiting Madina</h2>" +
                        "<p><strong>The journey</strong><br />[Placeholder: what to keep in mind when setting out for Madina.]</p>" +
                        "<p><strong>Arriving in the city</strong><br />[Placeholder: arriving, resting and getting ready.]</p>" +
                        "<p><strong>The Prophet's Mosque</strong><br />[Placeholder: entering the mosque and praying there.]</p>" +
                        "<p><strong>Other places to visit</strong><br />[Placeholder: other mosques and sites that visitors go to.]</p>" +
                        "<p><strong>Leaving Madina</strong><br />[Placeholder: the farewell visit before departing.]</p>",
                "text/html", "UTF-8", null);
        // A transparent WebView background lets the layout's own background show behind the text.
        wbMadina.setBackgroundColor(Color.TRANSPARENT);

        // Returning true marks every long press as handled, so the WebView never enters
        // text-selection mode; setLongClickable(false) below also turns off long-click handling on
        // the view.
        wbMadina.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wbMadina.setLongClickable(false);

        return rootView;
    }
}
