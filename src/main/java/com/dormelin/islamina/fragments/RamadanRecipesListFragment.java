/*
 * Shows iftar and sehri tiles with remotely loaded images; tapping a tile opens a language picker
 * whose choice opens a recipe list. The picker's index selects RecipesFragment (0) or
 * RecipesUrduFragment (1), and the tile sets the bundle: id 14 with the iftar title, or id 49 with
 * the sehri title. The dialogShown flag keeps a second picker from opening while one is up, and
 * onDestroy cancels any picker still showing.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

public class RamadanRecipesListFragment<alertDialog1> extends Fragment {
    /**
     * Set when a picker is built and cleared only when index 0 or 1 is chosen while the activity
     * is attached; while true, further tile taps show nothing.
     */
    boolean dialogShown = false;
    /**
     * Holds the most recently created picker so the selection handler can dismiss it and onDestroy
     * can cancel it.
     */
    Dialog dialog = null;

    private void setReferenceControls(View view) {
        final Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        final Typeface faceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        TextView tvHeading = (TextView) view.findViewById(R.id.tvHeading);
        tvHeading.setTypeface(faceBold);

        TextView tvIftar = (TextView) view.findViewById(R.id.tvIftar);
        tvIftar.setTypeface(face);

        TextView tvSehri = (TextView) view.findViewById(R.id.tvSehri);
        tvSehri.setTypeface(face);

        ImageView ivIftar = (ImageView) view.findViewById(R.id.ivIftar);
        ImageView ivSehri = (ImageView) view.findViewById(R.id.ivSehri);

        LinearLayout llIftar = (LinearLayout) view.findViewById(R.id.llIftar);
        llIftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Order matters: the first label maps to case 0 (English fragment), the second
                    // to case 1 (Urdu fragment) in showDialogSelectIslamicChannels.
                    final CharSequence[] items = {"RAMADAN  RECIPES (ENGLISH) ", "\u0631\u0645\u0636\u0627\u0646 \u0631\u06cc\u0633\u06cc\u067e\u06cc (\u0627\u0631\u062f\u0648)"};
                    // true marks the iftar tile, which selects id 14 and the iftar title.
                    showDialogSelectIslamicChannels(items, true);


                } catch (Exception ex) {

                }
            }
        });

        LinearLayout llSehri = (LinearLayout) view.findViewById(R.id.llSehri);
        llSehri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    final CharSequence[] items = {"RAMADAN RECIPES (ENGLISH) ", "\u0631\u0645\u0636\u0627\u0646 \u0631\u06cc\u0633\u06cc\u067e\u06cc (\u0627\u0631\u062f\u0648)"};
                    // false marks the sehri tile, which selects id 49 and the sehri title.
                    showDialogSelectIslamicChannels(items, false);

                } catch (Exception ex) {

                }
            }
        });

        // Glide fetches each tile image asynchronously and binds the load to the activity's
        // lifecycle.
        Glide.with(getActivity()).load("http://app.recipes.example/Images/sehri.jpg").into(ivSehri);
        Glide.with(getActivity()).load("http://app.recipes.example/Images/iftar.jpg").into(ivIftar);

    }


    /**
     * Opens a non-cancelable single-choice picker over items and routes the chosen index plus the
     * iftar/sehri flag to a recipe fragment.
     */
    private void showDialogSelectIslamicChannels(final CharSequence[] items, final boolean filter) {
        if (!dialogShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            dialogShown = true;
            builder.setTitle("Please select your language");
            // Back and outside taps do not close the picker, so it ends only through a selection
            // or onDestroy.
            builder.setCancelable(false);
            // -1 means no item is preselected, so the first tap on any row fires this listener.
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both cases build the same bundle from filter (14/iftar or 49/sehri); only
                    // the target fragment class differs.
                    switch (i) {
                        case 0:
                            if (getActivity() != null) {
                                dialogShown = false;
                                try {
                                    if (filter) {
                                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                                        RecipesFragment recipesFragment = new RecipesFragment();
                                        Bundle iftarBundle = new Bundle();
                                        iftarBundle.putInt("id", 14);
                                        iftarBundle.putString("title", "IFTAR ITEMS - \u0627\u0641\u0637\u0627\u0631 \u0622\u0626\u0679\u0645");
                                        Global.moveFromOneFragmentToAnother(getActivity(), recipesFragment, iftarBundle);
                                    } else {
                                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                                        RecipesFragment recipesFragment = new RecipesFragment();
                                        Bundle sehrBundle = new Bundle();
                                        sehrBundle.putInt("id", 49);
                                        sehrBundle.putString("title", "SEHR ITEMS - \u0633\u062d\u0631 \u0622\u0626\u0679\u0645");
                                        Global.moveFromOneFragmentToAnother(getActivity(), recipesFragment, sehrBundle);
                                    }
                                } catch (Exception ex) {
                                }
                            }

                            break;
                        // Same ids and titles as case 0, but the Urdu recipe fragment is opened.
                        case 1:
                            if (getActivity() != null) {
                                dialogShown = false;
                                try {
                                    if (filter) {
                                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                                        RecipesUrduFragment recipesFragment = new RecipesUrduFragment();
                                        Bundle iftarBundle = new Bundle();
                                        iftarBundle.putInt("id", 14);
                                        iftarBundle.putString("title", "IFTAR ITEMS - \u0627\u0641\u0637\u0627\u0631 \u0622\u0626\u0679\u0645");
                                        Global.moveFromOneFragmentToAnother(getActivity(), recipesFragment, iftarBundle);
                                    } else {
                                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                                        RecipesUrduFragment recipesFragment = new RecipesUrduFragment();
                                        Bundle sehrBundle = new Bundle();
                                        sehrBundle.putInt("id", 49);
                                        sehrBundle.putString("title", "SEHR ITEMS - \u0633\u062d\u0631 \u0622\u0626\u0679\u0645");
                                        Global.moveFromOneFragmentToAnother(getActivity(), recipesFragment, sehrBundle);
                                    }

                                } catch (Exception ex) {
                                }
                            }

                            break;
                    }

                    // Runs after either case, so the picker closes even when navigation throws
                    // inside the swallowed catch.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recipe_list, container, false);
        setReferenceControls(view);

        return view;


    }

    @Override
    public void onDestroy() {

        // Cancels a picker that may still be showing so it is not left on the activity window
        // after this fragment is gone.
        if (dialog != null) {
            dialog.cancel();
        }

        super.onDestroy();


    }
}
