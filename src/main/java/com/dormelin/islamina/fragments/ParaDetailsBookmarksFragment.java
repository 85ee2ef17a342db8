/*
 * Shows the Quran text of a para one surah at a time, either as one Arabic TextView with a
 * tappable span per ayat or, in translation mode, as a RecyclerView of Ayat rows, and plays each
 * ayat's recitation from a remote MP3. Arguments choose a para number or a resume from the saved
 * entry under id 186, which also restores script, translation and scroll position;
 * markedLastPosition writes that entry back. loadData fetches the text on a background task and
 * rebuilds whichever view is active. Audio alternates two MediaPlayers: one plays the current ayat
 * while the other prepares the next, and each completion starts the other, advances audioAyatIndex
 * and the highlight, and reloads the freed player. These steps share the cursors
 * highlightPosition, audioTextOffset and audioAyatIndex, so every path that restarts playback
 * resets them first.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllAyatAdapter;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registers itself as the audio focus listener in setDeclarationCollections and unregisters in
 * onDestroy, so focus losses reach onAudioFocusChange while the fragment exists.
 */
public class ParaDetailsBookmarksFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {


    /**
     * Span over one ayat in the Arabic view; tapping it restarts recitation from that ayat.
     * ayatPosition is the zero-based ayat index that setQuranicAyatTextViewClicable gave this
     * span.
     */
    public class myClickableSpan extends ClickableSpan {
        int ayatPosition;

        private myClickableSpan(int ayatPos) {
            this.ayatPosition = ayatPos;
        }

        @Override
        public void onClick(View widget) {
            if (Global.isNetworkAvailable(getActivity())) {
                // isPlayerReady blocks a second tap until one of the asset-loading tasks finishes,
                // because each tap releases both players and queues new loads.
                if (isPlayerReady) {
                    isPlayerReady = false;
                    // The view's text holds this span, so its start and end give the tapped ayat's
                    // range, which ends just past its closing parenthesis.
                    Spanned x = (Spanned) ((TextView) widget).getText();

                    // Clears the highlight left at highlightedOffset before the tapped ayat is
                    // painted yellow.
                    removePreviousHighlighted(highlightedOffset);

                    arabicSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), x.getSpanStart(this), x.getSpanEnd(this), 0);
                    arabicQuranView.setText(arabicSpannable);

                    // highlightPosition now points at the tapped ayat, so the highlight queued by
                    // player2's onPreExecute starts there; highlightedOffset lets the next
                    // highlight clear this one.
                    highlightPosition = x.getSpanStart(this);
                    highlightedOffset = x.getSpanStart(this);
                    audioAyatIndex = ayatPosition;

                    // find the offset of the clicked ayat's number in the raw text
                    audioTextOffset = 0;
                    // Each pass moves past the next 'm' marker in rawAyatText. For ayatPosition 2
                    // the loop runs three times and leaves audioTextOffset just after the third
                    // 'm', at the first digit of that ayat's number.
                    for (int i = 0; i < ayatPosition + 1; i++) {
                        audioTextOffset = rawAyatText.indexOf("m", audioTextOffset) + 1;
                    }

                    clearMediaPlayer();

                    // isFirstAudio makes player1 start as soon as it is prepared. skipAdvance
                    // false makes the first getAudioPathFromAyat call read the number at
                    // audioTextOffset instead of jumping to the next marker.
                    isFirstAudio = true;
                    skipAdvance = false;

                    isAudioPlaying = true;
                    playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioPlay();

                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_wait_loading), Toast.LENGTH_SHORT).show();
                }
            } else {
                showDialogInternetConnectivity();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the link colour, so the ayat spans are drawn in black like the rest of the
            // text.
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }

    /**
     * Saved last-read entries for id 186. Only the first is read: here for modes and list
     * position, in setReferences for para and surah range, and after loading for the scroll
     * offset.
     */
    List<QuranBookmarked> bookmarks;

    WrapContentLinearLayoutManager layoutManager;
    Typeface quranTypeface;
    Typeface alqalamTypeface;

    DataBaseHelper dbHelper;
    TextView surahNameView;
    TextView paraNameView;
    TextView arabicQuranView;
    TextView bismillahView;
    ImageView menuIcon;
    ImageView fontIcon;
    ImageView playIcon;
    ProgressDialog progressDialog;
    LinearLayout screenLayout;
    Button nextButton;
    private AudioManager mAudioManager;
    /**
     * mpAyatWise and mpAyatWisePreLoad take turns. While one plays an ayat the other prepares the
     * next, and each is released and recreated after it completes.
     */
    private MediaPlayer mpAyatWise;
    private MediaPlayer mpAyatWisePreLoad;
    ImageView bookmarkIcon;
    ScrollView scrollView;
    List<Ayat> ayats;
    List<Ayat> translationAyats;
    AllAyatAdapter ayatAdapter;
    RecyclerView translationRecyclerView;

    /**
     * Filled from either the 'surah' or the 'para' argument, or from the bookmark; it stays -1
     * only when no argument sets it.
     */
    int paraNumber = -1;
    /**
     * Text from the database for the current surah, still holding the digits and the 'm'/'n'
     * markers around each ayat number. Audio paths and the ayat count are parsed from it, while
     * the displayed arabicText has them stripped.
     */
    String rawAyatText = "";
    /**
     * surahNumber is the surah on screen and lastSurahNumber the last surah of the current para.
     * They are equal on the para's final surah, which switches the next button to 'next para'.
     */
    int surahNumber = -1;
    int lastSurahNumber = -1;

    /**
     * Last RecyclerView scroll state; the settings popup opens only while it is idle.
     */
    int scrollState = 0;
    /**
     * First visible translation row, updated on scroll, saved in the bookmark and used to scroll
     * the list back after a reload.
     */
    int firstVisiblePosition = 0;

    /**
     * Size picked in the font menu and saved in the bookmark; quranFontSize is the separate
     * default that defaultFontSizeQuran applies.
     */
    int fontSize = 24;

    /**
     * Arabic text with its ayat spans. Every highlight is added to this object and then pushed to
     * arabicQuranView with setText.
     */
    Spannable arabicSpannable;

    /**
     * Start of the highlighted ayat in arabicText, or -1 when nothing is highlighted yet, in which
     * case removePreviousHighlighted does nothing.
     */
    int highlightedOffset = -1;
    String arabicText = "";

    /**
     * True while playback is wanted. Next-button loads leave it set, so recitation continues into
     * the next surah or para.
     */
    boolean isAudioPlaying = false;

    String surahNameEnglish = "";

    boolean fromBookmark = false;

    /**
     * Lets the bookmark's saved scroll offset apply only on the first load after a resume; later
     * loads scroll to the top.
     */
    boolean isInitialScroll = true;

    /**
     * isArabicMode picks the script and fonts and isTranslationMode switches to the list.
     * translationIndex is the zero-based checkbox index, saved as index + 1 with 0 meaning no
     * translation.
     */
    boolean isArabicMode = false;
    boolean isTranslationMode = false;
    int translationIndex = 0;

    int quranFontSize = 24;

    /**
     * Popup handles kept so onDestroy can dismiss them; isPopupShowing prevents a second settings
     * popup from opening over the first.
     */
    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopupWindow = null;
    boolean isPopupShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first key present wins: 'surah' and 'para' both set paraNumber, and only 'bookmark'
        // without either of them sets fromBookmark.
        if (getArguments() != null) {
            if (getArguments().containsKey("surah")) {
                paraNumber = getArguments().getInt("surah");
            } else if (getArguments().containsKey("para")) {
                paraNumber = getArguments().getInt("para");
            } else if (getArguments().containsKey("bookmark")) {
                fromBookmark = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_surah_details, container, false);
        // Collections and saved modes must exist before setReferences, which reads bookmarks, the
        // modes and firstVisiblePosition and starts the first load.
        setDeclarationCollections();
        setReferences(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            if (samplePopupWindow != null) {
                samplePopupWindow.dismiss();
            }
            if (fontPopupMenu != null) {
                fontPopupMenu.dismiss();
            }
        } catch (Exception exc) {
        }

        // Gives back the focus requested in setDeclarationCollections.
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Releasing the players stops audio. The position is then saved as the last-read entry
        // each time the view is torn down, while the header views it reads are still attached.
        clearMediaPlayer();
        markedLastPosition();
        super.onDestroyView();
    }

    public void setDeclarationCollections() {
        dbHelper = new DataBaseHelper(getActivity());
        ayats = new ArrayList<>();
        translationAyats = new ArrayList<>();
        isAudioPlaying = false;

        bookmarks = new ArrayList<>();
        // 186 must match the value passed to addQuranBookmarked in markedLastPosition. Only the
        // first returned entry is used below.
        bookmarks.addAll(dbHelper.getAllQuranBookmarked(186));

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested each time the view is built; a loss is handled in onAudioFocusChange.
        if (mAudioManager != null)
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Restores modes from the saved entry: whichWise 0 means Arabic script, and a translation
        // value n above 0 selects checkbox n - 1. Example: a stored 3 gives translationIndex 2.
        if (bookmarks != null && bookmarks.size() > 0) {
            firstVisiblePosition = bookmarks.get(0).getRvPosition();
            if (bookmarks.get(0).getWhichWise() == 0) {
                isArabicMode = true;
            } else {
                isArabicMode = false;
            }

            if (bookmarks.get(0).getTranslation() == 0) {
                isTranslationMode = false;
                translationIndex = 0;
            } else {
                isTranslationMode = true;
                translationIndex = bookmarks.get(0).getTranslation() - 1;
            }
        }
    }

    public void setReferences(View view) {
        Typeface druidSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        alqalamTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");


        // Clears the KEY_RESUME_QURAN flag each time the view is built.
        Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_RESUME_QURAN), false);

        // One dialog shared by both load paths; each shows it only if it is not already showing.
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");

        scrollView = (ScrollView) view.findViewById(R.id.sv);

        bismillahView = (TextView) view.findViewById(R.id.tvBismillah);
        screenLayout = (LinearLayout) view.findViewById(R.id.llScreen);

        arabicQuranView = (TextView) view.findViewById(R.id.tvArabicQuran);
        // Runs before surahNumber is known, so this first call never takes the surah 113/114
        // branch. It is applied again after the text loads.
        defaultFontSizeQuran();


        surahNameView = (TextView) view.findViewById(R.id.tvSurah);
        paraNameView = (TextView) view.findViewById(R.id.tvPara);
        // Tapping the para or surah header acts as the back button.
        paraNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        surahNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        menuIcon = (ImageView) view.findViewById(R.id.ivMenu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The popup opens only when the translation list is not scrolling; any error
                    // while building it is swallowed.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showPopupSample(menuIcon);
                    }
                } catch (Exception exc) {

                }
            }
        });

        fontIcon = (ImageView) view.findViewById(R.id.ivFont);
        fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupFont();
            }
        });

        nextButton = (Button) view.findViewById(R.id.btnNext);

        playIcon = (ImageView) view.findViewById(R.id.ivPlay);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Decision order: resume a paused main player, pause a playing one, then the same
                // for the preload player, else start from the first ayat. A player at 1 ms or less
                // counts as not started, so a prepared but idle preload player is not resumed.
                if (Global.isNetworkAvailable(getActivity())) {
                    if (mpAyatWise != null && (!mpAyatWise.isPlaying()) && (mpAyatWise.getCurrentPosition() > 1)) {
                        mpAyatWise.start();
                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isAudioPlaying = true;
                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isAudioPlaying = false;
                    } else if (mpAyatWisePreLoad != null && (!mpAyatWisePreLoad.isPlaying()) && mpAyatWisePreLoad.getCurrentPosition() > 1) {
                        mpAyatWisePreLoad.start();
                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isAudioPlaying = true;
                    } else if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                        mpAyatWisePreLoad.pause();
                        playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isAudioPlaying = false;
                    } else {
                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);

                        isAudioPlaying = true;

                        // Keeps the loaded text but rewinds every audio and highlight cursor to
                        // the first ayat.
                        resetAllValuesWithoutStrings();
                        audioAyatIndex = 0;
                        audioPlay();
                    }

                } else {
                    showDialogInternetConnectivity();
                }
            }
        });

        bookmarkIcon = (ImageView) view.findViewById(R.id.ivQuranBookMark);
        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the same last-read entry that onDestroyView writes.
                markedLastPosition();
                Toast.makeText(getActivity(), "Marked Last Read Position successfully", Toast.LENGTH_SHORT).show();
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rewinds cursors and drops both players before loading. isAudioPlaying is left as
                // it is, so loadData resumes recitation in the new surah when it was playing. A
                // player's completion also reaches here through performClick.
                resetAllValues();
                clearMediaPlayer();
                loadNext();
            }
        });

        translationRecyclerView = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        translationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Kept so the menu icon can wait for an idle list.
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The row saved in the bookmark and restored after each translation reload.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        translationRecyclerView.setLayoutManager(layoutManager);
        // Row taps in translation mode restart audio at the tapped row unless it is already the
        // current audio index; row 0 always restarts. Example: with audioAyatIndex 3, tapping row
        // 3 does nothing while tapping row 5 plays from 5.
        IItemClickedPosition listener = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                if (audioAyatIndex != position || position == 0) {
                    clearMediaPlayer();
                    isFirstAudio = true;
                    skipAdvance = false;
                    isAudioPlaying = true;
                    playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioAyatIndex = position;
                    highlightPosition = position;
                    audioPlay();
                }
            }
        };

        boolean isAlqalamFont = surahNumber == 113 || surahNumber == 114;
        ayatAdapter = new AllAyatAdapter(getActivity(), ayats, listener, quranTypeface, quranFontSize, druidSans, translationIndex, getActivity(), isAlqalamFont);

        translationRecyclerView.setAdapter(ayatAdapter);

        // A bookmark resume takes para, surah range and English name from the saved entry;
        // otherwise the surah range is looked up from paraNumber.
        if (fromBookmark && bookmarks != null && bookmarks.size() > 0) {
            paraNumber = bookmarks.get(0).getSoratNo();
            surahNumber = bookmarks.get(0).getStartCounter();
            lastSurahNumber = bookmarks.get(0).getEndCounter();
            surahNameEnglish = bookmarks.get(0).getSurahNameEnglish();
        } else {
            getSurahNumbByPara();
        }

        // The bismillah header is made visible for every surah except 9.
        if (this.surahNumber != 9)
            bismillahView.setVisibility(View.VISIBLE);

        loadData();
    }

    /**
     * The database returns the para's surahs as a comma-separated list; the first and last become
     * surahNumber and lastSurahNumber. Example: '2,3' gives 2 and 3, and '1' gives 1 and 1. An
     * empty or non-numeric result falls back to para 1, surah 1.
     */
    private void getSurahNumbByPara() {
        try {
            String sorahChapters = dbHelper.getSurah(paraNumber);
            if (sorahChapters.contains(",")) {
                String[] sorahs = sorahChapters.split(",");
                surahNumber = Integer.parseInt(sorahs[0]);
                lastSurahNumber = Integer.parseInt(sorahs[sorahs.length - 1]);
            } else {
                if (sorahChapters.isEmpty()) {
                    paraNumber = 1;
                    surahNumber = 1;
                    lastSurahNumber = 1;
                } else {
                    surahNumber = Integer.parseInt(sorahChapters);
                    lastSurahNumber = Integer.parseInt(sorahChapters);
                }
            }
        } catch (NumberFormatException exce) {
            paraNumber = 1;
            surahNumber = 1;
            lastSurahNumber = 1;
        }
    }

    private void loadNext() {

        // The label that loadData set decides the step: 'next para' moves to the next para and its
        // first surah, any other label to the next surah within the current para.
        if (nextButton.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.next_para))) {
            paraNumber++;
            bismillahView.setVisibility(View.GONE);
            getSurahNumbByPara();
            loadData();
        } else {
            // At the para's last surah nothing loads here; the label would already read 'next
            // para' in that case.
            if (surahNumber < lastSurahNumber) {
                if (surahNumber != 9)
                    bismillahView.setVisibility(View.VISIBLE);
                surahNumber++;
                loadData();
            }
        }

        // Surah 114 is the last, so the button is hidden; otherwise the bismillah header is shown
        // for every surah but 9.
        if (surahNumber == 114) {
            nextButton.setVisibility(View.GONE);
        } else {
            if (surahNumber != 9)
                bismillahView.setVisibility(View.VISIBLE);
            else
                bismillahView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // any loss of audio focus pauses playback
        if (focusChange <= 0) {
            // Only pauses: regaining focus does not resume, and the user presses play again. Both
            // players are checked because either may be the one playing.
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                isAudioPlaying = false;
            }
            if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.pause();
                playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                isAudioPlaying = false;
            }
        }
    }

    /**
     * Saves the current state under id 186, the id setDeclarationCollections reads back. whichWise
     * is 0 for Arabic script and 1 otherwise; translation is translationIndex + 1, or 0 when
     * translation is off.
     */
    private void markedLastPosition() {
        QuranBookmarked quranBookmarked = new QuranBookmarked();
        quranBookmarked.setSoratNo(paraNumber);
        quranBookmarked.setStartCounter(surahNumber);
        quranBookmarked.setEndCounter(lastSurahNumber);
        // scrollY restores the Arabic view and rvPosition restores the translation list.
        quranBookmarked.setScrollPosition(scrollView.getScrollY());

        quranBookmarked.setRvPosition(firstVisiblePosition);

        if (isArabicMode) {
            quranBookmarked.setWhichWise(0);
        } else {
            quranBookmarked.setWhichWise(1);
        }

        if (!isTranslationMode) {
            quranBookmarked.setTranslation(0);
        } else {
            quranBookmarked.setTranslation(translationIndex + 1);
        }

        quranBookmarked.setExtra(186);
        quranBookmarked.setFont(fontSize);
        quranBookmarked.setSurahName(surahNameView.getText().toString());
        quranBookmarked.setParaName(paraNameView.getText().toString());
        quranBookmarked.setSurahNameEnglish(surahNameEnglish);

        dbHelper.addQuranBookmarked(quranBookmarked, 186);
    }

    /**
     * Walks the ayat by their parentheses, using highlightPosition as a running cursor that must
     * be 0 on entry, and resets it to 0 at the end. It makes getCountAyatOfPage() + 1 spans, one
     * per ayat.
     */
    private void setQuranicAyatTextViewClicable() {
        try {
            int countAyatOfPage = getCountAyatOfPage();
            int i = 0;

            // Inclusive bound: the count is last minus first ayat number, so a surah with ayat 1
            // to 7 gives 6 and seven passes.
            for (int ayatPos = 0; ayatPos <= countAyatOfPage; ayatPos++) {
                int startAyatNo = arabicText.indexOf("(", i) + 1;
                int endAyatNo = arabicText.indexOf(")", highlightPosition);

                i = arabicText.indexOf(")", highlightPosition) + 1;
                // Enlarges the text between '(' and ')' by 1.6, then makes the range from the
                // previous ')' up to and including this ')' one clickable span. If a parenthesis
                // is missing, indexOf returns -1 and setSpan throws IndexOutOfBoundsException,
                // which ends the walk with the spans added so far and skips the setText below.
                arabicSpannable.setSpan(new RelativeSizeSpan(1.6f), startAyatNo, endAyatNo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                arabicSpannable.setSpan(new myClickableSpan(ayatPos), highlightPosition, i, 0);

                highlightPosition = i;
            }

            // Re-applies the default font and size now that the surah is known; this also replaces
            // any size chosen in the font menu.
            defaultFontSizeQuran();
            arabicQuranView.setText(arabicSpannable);
            arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
            highlightPosition = 0;
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Base size 24. Arabic script uses the alqalam font at 24 for surahs 113 and 114 and t5 at 28
     * for the rest; the other script uses d2 at 24. The 113/114 branch leaves quranTypeface
     * unchanged.
     */
    private void defaultFontSizeQuran() {
        quranFontSize = 24;

        if (isArabicMode) {
            if (surahNumber == 113 || surahNumber == 114) {
                arabicQuranView.setTypeface(alqalamTypeface);
            } else {
                quranFontSize = quranFontSize + 4;
                quranTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/t5.ttf");
                arabicQuranView.setTypeface(quranTypeface);
            }
        } else {
            quranTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
            arabicQuranView.setTypeface(quranTypeface);
        }

        arabicQuranView.setTextSize(quranFontSize);
    }

    /**
     * Refreshes the headers and the next-button label, then loads the current surah on a
     * background task into whichever view the mode selects. Both branches end by scrolling (to the
     * saved offset on the first resume, else the top) and, if isAudioPlaying, restarting
     * recitation.
     */
    private void loadData() {

        if (surahNumber == lastSurahNumber) {
            // On the para's last surah the button offers the next para instead of the next surah.
            nextButton.setText(getActivity().getString(R.string.next_para));
        } else {
            nextButton.setText(getActivity().getString(R.string.next_surah));
        }

        paraNameView.setText(dbHelper.getParaNameByParaNumber(paraNumber));
        surahNameView.setText(dbHelper.getSurahNamebyId(surahNumber));
        surahNameEnglish = dbHelper.getSurahNameEnglishbyId(surahNumber);

        if (!isTranslationMode) {
            arabicQuranView.setVisibility(View.VISIBLE);
            translationRecyclerView.setVisibility(View.GONE);

            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Both strings are cleared first, so a failed query leaves them empty and
                        // onPostExecute skips the span setup.
                        arabicText = "";
                        rawAyatText = "";
                        rawAyatText = dbHelper.getArabicQuranByParaWise(surahNumber, paraNumber, isArabicMode);
                    } catch (Exception ex) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        // Nothing is rebuilt while the activity is finishing; a null activity
                        // throws into the catch below and is ignored.
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();

                            // Strips the ASCII digits and the 'm'/'n' markers for display, so
                            // offsets in arabicText differ from those in rawAyatText: audio
                            // lookups use the raw string, highlights the stripped one.
                            arabicText = rawAyatText.replaceAll("[0-9]", "");

                            arabicText = arabicText.replace("m", "");
                            arabicText = arabicText.replace("n", "");

                            arabicSpannable = new SpannableString(arabicText);

                            // An empty result gets no spans, and the view keeps its previous text.
                            if (!arabicText.isEmpty()) {
                                setQuranicAyatTextViewClicable();
                            }

                            scrollView.post(new Runnable() {
                                public void run() {
                                    if (fromBookmark && isInitialScroll) {
                                        if (bookmarks != null && bookmarks.size() > 0) {
                                            scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                        }
                                        isInitialScroll = false;
                                    } else {
                                        scrollView.scrollTo(0, 0);
                                    }

                                    // Continues recitation after a next-surah or next-para load
                                    // when audio was playing.
                                    if (isAudioPlaying) {
                                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                        audioPlay();
                                    }
                                }
                            });
                        }
                    } catch (Exception exce) {
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            arabicQuranView.setVisibility(View.GONE);
            translationRecyclerView.setVisibility(View.VISIBLE);

            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The same query fills two lists: ayats backs the adapter, and
                        // translationAyats is what nextAyatHighlighted copies back into ayats on
                        // each highlight.
                        loadedTranslationAyats.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraNumber, isArabicMode));
                        loadedAyats.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraNumber, isArabicMode));
                    } catch (Exception ex) {
                    }
                    return "";
                }

                // Declared after doInBackground but initialised when the task object is built,
                // before it runs.
                List<Ayat> loadedTranslationAyats = new ArrayList<>();
                List<Ayat> loadedAyats = new ArrayList<>();

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        ayats.clear();
                        translationAyats.clear();
                        translationAyats.addAll(loadedTranslationAyats);
                        ayats.addAll(loadedAyats);
                        // changeQuranFont gets 0 in Arabic-script mode and 1 otherwise, with the
                        // selected translation index.
                        if (isArabicMode) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(0, translationIndex, isArabicMode);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(1, translationIndex, isArabicMode);
                        }

                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();

                            ayatAdapter.notifyDataSetChanged();
                            // Returns the list to the row saved on scroll or in the bookmark.
                            translationRecyclerView.scrollToPosition(firstVisiblePosition);
                            scrollView.post(new Runnable() {
                                public void run() {
                                    if (fromBookmark && isInitialScroll) {
                                        if (bookmarks != null && bookmarks.size() > 0) {
                                            scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                        }
                                        isInitialScroll = false;
                                    } else {
                                        scrollView.scrollTo(0, 0);
                                    }

                                }
                            });

                            // Restarts recitation two seconds later, and only if the view still
                            // exists, so a torn-down fragment does not start audio.
                            if (isAudioPlaying) {
                                playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (getView() != null) {
                                            audioPlay();
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    } catch (Exception exce) {
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Zero-based index of the ayat now playing, compared with getCountAyatOfPage() to decide when
     * to move on.
     */
    int audioAyatIndex = 0;
    /**
     * In Arabic mode a character offset in arabicText where the next highlight starts; in
     * translation mode the next row index to select.
     */
    int highlightPosition = 0;
    /**
     * Cursor into rawAyatText that getAudioPathFromAyat uses to find the next ayat number.
     */
    int audioTextOffset = 0;
    /**
     * isFirstAudio makes the first prepared track start at once. skipAdvance false tells the next
     * path lookup to use audioTextOffset as it is, once.
     */
    boolean isFirstAudio = true;
    boolean skipAdvance = true;

    /**
     * Cleared by an ayat tap and set again when any load task finishes.
     */
    boolean isPlayerReady = true;

    /**
     * Queues player1's load then player2's on the serial executor, so player1 gets the current
     * ayat and player2 the next. Each onPreExecute runs now on the calling thread; on a first
     * start only player2's highlights, marking the ayat player1 is about to play.
     */
    private void audioPlay() {
        player1();
        player2();
    }

    /**
     * Loads the next remote file into mpAyatWise and starts it only on the first track; later
     * tracks are started by the other player's completion listener. SERIAL_EXECUTOR keeps loads in
     * call order so getAudioPathFromAyat walks the ayat in sequence, and a rejected submit is
     * ignored.
     */
    private void loadNewAssetForPlayer1() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // On the first track player2's task does the highlight; afterwards this
                        // marks the ayat the preload player has just started.
                        if (!isFirstAudio)
                            nextAyatHighlighted();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            // prepare() blocks, which is why it runs in doInBackground; any
                            // failure is only printed and the player stays unprepared.
                            mpAyatWise.setDataSource("http://audio.example/quran/aba/ar/" + getAudioPathFromAyat() + ".mp3");
                            mpAyatWise.prepare();

                            if (isFirstAudio) {
                                mpAyatWise.start();
                                isFirstAudio = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        isPlayerReady = true;
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } catch (RejectedExecutionException rex) {
            }
        }
    }


    /**
     * Mirror of loadNewAssetForPlayer1 for the preload player, without auto-start. Its
     * onPreExecute always highlights, advancing highlightPosition by one ayat.
     */
    private void loadNewAssetForPlayer2() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        nextAyatHighlighted();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            mpAyatWisePreLoad.setDataSource("http://audio.example/quran/aba/ar/" + getAudioPathFromAyat() + ".mp3");
                            mpAyatWisePreLoad.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        isPlayerReady = true;
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } catch (RejectedExecutionException rex) {
            }
        }
    }

    /**
     * Arabic mode paints the ayat from highlightPosition to just past its ')' yellow, clears the
     * previous one and advances highlightPosition to that end; past the last ayat no ')' remains
     * and nothing happens. Translation mode reloads the rows from translationAyats, selects row
     * highlightPosition, scrolls to it and moves to the next row.
     */
    private void nextAyatHighlighted() {
        if (!isTranslationMode) {
            if (arabicSpannable != null) {
                int ayatEnd = this.arabicText.indexOf(")", highlightPosition) + 1;
                if (ayatEnd != 0) {

                    removePreviousHighlighted(highlightedOffset);

                    this.arabicSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), highlightPosition, ayatEnd, 0);
                    this.arabicQuranView.setText(this.arabicSpannable);

                    try {
                        // getLayout() is null before the view has been laid out; the resulting
                        // NullPointerException is caught after the highlight is painted, and
                        // highlightPosition does not advance.
                        int line = this.arabicQuranView.getLayout().getLineForOffset(highlightPosition);
                        highlightedOffset = highlightPosition;
                        highlightPosition = ayatEnd;
                        final int lineIndex = line;
                        // Posted to run after the current call returns, so the line top is read
                        // from the layout at that point.
                        this.scrollView.post(new Runnable() {
                            public void run() {
                                try {
                                    int _y = arabicQuranView.getLayout().getLineTop(lineIndex);
                                    scrollView.scrollTo(0, _y);
                                } catch (NullPointerException e) {
                                }
                            }
                        });
                    } catch (NullPointerException e2) {
                    }
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutManager.removeAllViews();
                }
                // The rows are cleared and the adapter notified before the copy from
                // translationAyats is added back.
                ayats.clear();
                ayatAdapter.notifyDataSetChanged();

                ayats.addAll(translationAyats);
                removeHighlightedForTranslation(highlightPosition);

                ayatAdapter.notifyDataSetChanged();
                translationRecyclerView.scrollToPosition(highlightPosition);

                highlightPosition++;
            } catch (IndexOutOfBoundsException ine) {

            }
        }
    }

    /**
     * Marks only the row at position as selected and every other row as unselected; a position
     * outside the list leaves none selected.
     */
    private void removeHighlightedForTranslation(int position) {
        if (ayats != null && ayats.size() > 0) {
            for (int i = 0; i < ayats.size(); i++) {
                Ayat currentAyat = ayats.get(i);
                if (i == position)
                    currentAyat.setSelected(true);
                else
                    currentAyat.setSelected(false);
            }
        }
    }

    /**
     * Covers the range from highlightIndex to just past the next ')' with a transparent background
     * span; -1 in highlightedOffset means there is nothing to clear.
     */
    private void removePreviousHighlighted(int highlightIndex) {
        try {
            if (highlightedOffset != -1) {
                int ayatEnd = this.arabicText.indexOf(")", highlightIndex) + 1;
                if (ayatEnd != 0) {
                    this.arabicSpannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), highlightIndex, ayatEnd, 0);
                    this.arabicQuranView.setText(this.arabicSpannable);
                }
            }
        } catch (IndexOutOfBoundsException ioe) {
        }
    }


    /**
     * Creates mpAyatWise on demand with its listeners, then queues its next file. The error
     * listener returns true, so MediaPlayer does not call the completion listener on an error and
     * the chain stops there.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });

            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released here and rebuilt by player1() rather than
                    // reused.
                    mpAyatWise.release();
                    mpAyatWise = null;

                    int countAyatOfPage = getCountAyatOfPage();

                    // After the last ayat, when the index reaches the count, the next surah or
                    // para loads through the button if it is shown. Otherwise the preload player
                    // starts the next ayat and a fresh mpAyatWise loads the one after it.
                    if (audioAyatIndex >= countAyatOfPage) {
                        if (nextButton.getVisibility() == View.VISIBLE) {
                            nextButton.performClick();
                        }
                    } else if (audioAyatIndex < countAyatOfPage) {
                        audioAyatIndex++;
                        // If the preload player was released in between, the chain stops here.
                        if (mpAyatWisePreLoad != null) {
                            mpAyatWisePreLoad.start();
                            player1();
                        }
                    }
                }
            });
        }

        loadNewAssetForPlayer1();
    }

    /**
     * Mirror of player1 for mpAyatWisePreLoad, handing back to mpAyatWise on completion.
     */
    private void player2() {
        if (mpAyatWisePreLoad == null) {
            mpAyatWisePreLoad = new MediaPlayer();
            mpAyatWisePreLoad.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mpAyatWisePreLoad.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;

                    int countAyatOfPage = getCountAyatOfPage();

                    if (audioAyatIndex >= countAyatOfPage) {
                        if (nextButton.getVisibility() == View.VISIBLE) {
                            nextButton.performClick();
                        }
                    } else if (audioAyatIndex < countAyatOfPage) {
                        audioAyatIndex++;
                        if (mpAyatWise != null) {
                            mpAyatWise.start();
                            player2();
                        }
                    }
                }
            });
        }

        loadNewAssetForPlayer2();
    }


    /**
     * Returns the index of the last ayat, one less than the number of ayat. Arabic mode parses the
     * first and last numbers between 'm' and 'n' in rawAyatText: numbers 8 to 20 give 12, and
     * empty text gives 0. Translation mode uses the row count minus 1, so an empty list gives -1.
     */
    private int getCountAyatOfPage() {

        int countAyatOfPage = 0;

        if (!isTranslationMode) {
            if (!rawAyatText.isEmpty()) {
                int startAyatEndIndex = rawAyatText.indexOf("n");
                int startAyatStartIndex = rawAyatText.indexOf("m") + 1;
                int startAyat = Integer.parseInt(rawAyatText.substring(startAyatStartIndex, startAyatEndIndex));

                int endAyatEndIndex = rawAyatText.lastIndexOf("n");
                int endAyatStartIndex = rawAyatText.lastIndexOf("m") + 1;
                int endAyat = Integer.parseInt(rawAyatText.substring(endAyatStartIndex, endAyatEndIndex));

                countAyatOfPage = endAyat - startAyat;
            }
        } else {
            countAyatOfPage = ayats.size() - 1;
        }

        return countAyatOfPage;
    }

    // audio file name: zero-padded surah number followed by zero-padded ayat number
    private String getAudioPathFromAyat() {
        // Arabic mode moves audioTextOffset past the next 'm' unless skipAdvance is false, reads
        // the digits up to the following 'n' and leaves the offset on that 'n' for the next call.
        // Translation mode reads the ayat number of row highlightPosition. Example: surah 2, ayat
        // 7 gives '002007'.
        String audioPath = "";

        if (!isTranslationMode) {
            if (skipAdvance) {
                audioTextOffset = rawAyatText.indexOf("m", audioTextOffset) + 1;
            }

            // skipAdvance false means an ayat tap placed the offset; it is used once and the flag
            // is restored.
            if (!skipAdvance) {
                skipAdvance = true;
            }

            int stopDot = rawAyatText.indexOf("n", audioTextOffset);
            String ayatNo = rawAyatText.substring(audioTextOffset, stopDot);
            int len = 3 - ayatNo.length();
            // '001'.substring(0, len) only supplies the leading zeros: len 2 gives '00', len 1
            // gives '0', len 0 gives nothing. Example: ayat '45' gives '045'.
            String ayatPrefix = "001".substring(0, len) + Integer.parseInt(ayatNo);
            String current_quran_no = String.valueOf(surahNumber);
            int _l = 3 - current_quran_no.length();
            String quranPrefix = "001".substring(0, _l) + surahNumber;
            audioPath = quranPrefix + ayatPrefix;
            audioTextOffset = stopDot;
        } else {
            String ayatNo = String.valueOf(ayats.get(highlightPosition).getAyatNo());
            int len = 3 - ayatNo.length();
            String ayatPrefix = "001".substring(0, len) + Integer.parseInt(ayatNo);
            String current_quran_no = String.valueOf(surahNumber);
            int _l = 3 - current_quran_no.length();
            String quranPrefix = "001".substring(0, _l) + surahNumber;
            audioPath = quranPrefix + ayatPrefix;
        }
        return audioPath;
    }

    /**
     * Full rewind before loading new text; it also clears both strings and marks that no highlight
     * exists.
     */
    private void resetAllValues() {
        highlightedOffset = -1;
        audioAyatIndex = 0;
        highlightPosition = 0;
        audioTextOffset = 0;
        arabicText = "";
        rawAyatText = "";
        isFirstAudio = true;
        skipAdvance = true;
    }

    /**
     * Rewind for replaying the loaded text from its first ayat; the strings and highlightedOffset
     * are kept.
     */
    private void resetAllValuesWithoutStrings() {
        audioAyatIndex = 0;
        highlightPosition = 0;
        audioTextOffset = 0;
        isFirstAudio = true;
        skipAdvance = true;
    }


    /**
     * Stops and releases both players and shows the play icon; isAudioPlaying is left unchanged
     * for the caller to set.
     */
    private void clearMediaPlayer() {
        if (mpAyatWise != null) {
            if (mpAyatWise.isPlaying()) {
                mpAyatWise.stop();
            }
            mpAyatWise.release();
            mpAyatWise = null;
        }

        if (mpAyatWisePreLoad != null) {
            if (mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.stop();
            }
            mpAyatWisePreLoad.release();
            mpAyatWisePreLoad = null;
        }

        playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
    }

    /**
     * One box per translation, indexed like translationIndex; filled again each time the settings
     * popup is built.
     */
    CheckBox[] translationCheckBoxes = new CheckBox[20];

    private void setReferencesCheckBoxes(View view) {
        translationCheckBoxes[0] = (CheckBox) view.findViewById(R.id.cbYousufAli);
        translationCheckBoxes[0].setOnClickListener(mListener);

        translationCheckBoxes[1] = (CheckBox) view.findViewById(R.id.cbShakir);
        translationCheckBoxes[1].setOnClickListener(mListener);

        translationCheckBoxes[2] = (CheckBox) view.findViewById(R.id.cbPickthall);
        translationCheckBoxes[2].setOnClickListener(mListener);

        translationCheckBoxes[3] = (CheckBox) view.findViewById(R.id.cbArberry);
        translationCheckBoxes[3].setOnClickListener(mListener);

        translationCheckBoxes[4] = (CheckBox) view.findViewById(R.id.cbJalandhry);
        translationCheckBoxes[4].setOnClickListener(mListener);

        translationCheckBoxes[5] = (CheckBox) view.findViewById(R.id.cbKanzulIman);
        translationCheckBoxes[5].setOnClickListener(mListener);

        translationCheckBoxes[6] = (CheckBox) view.findViewById(R.id.cbIrfanUlQuran);
        translationCheckBoxes[6].setOnClickListener(mListener);

        translationCheckBoxes[7] = (CheckBox) view.findViewById(R.id.cbMuhammadIbnRasoul);
        translationCheckBoxes[7].setOnClickListener(mListener);

        translationCheckBoxes[8] = (CheckBox) view.findViewById(R.id.cbBubenheim);
        translationCheckBoxes[8].setOnClickListener(mListener);

        translationCheckBoxes[9] = (CheckBox) view.findViewById(R.id.cbZaidan);
        translationCheckBoxes[9].setOnClickListener(mListener);

        translationCheckBoxes[10] = (CheckBox) view.findViewById(R.id.cbMakarem);
        translationCheckBoxes[10].setOnClickListener(mListener);

        translationCheckBoxes[11] = (CheckBox) view.findViewById(R.id.cbAnsarian);
        translationCheckBoxes[11].setOnClickListener(mListener);

        translationCheckBoxes[12] = (CheckBox) view.findViewById(R.id.cbGhomshei);
        translationCheckBoxes[12].setOnClickListener(mListener);

        translationCheckBoxes[13] = (CheckBox) view.findViewById(R.id.cbKuliev);
        translationCheckBoxes[13].setOnClickListener(mListener);

        translationCheckBoxes[14] = (CheckBox) view.findViewById(R.id.cbOsmanov);
        translationCheckBoxes[14].setOnClickListener(mListener);

        translationCheckBoxes[15] = (CheckBox) view.findViewById(R.id.cbPorokhova);
        translationCheckBoxes[15].setOnClickListener(mListener);

        translationCheckBoxes[16] = (CheckBox) view.findViewById(R.id.cbCortes);
        translationCheckBoxes[16].setOnClickListener(mListener);

        translationCheckBoxes[17] = (CheckBox) view.findViewById(R.id.cbOzturk);
        translationCheckBoxes[17].setOnClickListener(mListener);

        translationCheckBoxes[18] = (CheckBox) view.findViewById(R.id.cbElhayek);
        translationCheckBoxes[18].setOnClickListener(mListener);

        translationCheckBoxes[19] = (CheckBox) view.findViewById(R.id.cbPiccardo);
        translationCheckBoxes[19].setOnClickListener(mListener);

    }

    /**
     * Makes the boxes act as a single choice: the clicked box turns translation on with its index,
     * or off if it was unchecked, and every other box is unchecked. Any change stops audio,
     * rewinds and reloads. Example: ticking the box at index 3 sets translationIndex 3, saved as
     * 4.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                for (int i = 0; i < translationCheckBoxes.length; i++) {
                    CheckBox cbCurrent = translationCheckBoxes[i];
                    if (cbCurrent.getId() == id) {
                        if (!cbCurrent.isChecked()) {
                            translationIndex = 0;
                            isTranslationMode = false;
                        } else {
                            translationIndex = i;
                            isTranslationMode = true;
                        }

                        isAudioPlaying = false;

                        resetAllValues();
                        clearMediaPlayer();
                        loadData();
                    } else {
                        cbCurrent.setChecked(false);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Shown instead of playing audio when no network is available.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("No Internet Connection");
        dialogBuilder.setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }


    /**
     * Builds the script and translation popup under anchorView. Radio states are set before their
     * listeners are attached, and checkboxes react only to clicks, not to setChecked, so opening
     * the popup does not reload anything.
     */
    public void showPopupSample(View anchorView) {
        if (!isPopupShowing) {
            isPopupShowing = true;

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.activity_popup, null);
            samplePopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final RadioButton rbArabic = (RadioButton) popupView.findViewById(R.id.rbArabic);
            final RadioButton rbPerian = (RadioButton) popupView.findViewById(R.id.rbIndoPak);

            if (isArabicMode) {
                rbArabic.setChecked(true);
                rbPerian.setChecked(false);
            } else {
                rbArabic.setChecked(false);
                rbPerian.setChecked(true);
            }

            // Every script change goes through this listener, which rewinds, stops audio and
            // reloads. Setting rbPerian to !b then fires its listener, which sets rbArabic to the
            // value it already has, so no further change follows.
            rbArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (b) {
                            isArabicMode = true;
                            resetAllValues();
                            clearMediaPlayer();
                        } else {
                            isArabicMode = false;
                            resetAllValues();
                            clearMediaPlayer();
                        }

                        loadData();
                        rbPerian.setChecked(!b);
                    } catch (Exception exc) {

                    }
                }
            });
            rbPerian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    rbArabic.setChecked(!b);
                }
            });

            TextView tvClose = (TextView) popupView.findViewById(R.id.tvClose);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (samplePopupWindow != null) {
                        samplePopupWindow.dismiss();
                        isPopupShowing = false;
                    }
                }
            });

            setReferencesCheckBoxes(popupView);

            // Re-ticks the active translation in the newly built popup.
            if (isTranslationMode) {
                CheckBox cb = translationCheckBoxes[translationIndex];
                if (cb != null) {
                    cb.setChecked(true);
                }
            }

            if (samplePopupWindow != null) {
                samplePopupWindow.setOutsideTouchable(true);
                samplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isPopupShowing = false;
                    }
                });
                samplePopupWindow.showAsDropDown(anchorView);
            }
        }
    }


    /**
     * Each size item sets the Arabic view, the adapter and fontSize, with one size for Arabic
     * script and a smaller one otherwise, except very large, which is 31 in both. Example: medium
     * gives 26 in Arabic script and 24 otherwise. An unknown item returns without refreshing.
     */
    private void showPopupFont() {
        fontPopupMenu = new PopupMenu(getActivity(), fontIcon);
        MenuInflater inflater = fontPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());
        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their title text against the string resources.
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }

                    if (isArabicMode) {
                        arabicQuranView.setTextSize(22);
                        ayatAdapter.changeFontSize(22);
                        fontSize = 22;
                    } else {
                        arabicQuranView.setTextSize(20);
                        ayatAdapter.changeFontSize(20);
                        fontSize = 20;
                    }
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }

                    if (isArabicMode) {
                        arabicQuranView.setTextSize(26);
                        ayatAdapter.changeFontSize(26);
                        fontSize = 26;
                    } else {
                        arabicQuranView.setTextSize(24);
                        ayatAdapter.changeFontSize(24);
                        fontSize = 24;
                    }
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }

                    if (isArabicMode) {
                        arabicQuranView.setTextSize(29);
                        ayatAdapter.changeFontSize(29);
                        fontSize = 29;
                    } else {
                        arabicQuranView.setTextSize(27);
                        ayatAdapter.changeFontSize(27);
                        fontSize = 27;
                    }
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }

                    if (isArabicMode) {
                        arabicQuranView.setTextSize(31);
                        ayatAdapter.changeFontSize(31);
                        fontSize = 31;
                    } else {
                        arabicQuranView.setTextSize(31);
                        ayatAdapter.changeFontSize(31);
                        fontSize = 31;
                    }
                } else {
                    return true;
                }

                ayatAdapter.notifyDataSetChanged();
                return true;
            }
        });

        if (fontPopupMenu != null)
            fontPopupMenu.show();
    }
}
