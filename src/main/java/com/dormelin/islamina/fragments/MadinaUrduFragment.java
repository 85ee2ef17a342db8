/*
 * Shows one fixed page of styled text in a WebView inside a fragment. When the fragment's view is
 * created, onCreateView inflates the layout, finds the WebView in it, gives it a long HTML string
 * held in the code, makes the WebView's own background transparent and stops long presses from
 * reaching the WebView's default handling. The markup is a single right-aligned paragraph that
 * alternates bold heading spans, white on #00B050, with black body spans, all at the same size and
 * separated by line breaks. The fragment keeps no fields, so each new view rebuilds the page from
 * the same string. The one order that matters is registering the long-click listener before
 * turning long-clicking off.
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
 * The class declares no constructor, so Java supplies the public no-argument one. The framework
 * needs that constructor to re-create a fragment after a configuration change or after the process
 * is restored. If a constructor that takes arguments were added without keeping a no-argument one,
 * that re-creation would fail. Because the class holds no state, nothing lives between one view
 * creation and the next except what the framework itself saves and restores. onCreateView is the
 * only place the page is built.
 */
public class MadinaUrduFragment extends Fragment {

    /**
     * The Fragment contract lets this method return null to mean the fragment has no UI. This
     * override returns the inflated view, because inflate either returns a view or throws. The
     * method runs each time the fragment's view is created, not once per fragment. For example, if
     * the fragment goes onto the back stack and later returns, its old view is destroyed and this
     * runs again: inflating, lookup, the HTML load and the listener setup all repeat.
     * savedInstanceState is not read, so the page content never depends on saved state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing container lets the root element's layout_* attributes be turned into layout
        // params that fit that parent. Passing false for attachToRoot leaves the actual adding of
        // the view to the fragment manager, which inserts the returned view into the container
        // itself. With true, the view would already have a parent when the manager tried to add
        // it, and Android throws IllegalStateException when a view with a parent is added again.
        // If container is null, the root element's layout_* attributes are not applied.
        View rootView=inflater.inflate(R.layout.activity_madina_urdu,container,false);

        // The lookup starts at rootView, not at the activity, so only views in this fragment's
        // inflated layout are searched. findViewById is generic, and here its result is inferred
        // as WebView. If no view has this id, the result is null and the next call fails with a
        // NullPointerException. If a view with this id exists but is not a WebView, the assignment
        // throws ClassCastException. The WebView is created when the layout is inflated, on the
        // main thread, and all the calls that follow run on that same thread.
        WebView wbMadinaUrdu=rootView.findViewById(R.id.wbMadinaUrdu);
        // loadData expects its data to be URL-encoded, so the '#' in "#00B050" and the '%' in
        // "115%" would be read as encoding characters there; loadDataWithBaseURL takes the markup
        // as written. A null base URL makes the page's base about:blank, so a relative URL in the
        // markup would have nothing to resolve against. The final null means no history URL is
        // recorded. "UTF-8" sets the charset, since the markup declares none. Sizes: 18pt is 18 ×
        // 96 / 72 = 24 CSS px, and line-height 115% gives 24 × 1.15 = 27.6 px per line, before any
        // text zoom.
        wbMadinaUrdu.loadDataWithBaseURL(null,
                "<p style=\"text-align: right;\"><strong><span style=\"font-size: 18.0pt; line-height: 115%;  " +
                        "color: white; background: #00B050;\">\u0645\u062f\u06cc\u0646\u06c1 \u0637\u06cc\u0628\u06c1 " +
                        "\u06a9\u06cc \u062d\u0627\u0636\u0631\u06cc</span></strong><span style=\"font-size: " +
                        "18.0pt; line-height: 115%;  color: black;\">&nbsp;<br /></span><strong><span " +
                        "style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">" +
                        "\u0646\u06cc\u062a \u0633\u0641\u0631 \u0645\u062f\u06cc\u0646\u06c1</span></strong><span " +
                        "style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u062c\u0628 " +
                        "\u0645\u062f\u06cc\u0646\u06c1 \u0645\u0646\u0648\u0631\u06c1 \u06a9\u0627 \u0633\u0641\u0631 " +
                        "\u0634\u0631\u0648\u0639 \u06a9\u0631\u06cc\u06ba \u062a\u0648 \u0627\u0633 \u0637\u0631\u062d " +
                        "\u0646\u06cc\u062a \u06a9\u0631\u06cc\u06ba&nbsp;<br />\u0627\u06d2 \u0627\u0644\u0644\u06c1 " +
                        "\u0645\u06cc\u06ba \u0633\u0631\u06a9\u0627\u0631\u062f\u0648\u0639\u0627\u0644\u0645 \ufdfa" +
                        " \u06a9\u06d2 \u0645\u0632\u0627\u0631 \u0645\u0628\u0627\u0631\u06a9 \u06a9\u06cc " +
                        "\u0632\u06cc\u0627\u0631\u062a \u06a9\u06d2 \u0644\u06cc\u06d2 \u0645\u062f\u06cc\u0646\u06c1 " +
                        "\u0645\u0646\u0648\u0631\u06c1 \u06a9\u0627 \u0633\u0641\u0631\u06a9\u0631\u062a\u0627\u06c1\u0648\u06ba " +
                        "\u060c \u0627\u06d2 \u0627\u0644\u0644\u06c1 \u0627\u0633\u06d2 \u0642\u0628\u0648\u0644 " +
                        "\u0641\u0631\u0645\u0627 \u0644\u06cc\u062c\u0626\u06d2 \u06d4<br /><br /></span><strong><span" +
                        " style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">" +
                        "\u0627\u06c1\u062a\u0645\u0627\u0645 \u0633\u0646\u062a</span></strong><span style=\"" +
                        "font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u0633\u0641\u0631 " +
                        "\u0645\u062f\u06cc\u0646\u06c1 \u0645\u06cc\u06ba \u0633\u0646\u062a\u0648\u06ba " +
                        "\u067e\u0631 \u0639\u0645\u0644 \u06a9\u0627 \u062e\u0627\u0635 \u062e\u06cc\u0627\u0644 " +
                        "\u0631\u06a9\u06be\u06cc\u06ba \u06d4<br /><br /></span><strong><span style=\"font-size:" +
                        " 18.0pt; line-height: 115%;  color: white; background: #00B050;\">\u062f\u0631\u0648\u062f " +
                        "\u0634\u0631\u06cc\u0641</span></strong><span style=\"font-size: 18.0pt; line-height: 115" +
                        "%;  color: black;\">&nbsp;<br />\u0627\u0633 \u0633\u0641\u0631 " +
                        "\u0645\u06cc\u06ba \u062f\u0631\u0648\u062f \u0634\u0631\u06cc\u0641 " +
                        "\u0628\u06a9\u062b\u0631\u062a \u067e\u0691\u06be\u06cc\u06ba&nbsp;<br /><br /></span><strong>" +
                        "<span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">" +
                        "\u0645\u062f\u06cc\u0646\u06c1 \u0645\u06cc\u06ba</span></strong><span style=\"font-size:" +
                        " 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u0645\u062f\u06cc\u0646\u06c1 " +
                        "\u0637\u06cc\u0628\u06c1 \u06a9\u06cc \u0622\u0628\u0627\u062f\u06cc \u0646\u0638\u0631 " +
                        "\u0622\u0646\u06d2 \u067e\u0631 \u0634\u0648\u0642 \u062f\u06cc\u062f \u0632\u06cc\u0627\u062f\u06c1" +
                        " \u06a9\u0631\u06cc\u06ba \u0627\u0648 \u0631\u062f\u0631\u0648\u062f \u0633\u0644\u0627\u0645 " +
                        "\u062e\u0648\u0628 \u067e\u0691\u06be\u062a\u06d2 \u06c1\u0648\u0626\u06d2 \u0639\u0627\u062c\u0632\u06cc" +
                        " \u0633\u06d2 \u062f\u0627\u062e\u0644 \u06c1\u0648\u06ba&nbsp;<br /><br /></span><strong><span " +
                        "style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">" +
                        "\u0645\u0633\u062c\u062f \u0646\u0628\u0648\u06cc</span></strong><strong><span style=" +
                        "\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">&nbsp;</span>" +
                        "</strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\"><br />" +
                        "\u0642\u06cc\u0627\u0645 \u06af\u0627\u06c1 \u067e\u0631 \u0633\u0627\u0645\u0627\u0646 " +
                        "\u0631\u06a9\u06be \u06a9\u0631 \u063a\u0633\u0644 \u06a9\u0631\u06cc\u06ba \u0648\u0631\u0646\u06c1 " +
                        "\u0648\u0636\u0648 \u06a9\u0631\u06cc\u06ba \u060c \u0627\u0686\u06be\u0627 \u0644\u0628\u0627\u0633 " +
                        "\u067e\u06c1\u0646\u06cc\u06ba \u060c \u062e\u0648\u0634\u0628\u0648\u0644\u06af\u0627\u0626\u06cc\u06ba" +
                        " \u0627\u0648\u0631 \u0627\u062f\u0628 \u0648 \u0627\u062d\u062a\u0631\u0627\u0645 \u0633\u06d2 " +
                        "\u062f\u0631\u0648\u062f\u0634\u0631\u06cc\u0641 \u067e\u0691\u06be\u062a\u06d2 \u06c1\u0648\u0626\u06d2 " +
                        "\u0645\u0633\u062c\u062f \u0646\u0628\u0648\u06cc \u06a9\u06cc \u0637\u0631\u0641 \u0686\u0644\u06cc\u06ba&nbsp;<br /><br /></span>" +
                        "<strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">" +
                        "\u0628\u0627\u0628 \u062c\u0628\u0631\u06cc\u0644</span></strong><strong><span style=\"font-size: " +
                        "18.0pt; line-height: 115%;  color: white; background: #00B050;\">&nbsp;</span></strong><span " +
                        "style=\"font-size: 18.0pt; line-height: 115%;  color: black;\"><br />\u0628\u0627\u0628 \u062c\u0628\u0631\u06cc\u0644 " +
                        "\u06cc\u0627 \u0628\u0627\u0628 \u0627\u0644\u0633\u0644\u0627\u0645 \u0648\u0631\u0646\u06c1 \u06a9\u0633\u06cc " +
                        "\u0628\u06be\u06cc \u062f\u0631\u0648\u0627\u0632\u06c1 \u0633\u06d2 \u062f\u0627\u062e\u0644 " +
                        "\u06c1\u0648\u06ba \u0627\u0648\u0631 \u067e\u0691\u06be\u06cc\u06ba&nbsp;<br /><br />\u0627\u064e\u0644\u0644\u0651\u0670\u06be\u064f\u0645\u0651\u064e " +
                        "\u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u0670\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0650 \u0648\u0651\u064e\u0639\u064e\u0644\u0670\u06cc " +
                        "\u0627\u0670\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0650 \u0648\u0651\u064e\u0635\u064e\u062d\u0652\u0628\u0650\u06c1\u0650 " +
                        "\u0648\u064e\u0633\u064e\u0644\u0651\u0650\u0645\u0652<br />\u0627\u064e\u0644\u0644\u0651\u0670\u06be\u064f\u0645\u0651\u064e " +
                        "\u0627\u063a\u0652\u0641\u0650\u0631\u0652\u0644\u0650\u06cc\u0652 \u0630\u064f\u0646\u064f\u0648\u0652\u0628\u0650\u06cc\u0652 \u0648\u064e\u0627\u0641\u0652\u062a\u064e\u062d\u0652 " +
                        "\u0644\u064e\u06cc\u0652 \u0627\u064e\u0628\u0652\u0648\u064e\u0627\u0628\u064e \u0631\u064e\u062d\u0652\u0645\u064e\u062a\u0650\u06a9\u064e" +
                        "<br /><br /></span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white;" +
                        " background: #00B050;\">\u062f\u0627\u06cc\u0627\u06ba \u0642\u062f\u0645</span></strong>" +
                        "<strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;" +
                        "\"><br /></span></strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">" +
                        "\u0627\u062f \u0628 \u0633\u06d2 \u062f\u0627\u06cc\u0627\u06ba \u0642\u062f\u0645 \u0631\u06a9\u06be\u06cc\u06ba " +
                        "\u0627\u0648\u0631 \u0646\u0641\u0644\u06cc \u0627\u0639\u062a\u06a9\u0627\u0641 \u06a9\u06cc " +
                        "\u0646\u06cc\u062a \u06a9\u0631\u0644\u06cc\u06ba \u062a\u0648 \u0627\u0686\u06be\u0627 " +
                        "\u06c1\u06d2</span><span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />" +
                        "<br /></span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; " +
                        "background: #00B050;\">\u0646\u0641\u0644 \u0646\u0645\u0627\u0632</span></strong><span " +
                        "style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u0627\u06af\u0631 " +
                        "\u0645\u06a9\u0631\u0648\u06c1 \u0648\u0642\u062a \u0646\u06c1 \u06c1\u0648\u062a\u0648 " +
                        "\u0631\u0650\u06cc\u064e\u0627\u0636\u064f \u0627\u0644\u062c\u064e\u0646\u0651\u064e\u06c1 " +
                        "\u0645\u06cc\u06ba \u0645\u0650\u062d\u0631\u0627\u0628\u064f \u0627\u0644\u0646\u0651\u064e\u0628\u06cc " +
                        "\u06a9\u06d2 \u067e\u0627\u0633 \u0648\u0631\u0646\u06c1 \u06a9\u0633\u06cc \u0628\u06be\u06cc " +
                        "\u062c\u06af\u06c1 \u062f\u0648\u0631\u06a9\u0639\u062a \u062a\u062d\u06cc\u06c3 \u0627\u0644\u0645\u0633\u062c\u062f " +
                        "\u067e\u0691\u06be\u06cc\u06ba \u0627\u0648\u0631 \u067e\u06be\u0631 \u062f\u0644 \u0648\u062c\u0627\u0646 " +
                        "\u0633\u06d2 \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u06a9\u06cc " +
                        "\u062d\u0645\u062f\u0648\u062b\u0646\u0627 \u06a9\u0631\u06cc\u06ba\u060c \u062f\u0639\u0627 " +
                        "\u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u062a\u0648\u0628\u06c1 \u06a9\u0631\u06cc\u06ba<br /><br />" +
                        "</span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; " +
                        "background: #00B050;\">\u0631\u0648\u0636\u06c1 \u0645\u0628\u0627\u0631\u06a9 \u067e\u0631 " +
                        "\u062d\u0627\u0636\u0631\u06cc</span></strong><strong><span style=\"font-size: 18.0pt; " +
                        "line-height: 115%;  color: white; background: #00B050;\">&nbsp;</span></strong><span " +
                        "style=\"font-size: 18.0pt; line-height: 115%;  color: black;\"><br />\u0627\u0628 \u0627\u0646\u062a" +
                        "\u06c1\u0627\u0626\u06cc \u062e\u0634\u0648\u0639 \u0648 \u062e\u0636\u0648\u0639 \u060c " +
                        "\u0627\u062f\u0628 \u0648\u0627\u062d\u062a\u0631\u0627\u0645 \u06a9\u06d2 \u0633\u0627\u062a\u06be " +
                        "\u0631\u0648\u0636\u06c2 \u0627\u0642\u062f\u0633 \u06a9\u06cc \u0637\u0631\u0641 \u0686\u0644\u06cc\u06ba " +
                        "\u0627\u0648\u0631 \u062c\u0627\u0644\u06cc\u0648\u06ba \u06a9\u06d2\u0633\u0627\u0645\u0646\u06d2 " +
                        "\u067e\u06c1\u0644\u06d2 \u0633\u0648\u0631\u0627\u062e \u06a9\u06d2 \u0622\u06af\u06d2 \u062a\u06cc\u0646 " +
                        "\u0686\u0627\u0631 \u06c1\u0627\u062a\u06be \u0641\u0627\u0635\u0644\u06c1 \u0633\u06d2 \u06a9\u06be\u0691\u06d2 " +
                        "\u06c1\u0648\u062c\u0627\u0626\u06cc\u06ba \u0627\u0648\u0631 \u0646\u0638\u0631\u06cc\u06ba " +
                        "\u062c\u06be\u06a9\u0627\u0644\u06cc\u06ba&nbsp;<br /><br /></span><strong><span style=\"" +
                        "font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">\u062f\u064f\u0631\u0648\u062f " +
                        "\u0648\u0633\u0644\u0627\u0645</span></strong><strong><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: white; background: #00B050;\"><br /></span></strong><span style=\"font-size: " +
                        "18.0pt; line-height: 115%;  color: black;\">\u0627\u0648\u0631 \u062f\u0631\u0645\u06cc\u0627\u0646\u06cc " +
                        "\u0622\u0648\u0627\u0632 \u0633\u06d2 \u0627\u0633 \u0637\u0631\u062d \u0633\u0644\u0627\u0645 " +
                        "\u0639\u0631\u0636 \u06a9\u0631\u06cc\u06ba</span><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: black;\">&nbsp;<br />\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f " +
                        "\u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e \u0627\u064e\u06cc\u0651\u064f\u06be\u064e\u0627\u0627\u0644\u0646\u0651\u064e\u0628\u0650\u06cc\u0651\u064f " +
                        "\u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u06c3\u064f \u0627\u0644\u0644\u0651\u0670\u06c1\u0650 " +
                        "\u0648\u064e\u0628\u064e\u0631\u064e\u06a9\u064e\u0627\u062a\u064f\u06c1<br />\u067e\u06be\u0631 " +
                        "\u0627\u0633 \u0637\u0631\u062d \u06a9\u06c1\u06cc\u06ba&nbsp;<br />\u0627\u064e\u0644\u0635\u0651\u064e\u0644\u0670\u0648\u06c3\u064f " +
                        "\u0648\u064e\u0627\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e " +
                        "\u06cc\u064e\u0627\u0631\u064e\u0633\u064f\u0648\u0652\u0644\u064e \u0627\u0644\u0644\u0651\u0670\u06c1\u0652<br " +
                        "/>\u0627\u064e\u0644\u0635\u0651\u064e\u0644\u0670\u0648\u06c3\u064f \u0648\u064e\u0627\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f " +
                        "\u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e \u06cc\u064e\u0627\u0646\u064e\u0628\u0650\u06cc\u0651\u064e " +
                        "\u0627\u0644\u0644\u0651\u0670\u06c1\u0652<br />\u0627\u064e\u0644\u0635\u0651\u064e\u0644\u0670\u0648\u06c3\u064f " +
                        "\u0648\u064e\u0627\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e " +
                        "\u06cc\u064e\u0627\u062d\u064e\u0628\u0650\u06cc\u0652\u0628\u064e \u0627\u0644\u0644\u0651\u0670\u06c1\u0652<br /><br /></span><strong>" +
                        "<span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">\u062f\u064f\u0639\u0627" +
                        "</span></strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\"><br />\u0627\u0633 \u06a9\u06d2 " +
                        "\u0628\u0639\u062f \u062d\u0636\u0648\u0631 \ufdfa \u0633\u06d2 \u0634\u0641\u0627\u0639\u062a \u06a9\u06cc " +
                        "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u062a\u06cc\u0646 \u0628\u0627\u0631 " +
                        "\u06a9\u06c1\u06cc\u06ba&nbsp;<br />\u0627\u064e\u0633\u0652\u0621\u064e\u0644\u064f\u06a9\u064e \u0627\u0644\u0634\u0651\u064e\u0641\u064e\u0627\u0639\u064e\u06c3\u064e " +
                        "\u06cc\u064e\u0627\u0631\u064e\u0633\u064f\u0648\u0652\u0644\u064e \u0627\u0644\u0644\u0651\u0670\u06c1\u0652<br " +
                        "/>\u0627\u0648\u0631 \u0622\u067e \u06a9\u06d2 \u0648\u0633\u06cc\u0644\u06c1 \u0633\u06d2 \u062f\u0639\u0627 \u06a9\u0631\u06cc\u06ba" +
                        " \u062c\u0633 \u0645\u06cc\u06ba \u062d\u064f\u0633\u0646 \u062e\u0627\u062a\u0645\u06c1\u060c \u0627\u0644\u0644\u06c1 " +
                        "\u062a\u0639\u0627\u0644\u06cc \u06a9\u06cc \u0631\u0636\u0627 \u0627\u0648\u0631 \u0645\u063a\u0641\u0631\u062a \u0628\u0637\u0648\u0631 " +
                        "\u062e\u0627\u0635 \u0645\u0627\u0646\u06af\u06cc\u06ba&nbsp;<br /><br /><strong><span style=\"background: white;\">\u062f\u0648\u0633\u0631\u0648\u06ba " +
                        "\u06a9\u0627 \u0633\u064e\u0644\u0627\u0645</span></strong><br />\u0627\u0633 \u06a9\u06d2 \u0628\u0639\u062f " +
                        "\u062c\u0633 \u0639\u0632\u06cc\u0632 \u06cc\u0627 \u062f\u0648\u0633\u062a \u06a9\u0627 \u0633\u0644\u0627\u0645 " +
                        "\u06a9\u06c1\u0646\u0627 \u06c1\u0648 \u0627\u0633 \u0637\u0631\u062d \u0639\u0631\u0636 \u06a9\u0631\u06cc\u06ba&nbsp;<br " +
                        "/>\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e " +
                        "\u06cc\u064e\u0627\u0631\u064e\u0633\u064f\u0648\u0644\u064e \u0627\u0644\u0644\u0651\u0670\u06c1\u0650 " +
                        "\u0645\u0650\u0646\u0652 \u0641\u064f\u0644\u064e\u0627\u0646\u0650 \u0628\u0652\u0646\u0650 " +
                        "\u0641\u064f\u0644\u064e\u0627\u0646\u0650\u0650<br />\u0641\u0644\u0627\u0646 \u0628\u0646 " +
                        "\u0641\u0644\u0627\u0646 \u06a9\u06cc \u062c\u06af\u06c1 \u0627\u0633 \u0639\u0632\u06cc\u0632 " +
                        "\u06a9\u0627 \u0646\u0627\u0645 \u0645\u0639 \u0648\u0644\u062f\u06cc\u062a \u06a9\u06d2 \u0627\u062f\u0627 " +
                        "\u06a9\u0631\u06cc\u06ba&nbsp;<br /><br /></span><strong><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: white; background: #00B050;\">\u0635\u062f\u06cc\u0642 " +
                        "\u0627\u06a9\u0628\u0631\u0613\u067e\u0631 \u0633\u0644\u0627\u0645</span></strong>" +
                        "<span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u0627\u0633 " +
                        "\u06a9\u06d2 \u0628\u0639\u062f \u062f\u0627\u0626\u06cc\u06ba \u0637\u0631\u0641 \u062c\u0627\u0644\u06cc\u0648\u06ba" +
                        " \u0645\u06cc\u06ba \u062f\u0648\u0633\u0631\u06d2 \u0633\u0648\u0631\u0627\u062e \u06a9\u06d2 \u0633\u0627\u0645\u0646\u06d2 " +
                        "\u06a9\u06be\u0691\u06d2 \u06c1\u0648\u06a9\u0631 \u0627\u0633 \u0637\u0631\u062d \u0633\u0644\u0627\u0645 \u0639\u0631\u0636" +
                        " \u06a9\u0631\u06cc\u06ba&nbsp;<br />\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f " +
                        "\u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e \u06cc\u064e\u0627\u062e\u064e\u0644\u0650\u06cc\u0652\u0641\u064e" +
                        "\u06c3\u064e \u0631\u064e\u0633\u064f\u0648\u0652\u0644\u0650 \u0627\u0644\u0644\u0651\u0670\u06c1\u0652<br " +
                        "/>\u062c\u064e\u0632\u064e\u0627\u06a9\u064e \u0627\u0644\u0644\u0651\u0670\u06c1\u064f " +
                        "\u0639\u064e\u0646\u0652 \u0627\u064f\u0645\u0651\u064e\u06c3\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0650 " +
                        "\u062e\u064e\u06cc\u0652\u0631\u0627\u064e\u064e<br /><br /></span><strong><span style=\"font-size:" +
                        " 18.0pt; line-height: 115%;  color: white; background: #00B050;\">\u0639\u0645\u0631 \u0641\u0627\u0631\u0648\u0642\u0613" +
                        " \u067e\u0631 \u0633\u0644\u0627\u0645</span></strong><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: black;\"><br />\u0627\u0633 \u06a9\u06d2 \u0628\u0639\u062f \u067e\u06be\u0631 \u0630\u0631\u0627 " +
                        "\u062f\u0627\u0626\u06cc\u06ba \u0637\u0631\u0641 \u06c1\u0679 \u06a9\u0631 \u062a\u06cc\u0633\u0631\u06d2 \u0633\u0648\u0631\u0627\u062e" +
                        " \u06a9\u06d2 \u0633\u0627\u0645\u0646\u06d2 \u06a9\u06be\u0691\u06d2 \u06c1\u0648 \u06a9\u0631 \u0627\u0633 \u0637\u0631\u062d " +
                        "\u0633\u0644\u0627\u0645 \u0639\u0631\u0636 \u06a9\u0631\u06cc\u06ba&nbsp;<br />\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f " +
                        "\u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064e \u06cc\u064e\u0627 \u0627\u064e\u0645\u0650\u06cc\u0652\u0631\u064e " +
                        "\u0627\u0644\u0652\u0645\u064f\u0648\u0657\u0652\u0645\u0650\u0646\u0650\u06cc\u0652\u0646\u064e \u0639\u064f\u0645\u064e\u0631\u064e " +
                        "\u0627\u0644\u0652\u0641\u064e\u0627\u0631\u064f\u0648\u0652\u0642\u0650 \u062c\u064e\u0632\u064e\u0627\u06a9\u064e " +
                        "\u0627\u0644\u0644\u0651\u0670\u06c1\u064f \u0639\u064e\u0646\u0652 \u0627\u064f\u0645\u0651\u064e\u06c3\u0650 " +
                        "\u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0650 \u062e\u064e\u06cc\u0652\u0631\u0627\u064e\u064e<br " +
                        "/><br /></span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background:" +
                        " #00B050;\">\u062f\u0648\u0646\u0648\u06ba \u06a9\u06cc \u062e\u062f\u0645\u062a \u0645\u06cc\u06ba" +
                        "</span></strong><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; " +
                        "background: #00B050;\">&nbsp;</span></strong><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: black;\"><br />\u0627\u0633 \u06a9\u06d2 \u0628\u0639\u062f \u0630\u0631\u0627 " +
                        "\u0628\u0627\u0626\u06cc\u06ba \u0637\u0631\u0641 \u0628\u0691\u06be \u06a9\u0631 \u062f\u0648\u0646\u0648\u06ba " +
                        "\u062d\u0636\u0631\u0627\u062a \u062e\u0644\u0641\u0627\u0621 \u06a9\u06d2 \u0628\u06cc\u0686 \u0645\u06cc\u06ba " +
                        "\u06a9\u06c1\u06cc\u06ba<br /><br />\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627 \u0645\u064f " +
                        "\u0639\u064e\u0644\u064e\u06cc\u0652\u06a9\u064f\u0645\u064e\u0627 \u06cc\u064e\u0627 \u0648\u064e\u0632\u064e\u06cc\u0652\u0631\u064e\u06cc\u0652 " +
                        "\u0631\u064e\u0633\u064f\u0648\u0652\u0644\u0650 \u0627\u0644\u0644\u0651\u0670\u06c1\u0650 \u062c\u064e\u0632\u064e\u0627\u06a9\u064f\u0645\u064e\u0627 " +
                        "\u0627\u0644\u0644\u0651\u0670\u06c1\u064f \u0627\u064e\u062d\u0652\u0633\u064e\u0646\u064e \u0627\u0644\u0652\u062c\u064e\u0632\u064e\u0627\u0621\u0650" +
                        "<br /><br /></span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; " +
                        "background: #00B050;\">\u062d\u0636\u0648\u0631 \u06a9\u06cc \u062e\u062f\u0645\u062a</span></strong>" +
                        "<strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">&nbsp;</span>" +
                        "</strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\"><br />\u0627\u0633 \u06a9\u06d2 " +
                        "\u0628\u0639\u062f \u067e\u06be\u0631 \u0630\u0631\u0627 \u0628\u0627\u0626\u06cc\u06ba \u0637\u0631\u0641 " +
                        "\u0628\u0691\u06be \u06a9\u0631 \u067e\u06c1\u0644\u06d2 \u0633\u0648\u0631\u0627\u062e \u06a9\u06d2 \u0633\u0627\u0645\u0646\u06d2 " +
                        "\u0622\u062c\u0627\u0626\u06cc\u06ba\u060c \u0627\u0648\u0631 \u0630\u0648\u0642 \u0648\u0634\u0648\u0642 " +
                        "\u0633\u06d2 \u062d\u0636\u0648\u0631 \u0627\u06a9\u0631\u0645 \ufdfa \u06a9\u06cc \u062e\u062f\u0645\u062a " +
                        "\u0645\u06cc\u06ba \u062f\u0631\u0648\u062f \u0648\u0633\u0644\u0627\u0645 \u067e\u06cc\u0634 \u06a9\u0631\u06cc\u06ba \u062c\u0633 " +
                        "\u06a9\u06d2 \u0627\u0644\u0641\u0627\u0638 \u0627\u0648\u067e\u0631 \u0644\u06a9\u06be\u06d2 \u06af\u0626\u06d2 " +
                        "\u06c1\u06cc\u06ba \u0627\u0648\u0631 \u067e\u06be\u0631 \u0627\u067e\u0646\u06d2 \u0644\u06cc\u06d2 \u060c " +
                        "\u0627\u06c1\u0644 \u0648\u0639\u06cc\u0627\u0644 \u0627\u0648\u0631 \u0648\u0627\u0644\u062f\u06cc\u0646 " +
                        "\u0648\u063a\u06cc\u0631\u06c1 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 " +
                        "\u0633\u06d2 \u062f\u0639\u0627 \u06a9\u0631\u06cc\u06ba&nbsp;<br /><br /></span><strong><span style=\"" +
                        "font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">\u062f\u064f\u0639\u0627</span>" +
                        "</strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u0627\u0633 " +
                        "\u06a9\u06d2 \u0628\u0639\u062f \u0645\u0633\u062c\u062f \u0646\u0628\u0648\u06cc \u0645\u06cc\u06ba " +
                        "\u0627\u06cc\u0633\u06cc \u062c\u06af\u06c1 \u0686\u0644\u06d2 \u062c\u0627\u0626\u06cc\u06ba \u06a9\u06c1 " +
                        "\u0642\u0628\u0644\u06c1 \u0631\u0648\u06c1\u0648\u0646\u06d2 \u0645\u06cc\u06ba \u0631\u0648\u0636\u06c2 " +
                        "\u0627\u0642\u062f\u0633 \u06a9\u06cc \u067e\u06cc\u0679\u06be \u0646\u06c1 \u06c1\u0648 \u0627\u0648\u0631 " +
                        "\u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc \u0633\u06d2 \u062e\u0648\u0628 \u0631\u0648 \u0631\u0648 " +
                        "\u06a9\u0631 \u062f\u0639\u0627 \u06a9\u0631\u06cc\u06ba \u06d4<br />\u0633\u0644\u0627\u0645 \u0639\u0631\u0636 " +
                        "\u06a9\u0631\u0646\u06d2 \u06a9\u0627 \u06cc\u06c1\u06cc \u0637\u0631\u06cc\u0642\u06c1 \u06c1\u06d2&nbsp;<br " +
                        "/><br /></span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; background: #00B050;\">" +
                        "\u0686\u0627\u0644\u06cc\u0633 \u0646\u0645\u0627\u0632\u06cc\u06ba</span></strong><span style=\"" +
                        "font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u0645\u0631\u062f \u062d\u0636\u0631\u0627\u062a " +
                        "\u0645\u0633\u062c\u062f \u0646\u0628\u0648\u06cc \u0645\u06cc\u06ba \u0686\u0627\u0644\u06cc\u0633 " +
                        "\u0646\u0645\u0627\u0632\u06cc\u06ba (\u0628\u0627\u062c\u0645\u0627\u0639\u062a) \u0627\u062f\u0627 " +
                        "\u06a9\u0631\u06cc\u06ba\u06d4\u0644\u06cc\u06a9\u0646 \u06cc\u06c1 \u0686\u0627\u0644\u06cc\u0633 " +
                        "\u0646\u0645\u0627\u0632\u0648\u06ba \u06a9\u06cc \u067e\u0627\u0628\u0646\u062f\u06cc \u0636\u0631\u0648\u0631\u06cc " +
                        "\u0646\u06c1\u06cc\u06ba \u06c1\u06d2 \u0645\u062d\u0636 \u0645\u0633\u062a\u062d\u0628 \u06c1\u06d2 \u06d4" +
                        "<br /><br /></span><strong><span style=\"font-size: 18.0pt; line-height: 115%;  color: white; " +
                        "background: #00B050;\">\u0645\u0633\u062c\u062f \u0642\u0628\u0627\u0621</span></strong>" +
                        "<span style=\"font-size: 18.0pt; line-height: 115%;  color: black;\">&nbsp;<br />\u06c1\u0641\u062a\u06c1" +
                        " \u06a9\u06d2 \u062f\u0646 \u062c\u0628 \u0645\u0648\u0642\u0639 \u0645\u0644\u06d2 " +
                        "\u0645\u0633\u062c\u062f \u0642\u0628\u0627\u0621 \u0645\u06cc\u06ba \u062f\u0648\u0631\u06a9\u0639\u062a " +
                        "\u0646\u0641\u0644 \u0627\u062f\u0627 \u06a9\u0631\u0644\u06cc\u0627 \u06a9\u0631\u06cc\u06ba\u060c " +
                        "\u0628\u0634\u0631\u0637\u06cc\u06a9\u06c1 \u0645\u06a9\u0631\u0648\u06c1 \u0648\u0642\u062a " +
                        "\u0646\u06c1 \u06c1\u0648\u06d4<br /><br /></span><strong><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: white; background: #00B050;\">\u062c\u0646\u062a " +
                        "\u0627\u0644\u0628\u0642\u06cc\u0639</span></strong><span style=\"font-size: 18.0pt; line-height:" +
                        " 115%;  color: black;\"><br />\u06a9\u0628\u06be\u06cc \u06a9\u0628\u06be\u06cc \u062c\u0646\u062a" +
                        " \u0627\u0644\u0628\u0642\u06cc\u0639 \u062c\u0627\u06cc\u0627 \u06a9\u0631\u06cc\u06ba\u060c " +
                        "\u0627\u06cc\u0635\u0627\u0644 \u062b\u0648\u0627\u0628\u060c \u062f\u0639\u0627\u0621\u0650 " +
                        "\u0645\u063a\u0641\u0631\u062a \u0627\u0648\u0631 \u0627\u0646 \u06a9\u06d2 \u0648\u0633\u06cc\u0644\u06c1 " +
                        "\u0633\u06d2 \u0627\u067e\u0646\u06d2 \u0644\u06cc\u06d2 \u062f\u0639\u0627 \u0645\u0627\u0646\u06af " +
                        "\u0644\u06cc\u0627 \u06a9\u0631\u06cc\u06ba\u06d4<br /><br /><strong><span style=\"background: white;" +
                        "\">\u0645\u062f\u06cc\u0646\u06c1 \u0633\u06d2 \u0648\u0627\u067e\u0633\u06cc</span></strong>&nbsp;" +
                        "<br />\u062c\u0628 \u0645\u062f\u06cc\u0646\u06c1 \u0645\u0646\u0648\u0631\u06c1 \u0633\u06d2 \u0648\u0627\u067e\u0633" +
                        " \u06c1\u0648\u06ba \u062a\u0648 \u0637\u0631\u06cc\u0642\u06c1 \u0628\u0627\u0644\u0627 \u06a9\u06d2 " +
                        "\u0645\u0637\u0627\u0628\u0642 \u0631\u0648\u0636\u06c2 \u0627\u0642\u062f\u0633 \u067e\u0631 \u062d\u0627\u0636\u0631 " +
                        "\u06c1\u0648\u06a9\u0631 \u0633\u0644\u0627\u0645 \u0639\u0631\u0636 \u06a9\u0631\u06cc\u06ba \u060c \u0627\u0633 " +
                        "\u062c\u062f\u0627\u0626\u06cc \u067e\u0631 \u0622\u0646\u0633\u0648 \u0628\u06c1\u0627\u0626\u06cc\u06ba \u0627\u0648\u0631" +
                        " \u062f\u0639\u0627 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u062f\u0648\u0628\u0627\u0631\u06c1 \u062d\u0627\u0636\u0631" +
                        "\u06cc \u06a9\u06cc \u062d\u0633\u0631\u062a \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0648\u0627\u067e\u0633 " +
                        "\u06c1\u0648\u06ba&nbsp;<br /><br />\u0648\u064e\u0635\u064e\u0644\u0651\u064e\u06cc \u0627\u0644\u0644\u0651\u0670\u06c1\u064f " +
                        "\u0639\u064e\u0644\u064e\u06cc \u0627\u0644\u0646\u0651\u064e\u0628\u0650\u06cc\u0651\u0650 " +
                        "\u0627\u0644\u0652\u06a9\u064e\u0631\u0650\u06cc\u0652\u0645\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0650 " +
                        "\u0648\u0651\u064e\u0627\u0670\u0644\u0650\u06c1 \u0648\u064e\u0627\u064e\u0635\u0652\u062d\u064e\u0627\u0628\u0650\u06c1 " +
                        "\u0627\u064e\u062c\u0652\u0645\u064e\u0639\u0650\u06cc\u0652\u0646\u064e&nbsp;</span></p>",
                "text/html", "UTF-8", null
        );
        // loadDataWithBaseURL only queues the load, and the background color is applied when the view draws,
        // so running this after loadDataWithBaseURL still takes effect before the page first appears. With a
        // transparent WebView, whatever is behind it in the layout shows through. Body text is
        // black, so that backdrop must be light enough to read on. The headings carry their own
        // #00B050 background and stay readable on any backdrop.
        wbMadinaUrdu.setBackgroundColor(Color.TRANSPARENT);

        // An anonymous OnLongClickListener is attached to the WebView, so a long press reaches
        // this code first. View.setOnLongClickListener also turns the view's long-clickable flag
        // on if it was off. That side effect is why the setLongClickable(false) call further down
        // has to come after this registration and not before it. The listener keeps a reference to
        // the enclosing fragment instance for as long as the WebView holds the listener, which is
        // the life of this inflated view.
        wbMadinaUrdu.setOnLongClickListener(new View.OnLongClickListener() {
            // The parameter v is the WebView that was long-pressed. The method does not read it,
            // so the same listener would behave the same way on any view it was set on.
            @Override
            public boolean onLongClick(View v) {
                // Returning true tells the view system the long press has been handled, so no
                // further long-press processing runs for that event. Returning false would let the
                // long press continue to the WebView's own default handling. Every long press gets
                // the same result here: no state is checked, and nothing differs between one press
                // and the next.
                return true;
            }
        });
        // This must come after setOnLongClickListener. That call sets long-clickable to true, so
        // this line is what leaves the flag false. If the two statements were swapped, the flag
        // would end up true again and only the listener above would stand between a long press and
        // the WebView's default handling. Keeping both steps in this order means long presses are
        // covered two ways: by the flag, and by the listener that consumes the event.
        wbMadinaUrdu.setLongClickable(false);

        // The fragment manager places this view into the container; it was not attached during
        // inflation because attachToRoot was false. The WebView and its loaded page live as long
        // as this view hierarchy. When the fragment's view is destroyed, the page goes with it,
        // and the next onCreateView loads the page again from the string in this file.
        return rootView;
    }
}
