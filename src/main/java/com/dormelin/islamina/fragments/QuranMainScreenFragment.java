/*
 * Builds the Quran home screen: it inflates the layout, styles the headings with font assets and
 * fills two-line HTML labels. It also wires each section so that a click writes reading-mode
 * preferences through Global and then swaps in another fragment. Setup runs once from onCreateView
 * through setReferenceControls, which also loads bookmarks according to a stored resume flag; that
 * flag stays in a field so the resume button later opens the matching bookmark screen. Translation
 * sections open a chooser dialog that adds the picked row to a language's base offset to get one
 * stored translation position. The help and chooser dialogs are kept in fields so onDestroy can
 * cancel any that are still open.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose fields carry the dialogs and data shared by the setup code, the click listeners
 * and onDestroy.
 */
public class QuranMainScreenFragment extends Fragment {
    /**
     * Set from the layout during setup; setup later declares a local with the same name for the
     * same view id, so both refer to the same view.
     */
    TextView englishTextView;
    ProgressDialog loadingDialog;
    DataBaseHelper dataBaseHelper;
    /**
     * Filled once when the view is built; the resume button only checks whether it is non-empty,
     * so bookmarks saved afterwards are not seen until the view is created again.
     */
    List<QuranBookmarked> bookmarks;
    /**
     * Latest chooser dialog; the chooser's item listener dismisses it and onDestroy cancels it.
     */
    AlertDialog translatorDialog;
    /**
     * Replaced by a new Dialog on every tap of the info icon.
     */
    Dialog helpDialog;
    /**
     * Its initial true is overwritten from the stored preference in setup; the value then picks
     * both the bookmark query argument and the resume destination.
     */
    boolean resumeQuran=true;

    /**
     * Turns "first\nsecond" into HTML with the first part large in a dark colour and the second
     * small in light grey on the next line. The input needs a newline with text after it: split
     * drops trailing empty strings, so with none splits has one entry, and splits[1] throws
     * ArrayIndexOutOfBoundsException, which onCreateView swallows, skipping the rest of setup.
     * Example: "QURAN \n Read" splits into "QURAN " and " Read". Anything after a second newline
     * is dropped.
     */
    private String convertHTMLTwoWordFormat(String data){
        String[] splits= data.split("\n");
        data="<big><font color=\"#2c1702\"> "+ splits[0]+"</font></big><br/><small><font color=\"#bdbdbd\">"+ splits[1]+"</font></small>";
        return data;
    }
    /**
     * Same two-part layout as convertHTMLTwoWordFormat with the first part in white; the same
     * newline requirement applies.
     */
    private String convertHTMLTwoWordFormatWhite(String data){
        String[] splits= data.split("\n");
        data="<big><font color=\"#ffffff\"> "+ splits[0]+"</font></big><br/><small><font color=\"#bdbdbd\">"+ splits[1]+"</font></small>";
        return data;
    }

    /**
     * Does all one-time setup for the inflated view and must run while the fragment is attached,
     * since it calls getActivity() and getString() throughout. The steps go in order: helpers and
     * bookmarks, view lookups, fonts, labels, then listeners, so an exception part way through
     * leaves every later listener unset.
     */
    private void setReferenceControls(View view) {
        dataBaseHelper =new DataBaseHelper(getActivity());
        loadingDialog= Global.getProgessDialog(getActivity(),getString(R.string.loading));

        bookmarks=new ArrayList<>();
        // This stored flag decides which bookmark set is loaded here and, in the resume listener,
        // which details fragment opens, so the two choices always agree.
        resumeQuran=Global.getStoredBooleanValue(getActivity(),getString(R.string.KEY_RESUME_QURAN));
        // The number 185 or 186 is passed straight to the database helper, which decides what each
        // one selects.
        if(resumeQuran){
            bookmarks.addAll(dataBaseHelper.getAllQuranBookmarked(185));
        }else{
            bookmarks.addAll(dataBaseHelper.getAllQuranBookmarked(186));
        }

        // Field assignment; the lookups below use locals.
        englishTextView = view.findViewById(R.id.tvEnglish);
        TextView section1 = view.findViewById(R.id.tvHeading1);
        TextView section2 = view.findViewById(R.id.tvHeading2);
        TextView section3 = view.findViewById(R.id.tvHeading3);
        TextView sectionIndoPak = view.findViewById(R.id.tvHeadingIndoPak);
        TextView sectionUsmani = view.findViewById(R.id.tvHeadingUsmani);
        TextView sectionFontSelection = view.findViewById(R.id.tvHeadingFontSelection);
        TextView sectionAudio = view.findViewById(R.id.tvHeadingAudio);
        TextView sectionTranslation = view.findViewById(R.id.tvHeadingTranslation);
        TextView arabicTextView = view.findViewById(R.id.tvArabic);
        TextView urduTextView = view.findViewById(R.id.tvUrdu);
        TextView englishTextView = view.findViewById(R.id.tvEnglish);
        TextView EnglishTranslationTextView = view.findViewById(R.id.tvEnglishTranslation);
        TextView UrduTranslationTextView = view.findViewById(R.id.tvUrduTranslation);
        TextView GermanTranslationTextView = view.findViewById(R.id.tvGermanTranslation);
        TextView PersianTranslationTextView = view.findViewById(R.id.tvPersianTranslation);
        TextView RussianTranslationTextView = view.findViewById(R.id.tvRussianTranslation);
        TextView SpanishTranslationTextView = view.findViewById(R.id.tvSpanishTranslation);
        TextView PortugeseTranslationTextView = view.findViewById(R.id.tvPortugueseTranslation);
        TextView ItalyTranslationTextView = view.findViewById(R.id.tvItalyTranslation);

        // Three typefaces are loaded from the app assets; createFromAsset throws if a file is
        // missing, which would end setup at this point.
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface font3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        // Headings get a mix of the three typefaces, while the Arabic, Urdu, English and all
        // translation labels use the third one.
        section1.setTypeface(font3);
        section2.setTypeface(font2);
        section3.setTypeface(font1);
        sectionIndoPak.setTypeface(font3);
        sectionUsmani.setTypeface(font1);
        sectionFontSelection.setTypeface(font3);
        sectionAudio.setTypeface(font3);
        sectionTranslation.setTypeface(font3);
        arabicTextView.setTypeface(font3);
        urduTextView.setTypeface(font3);
        englishTextView.setTypeface(font3);
        EnglishTranslationTextView.setTypeface(font3);
        UrduTranslationTextView.setTypeface(font3);
        GermanTranslationTextView.setTypeface(font3);
        PersianTranslationTextView.setTypeface(font3);
        RussianTranslationTextView.setTypeface(font3);
        SpanishTranslationTextView.setTypeface(font3);
        PortugeseTranslationTextView.setTypeface(font3);
        ItalyTranslationTextView.setTypeface(font3);

        // Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
        // one-argument form. When a label changes, both branches must be kept in step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Each label string holds a newline for convertHTMLTwoWordFormat to split on; the
            // &#160; entity becomes a non-breaking space once parsed as HTML. The string resources
            // used below need a newline too, or setup stops here.
            sectionIndoPak.setText(Html.fromHtml(convertHTMLTwoWordFormat("  QURAN &#160; " + "\u0627\u0644\u0642\u0631\u0622\u0646" + " \u0627\u0644\u0643\u0631\u064a\u0645 \n"+" Click to Read"),Html.FROM_HTML_MODE_LEGACY));
            sectionUsmani.setText(Html.fromHtml(convertHTMLTwoWordFormat("QURAN &#160; \u0627\u0644\u0642\u0631\u0622\u0646 \n"+" ARABIC / USMANI"),Html.FROM_HTML_MODE_LEGACY));
            EnglishTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.english_n_4_translations)),Html.FROM_HTML_MODE_LEGACY));
            UrduTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.urdu_n_3_translations)),Html.FROM_HTML_MODE_LEGACY));
            GermanTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.german_n_3_translations)),Html.FROM_HTML_MODE_LEGACY));
            PersianTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.persian_n_3_translations)),Html.FROM_HTML_MODE_LEGACY));
            RussianTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.russian_n_3_translations)),Html.FROM_HTML_MODE_LEGACY));
            SpanishTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.spanish_n_2_translations)),Html.FROM_HTML_MODE_LEGACY));
            PortugeseTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.portuguese_n_1_translations)),Html.FROM_HTML_MODE_LEGACY));
            ItalyTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.italy_n_1_translations)),Html.FROM_HTML_MODE_LEGACY));
        } else {
            sectionIndoPak.setText(Html.fromHtml(convertHTMLTwoWordFormat("  QURAN &#160; " + "\u0627\u0644\u0642\u0631\u0622\u0646" + " \u0627\u0644\u0643\u0631\u064a\u0645 \n"+" Click to Read")));
            sectionUsmani.setText(Html.fromHtml(convertHTMLTwoWordFormat("QURAN &#160; \u0627\u0644\u0642\u0631\u0622\u0646 \n"+" ARABIC / USMANI")));
            EnglishTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.english_n_4_translations))));
            UrduTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.urdu_n_3_translations))));
            GermanTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.german_n_3_translations))));
            PersianTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.persian_n_3_translations))));
            RussianTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.russian_n_3_translations))));
            SpanishTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.spanish_n_2_translations))));
            PortugeseTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.portuguese_n_1_translations))));
            ItalyTranslationTextView.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.italy_n_1_translations))));
        }

        // The icon itself is passed so the sharing window can be tied to it.
        final ImageView shareIcon = view.findViewById(R.id.ivShare);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.showSharingWindow(shareIcon, getActivity(), Constants.SHARING_DESCRIPTION_MAIN_PAGE);
            }
        });
        final ImageView ivInfo = view.findViewById(R.id.ivInfo);
        // Opens the help dialog on every tap; this listener does not check the stored don't-show
        // choice.
        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogQuranHelp();
            }
        });

        // Each navigation listener below follows the same order: write preferences, set
        // MainActivity.TAG to the back-allow key, then hand a new fragment and an empty Bundle to
        // Global.moveFromOneFragmentToAnother. The bundle is empty, so the stored values are all
        // this screen passes along, and they are written before the move.
        LinearLayout section_indo_pak = view.findViewById(R.id.llQuranIndoPak);
        section_indo_pak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indo-Pak clears both flags: no translation, not the Arabic/Usmani mode.
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isArabic), false);
                // A failed navigation is silently ignored; the preferences written above stay
                // stored.
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }
            }
        });

        LinearLayout section_usmani = view.findViewById(R.id.llUsmani);
        section_usmani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                // Usmani differs from Indo-Pak only in storing isArabic as true.
                Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), true);
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }

            }
        });
        // The three audio sections only clear isTranslate and leave isArabic as whatever was
        // stored last.
        LinearLayout section_audio_arabic = view.findViewById(R.id.llAudioArabic);
        section_audio_arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }
            }
        });
        LinearLayout section_audio_urdu = view.findViewById(R.id.llAudioUrdu);
        section_audio_urdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }
            }
        });
        LinearLayout section_audio_english = view.findViewById(R.id.llAudioEnglish);
        section_audio_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }
            }
        });
        LinearLayout section_translation_english = view.findViewById(R.id.llTranslationEnglish);
        section_translation_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // English translators take positions 0 to 3; each language passes its first
                // position as the base, and the chooser adds the tapped row index to it.
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                final CharSequence[] items = {"Abdullah Yusuf Ali","Mohammad Habib Shakir","Marmaduke William Pickthall","Arthur John Arberry"};
                showDialogSelectAuthorOfQuranTranslation(items,0);

            }
        });
        LinearLayout section_translation_urdu = view.findViewById(R.id.llTranslationUrdu);
        section_translation_urdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                final CharSequence[] items = {"مولانا فتح محمد جالندھری","مولانا شاہ امام احمد رضا خان","مولانا ڈاکٹر طاہرالقادری"};
                // Urdu base 4: three translators give 4, 5 and 6, right after English's 0 to 3.
                showDialogSelectAuthorOfQuranTranslation(items,4);

            }
        });
        LinearLayout section_translation_german = view.findViewById(R.id.llTranslationGerman);
        section_translation_german.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                final CharSequence[] items = {"Muhammad Ahmad Ibn Rassoul","Bubenheim und Elyas","Amir Zaidan"};
                // German base 7 gives 7, 8 and 9.
                showDialogSelectAuthorOfQuranTranslation(items,7);
            }
        });
        LinearLayout section_translation_persian = view.findViewById(R.id.llTranslationPersian);
        section_translation_persian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                final CharSequence[] items = {"آیت الله ناصر مکارم شیرازی","استاد حسین انصاریان","مهدی الهی قمشه ای"};
                // Persian base 10 gives 10, 11 and 12.
                showDialogSelectAuthorOfQuranTranslation(items,10);

            }
        });
        LinearLayout section_translation_russian = view.findViewById(R.id.llTranslationRussian);
        section_translation_russian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                final CharSequence[] items = {"Эльмир Кулиев","М.-Н.О. Османов","Валерия Порохова"};
                // Russian base 13 gives 13, 14 and 15.
                showDialogSelectAuthorOfQuranTranslation(items,13);
            }
        });
        LinearLayout section_translation_spanish = view.findViewById(R.id.llTranslationSpanish);
        section_translation_spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                final CharSequence[] items = {"Julio Cortes","Prof. Yaşar Nuri Öztürk Meali"};
                // Spanish has two entries, so base 16 gives 16 and 17.
                showDialogSelectAuthorOfQuranTranslation(items,16);
            }
        });
        LinearLayout section_translation_potugues = view.findViewById(R.id.llTranslationPortuguese);
        section_translation_potugues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                // Portuguese has one translator, so it skips the chooser and stores 18 directly,
                // right after Spanish's 16 and 17.
                Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), 18);
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }
            }
        });
        LinearLayout section_translation_italia = view.findViewById(R.id.llTranslationItalian);
        section_translation_italia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                // Italian stores 19, the last position in the 0 to 19 range.
                Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), 19);
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QuranFragment fragment = new QuranFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                } catch (Exception e) {
                }
            }
        });

        // Opens the last saved reading place, using the bookmarks loaded during setup.
        TextView btnResumeLastQuranRead = view.findViewById(R.id.btnResumeLastQuranRead);
        btnResumeLastQuranRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAdded check keeps getString and navigation from running on a click that
                // arrives after the fragment has left its activity.
                if (getActivity() != null && isAdded()) {
                    // An empty list means no saved position for the current mode, so a toast is
                    // shown instead of navigating.
                    if(bookmarks!=null&&bookmarks.size()>0) {
                        MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                        Bundle bundle = new Bundle();
                        // The bookmark flag is the only bundle entry; the destination comes from
                        // the same resumeQuran value that chose the query during setup.
                        bundle.putBoolean("bookmark",true);
                        Fragment fragment;
                        if(resumeQuran) {
                            fragment = new SurahDetailsBookmarksFragment();
                        }else{
                            fragment = new ParaDetailsBookmarksFragment();
                        }
                        Global.moveFromOneFragmentToAnother(getActivity(), fragment,bundle);
                    } else{
                        Toast.makeText(getActivity(), getActivity().getString(R.string.last_position_is_not_available),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens the search screen with an empty bundle, after the same attachment check as the
        // resume button.
        TextView btnSearchInQuran = view.findViewById(R.id.btnSearchInQuran);
        btnSearchInQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && isAdded()) {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    Bundle bundle = new Bundle();
                    Fragment fragment;
                    fragment = new SearchQuranDetailsFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }
            }
        });
    }

    /**
     * Builds a fresh help dialog on each call and replaces the field; the typefaces are loaded
     * from assets again every time. The layout gives two ways to close: tvClose only dismisses,
     * while btnClose also records the don't-show choice.
     */
    private void showDialogQuranHelp() {
        helpDialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        helpDialog.setContentView(R.layout.dialog_quran_help);
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface font3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        ((TextView) helpDialog.findViewById(R.id.tvTitle)).setTypeface(font3);
        ((TextView) helpDialog.findViewById(R.id.tvHeading1)).setTypeface(font3);
        ((TextView) helpDialog.findViewById(R.id.tvHeading2)).setTypeface(font3);
        ((TextView) helpDialog.findViewById(R.id.tvHeading3)).setTypeface(font3);
        ((TextView) helpDialog.findViewById(R.id.tvHeading4)).setTypeface(font3);

        ((TextView) helpDialog.findViewById(R.id.tvContent1)).setTypeface(font2);
        ((TextView) helpDialog.findViewById(R.id.tvContent2)).setTypeface(font2);
        ((TextView) helpDialog.findViewById(R.id.tvContent3)).setTypeface(font2);
        ((TextView) helpDialog.findViewById(R.id.tvContent4)).setTypeface(font2);

        ((TextView) helpDialog.findViewById(R.id.tvClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        // The checkbox is read when btnClose is tapped, not when it is toggled, so ticking it and
        // then closing with tvClose stores nothing.
        AppCompatCheckBox checkBox=helpDialog.findViewById(R.id.cbDntShow);
        Button btnClose= helpDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes KEY_DNT_SHOW only as true; unticking never writes false here, so once
                // stored it stays set as far as this screen goes.
                if(checkBox.isChecked()&&getActivity()!=null&&isAdded()) {
                    Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_DNT_SHOW), true);
                }
                if (helpDialog != null)
                    helpDialog.dismiss();
            }
        });

        if (helpDialog != null)
            helpDialog.show();


    }

    /**
     * Shows a single-choice list with no row preselected (-1); a tap stores translatePosition plus
     * the row index, opens QuranFragment and closes the list. Example: German passes base 7, so
     * tapping the third row (index 2) stores 9.
     */
    private void showDialogSelectAuthorOfQuranTranslation(CharSequence[] translatorsList,int translatePosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is a fixed English string, while some item lists are in other scripts.
        builder.setTitle("Please select your translator");
        builder.setSingleChoiceItems(translatorsList, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The cases cover rows 0 to 3, the most any caller passes (English has four); a
                // row outside them only dismisses the dialog.
                switch (item) {
                    case 0:
                        try {
                            // Row 0 stores the base itself; the cases below add 1, 2 and 3.
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), translatePosition);
                            MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                            QuranFragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        try {
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), translatePosition+1);
                            MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                            QuranFragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        try {
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), translatePosition+2);
                            MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                            QuranFragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), translatePosition+3);
                            MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                            QuranFragment fragment = new QuranFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment , bundle);
                        } catch (Exception e) {
                        }
                        break;

                }

                // translatorDialog is assigned after create() below, before any tap can happen, so
                // it is set when this runs; it closes the chooser once navigation has been
                // started.
                if (translatorDialog != null)
                    translatorDialog.dismiss();


            }
        });
        // The field must hold the built dialog before show(), since the item listener and
        // onDestroy both reach it through the field.
        translatorDialog = builder.create();
        translatorDialog.show();
    }

    /**
     * Inflates without attaching to the container, since the fragment manager attaches the
     * returned view. Any setup exception is swallowed so the screen still appears, perhaps with
     * some labels or listeners missing.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_quran_main_screen, container, false);
        try{
        setReferenceControls(rootView);
        }catch (Exception e){

        }
        return rootView;
    }

    /**
     * Cancels either dialog so it does not outlive the fragment; any exception is ignored so
     * super.onDestroy is still reached.
     */
    @Override
    public void onDestroy() {
        try {
            if (translatorDialog != null) {
                translatorDialog.cancel();
            }
            if (helpDialog!=null){
                helpDialog.cancel();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
