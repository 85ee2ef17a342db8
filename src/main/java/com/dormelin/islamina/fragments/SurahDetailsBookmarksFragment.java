/*
 * Shows one page of Quran text for a surah or para, either as a single clickable Arabic text view
 * or as a translation list, and plays it ayat by ayat from streamed audio. Arguments or the first
 * saved bookmark choose the surah, para range, script mode and translation; loadData then fetches
 * the page on a background task and, when playback is on, restarts audio through audioPlay.
 * Playback alternates two MediaPlayer fields: while one plays, the other prepares the next ayat,
 * and each completion listener starts the other and reloads itself, moving the highlight and
 * counters as it goes. The counter fields are shared by the text parser, the highlighter and both
 * loaders, so they must be reset together whenever the page or mode changes. The position is
 * written back as a bookmark when the view is destroyed or the bookmark button is pressed.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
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
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllAyatAdapter;
import com.dormelin.islamina.customlibraries.CustomTypefaceSpan;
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
 * Also receives audio focus changes, so either running player is paused when focus is lost.
 */
@SuppressWarnings("deprecation")
public class SurahDetailsBookmarksFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Surah number on screen, set from the arguments (the "para" argument also lands here), from a
     * bookmark, or moved on by loadNext. Surah 9 hides the bismillah line and 114 hides the next
     * button.
     */
    int surahNo = -1;
    DataBaseHelper dbHelper;
    TextView arabicQuranView;
    TextView surahNameView;
    TextView paraNameView;
    LinearLayout screenLayout;
    Button nextButton;
    List<Ayat> ayats;
    /**
     * Copy of the page's ayats kept apart from the adapter's list; nextAyatHighlighted refills the
     * adapter list from it on each playback step.
     */
    List<Ayat> pendingAyats;

    ProgressDialog progressDialog;
    /**
     * Raw page text from the database. An ayat number sits between an "m" and the next "n";
     * getAudioPathFromAyat and getCountAyatOfPage parse those numbers here, while the screen shows
     * the stripped quranText.
     */
    String pageText = "";
    /**
     * Both stay -1 until getParaNumbBySurah or a bookmark sets them; startPara is the para on
     * screen and endPara the last para the surah reaches.
     */
    int startPara = -1;
    int endPara = -1;
    Typeface quranTypeface;
    Spannable quranSpannable;
    ScrollView scrollView;
    /**
     * Last RecyclerView scroll state; the mode popup only opens while it is 0, the idle state.
     */
    int scrollState = 0;
    PopupMenu fontPopupMenu = null;
    PopupWindow popupWindow = null;
    /**
     * Keeps the mode popup from being built a second time while one is open.
     */
    boolean popupShowing = false;
    /**
     * The two players swap roles: whichever finishes starts the other one and is then reloaded
     * with the ayat after that.
     */
    private MediaPlayer mpAyatWise;
    private MediaPlayer mpAyatWisePreLoad;
    ImageView fontButton;
    /**
     * First visible list row, kept current by the scroll listener, saved in the bookmark and used
     * to scroll the list back after a reload.
     */
    int firstVisiblePosition = 0;
    /**
     * Size picked from the font menu; it only replaces the mode default once fontSizeChosen is
     * true.
     */
    int fontSize = 24;
    boolean fontSizeChosen = false;
    ImageView playButton;
    Typeface alqalamTypeface;
    /**
     * Start offset in quranText of the yellow ayat, or -1 when none, so removePreviousHighlighted
     * knows which range to clear.
     */
    int highlightedOffset = -1;
    String quranText = "";
    boolean audioPlaying = false;
    String surahNameEnglish = "";
    boolean openedFromBookmark = false;
    /**
     * Lets the saved scroll offset be restored on the first load only; later loads scroll to the
     * top.
     */
    boolean firstScroll = true;
    List<QuranBookmarked> bookmarks;
    /**
     * Selects between the two script renderings and their fonts and sizes; saved as whichWise 0
     * when true and 1 when false.
     */
    boolean showArabic = false;
    boolean showTranslation = false;
    /**
     * Index into translationCheckBoxes and the adapter's translations; stored as translationIndex
     * + 1 so that 0 can mean no translation.
     */
    int translationIndex = 0;

    AllAyatAdapter ayatAdapter;
    RecyclerView translationList;
    WrapContentLinearLayoutManager layoutManager;

    ImageView menuButton;
    TextView bismillahView;

    private AudioManager mAudioManager;
    ImageView bookmarkButton;
    int quranFontSize = 24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either the "surah" or the "para" key supplies the number; without both, a "bookmark" key
        // alone makes setReferences take everything from the saved bookmark.
        if (getArguments() != null) {
            if (getArguments().containsKey("surah") || getArguments().containsKey("para")) {
                surahNo = getArguments().getInt(getArguments().containsKey("surah") ? "surah" : "para");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("bookmark")) {
                openedFromBookmark = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: setDeclarationCollections restores showArabic and the translation
        // settings, which setReferences then reads to pick fonts and build the adapter.
        View view = inflater.inflate(R.layout.activity_surah_details, container, false);

        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    public void setDeclarationCollections() {
        dbHelper = new DataBaseHelper(getActivity());
        ayats = new ArrayList<>();
        pendingAyats = new ArrayList<>();

        audioPlaying = false;
        bookmarks = new ArrayList<>();
        // 185 is the same value markedLastPosition passes to addQuranBookmarked. Change both
        // together, or saved positions will not be found again.
        bookmarks.addAll(dbHelper.getAllQuranBookmarked(185));
        // With a saved bookmark, the first entry restores list row, script mode and translation:
        // whichWise 0 means Arabic mode, translation 0 means none and any other value is index +
        // 1, so 3 gives translationIndex 2. Without one the field defaults stay.
        if (bookmarks != null && bookmarks.size() > 0) {
            firstVisiblePosition = bookmarks.get(0).getRvPosition();
            if (bookmarks.get(0).getWhichWise() == 0) {
                showArabic = true;
            } else {
                showArabic = false;
            }
            if (bookmarks.get(0).getTranslation() == 0) {
                showTranslation = false;
                translationIndex = 0;
            } else {
                showTranslation = true;
                translationIndex = bookmarks.get(0).getTranslation() - 1;
            }
        }

        // Focus is requested each time the view is built; onAudioFocusChange pauses on loss and
        // onDestroy gives it back.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void setReferences(View view) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        alqalamTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");
        // Stores a flag under KEY_RESUME_QURAN each time this screen is built.
        Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_RESUME_QURAN), true);

        scrollView = (ScrollView) view.findViewById(R.id.sv);
        bismillahView = (TextView) view.findViewById(R.id.tvBismillah);
        screenLayout = (LinearLayout) view.findViewById(R.id.llScreen);
        arabicQuranView = (TextView) view.findViewById(R.id.tvArabicQuran);
        // Also run again by setQuranicAyatTextViewClicable after every text load, once surahNo has
        // its final value.
        defaultFontSizeQuran();
        surahNameView = (TextView) view.findViewById(R.id.tvSurah);
        paraNameView = (TextView) view.findViewById(R.id.tvPara);
        // Tapping either title line acts as the back button.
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
        menuButton = (ImageView) view.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the mode popup only while the list is idle; any exception while
                    // building it is ignored.
                    if (scrollState == 0)
                        showPopupSample(menuButton);
                } catch (Exception ex) {
                }
            }
        });
        fontButton = (ImageView) view.findViewById(R.id.ivFont);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupFont();
            }
        });

        nextButton = (Button) view.findViewById(R.id.btnNext);
        playButton = (ImageView) view.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: resume a paused player that has moved past 1 ms, pause
                // whichever player is running, or start the page again from its first ayat. The
                // main player is tested before the preload one, so a resumable main player wins.
                if (Global.isNetworkAvailable(getActivity())) {
                    if (mpAyatWise != null && !mpAyatWise.isPlaying() && (mpAyatWise.getCurrentPosition() > 1)) {
                        mpAyatWise.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        audioPlaying = true;

                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        audioPlaying = false;
                    } else if (mpAyatWisePreLoad != null && !mpAyatWisePreLoad.isPlaying() && (mpAyatWisePreLoad.getCurrentPosition() > 1)) {
                        mpAyatWisePreLoad.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        audioPlaying = true;
                    } else if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                        mpAyatWisePreLoad.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        audioPlaying = false;
                    } else {
                        // Neither player can resume, so playback starts from the first ayat; the
                        // loaded text is kept, so no reload is needed.
                        currentAyatIndex = 0;
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        audioPlaying = true;
                        resetAllValuesWithoutStrings();
                        audioPlay();
                    }
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });
        bookmarkButton = (ImageView) view.findViewById(R.id.ivQuranBookMark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current position with the same data as when the view is destroyed.
                markedLastPosition();
                Toast.makeText(getActivity(), "Marked Last Read Position successfully", Toast.LENGTH_SHORT).show();

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counters and text are cleared and both players released before loading, so
                // parsing starts at the new page's first marker. audioPlaying is left as it was,
                // so loadData carries audio on to the new page when it was playing.
                resetAllValues();
                clearMediaPlayer();
                loadNext();
            }
        });

        // Surah 9 is shown without the bismillah line.
        if (surahNo != 9) {
            bismillahView.setVisibility(View.VISIBLE);
        } else {
            bismillahView.setVisibility(View.GONE);
        }
        if (surahNo == 114) {
            nextButton.setVisibility(View.GONE);
        }
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        translationList = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        translationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Updated on every scroll so the bookmark stores the row at the top.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        translationList.setLayoutManager(layoutManager);
        // A tap on a list row restarts audio from that row unless it is the row already counted as
        // playing; row 0 always restarts, because currentAyatIndex is 0 both before playback and
        // while row 0 plays.
        IItemClickedPosition clickListener = new IItemClickedPosition() {
            @Override
            public void performAction(int ayatLineNumber) {
                if (currentAyatIndex != ayatLineNumber || ayatLineNumber == 0) {
                    clearMediaPlayer();
                    firstAudioLoad = true;
                    audioPathFirst = false;
                    audioPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    currentAyatIndex = ayatLineNumber;
                    // In list mode the audio path comes from ayats at ayatOffset, so both counters
                    // are set to the tapped row.
                    ayatOffset = ayatLineNumber;
                    audioPlay();
                }
            }
        };
        // Surahs 113 and 114 are passed to the adapter as the last page.
        boolean mLastPage = false;
        if (surahNo == 113 || surahNo == 114) {
            mLastPage = true;
        }
        ayatAdapter = new AllAyatAdapter(getActivity(), ayats, clickListener, quranTypeface, quranFontSize, typeface, translationIndex, getActivity(), mLastPage);
        translationList.setAdapter(ayatAdapter);

        // Opened from a bookmark: surah, para range and English name come from the first saved
        // entry instead of the lookup by surah number.
        if (openedFromBookmark && (bookmarks != null && bookmarks.size() > 0)) {
            surahNo = bookmarks.get(0).getSoratNo();
            startPara = bookmarks.get(0).getStartCounter();
            endPara = bookmarks.get(0).getEndCounter();
            surahNameEnglish = bookmarks.get(0).getSurahNameEnglish();
            if (surahNo == 9) {
                bismillahView.setVisibility(View.GONE);
            }
            if (surahNo == 114) {
                nextButton.setVisibility(View.GONE);
            }
        } else {
            getParaNumbBySurah();
        }

        loadData();
    }

    /**
     * Resets the text view to the default font for the current mode: in Arabic mode surahs 113 and
     * 114 use alqalam at 24 and the others t5 at 28 (24 + 4); otherwise d2 at 24. For 113 and 114
     * in Arabic mode quranTypeface is left as it was.
     */
    private void defaultFontSizeQuran() {
        quranFontSize = 24;
        if (showArabic) {
            if (surahNo == 113 || surahNo == 114) {
                arabicQuranView.setTypeface(alqalamTypeface);
            } else {
                quranFontSize += 4;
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
     * Loads the page for surahNo and startPara into one of two views. Text mode fills pageText in
     * the background, then builds quranText and its spans on the main thread; list mode fills
     * pendingAyats and a local list, then swaps the local list into the adapter. Both restore
     * scrolling and, while audioPlaying is set, continue playback.
     */
    private void loadData() {

        // A surah inside one para gets the next surah label; otherwise it reads next para until
        // loadNext reaches endPara. Example: start 1 and end 2 show next para; after one click
        // start is 2 and the label becomes next surah.
        if (startPara == endPara) {
            nextButton.setText(getActivity().getString(R.string.next_surah));
        } else {
            nextButton.setText(getActivity().getString(R.string.next_para));
        }
        paraNameView.setText(dbHelper.getParaNameByParaNumber(startPara));
        surahNameView.setText(dbHelper.getSurahNamebyId(surahNo));
        surahNameEnglish = dbHelper.getSurahNameEnglishbyId(surahNo);
        if (showTranslation == false) {
            arabicQuranView.setVisibility(View.VISIBLE);
            translationList.setVisibility(View.GONE);

            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        quranText = "";
                        pageText = "";
                        // Any exception here leaves pageText empty, and the page then shows
                        // nothing new.
                        pageText = dbHelper.getArabicQuranByParaWise(surahNo, startPara, showArabic);
                    } catch (Exception e) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String str) {
                    super.onPostExecute(str);
                    try {
                        // Nothing is drawn once the activity is finishing; the whole block sits in
                        // a catch, so a view torn down mid-load is skipped.
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();

                            // Digits and the "m" and "n" markers are removed for display, so
                            // offsets in quranText and pageText differ: highlighting works on
                            // quranText, audio parsing on pageText.
                            quranText = pageText.replaceAll("[0-9]", "");
                            quranText = quranText.replace("m", "");
                            quranText = quranText.replace("n", "");
                            quranSpannable = new SpannableString(quranText);

                            // An empty load skips span building, so the text view is not given new
                            // text.
                            if (!quranText.isEmpty()) {
                                setQuranicAyatTextViewClicable();
                            }
                            // Posted so the scroll happens after the new text is laid out; only
                            // the first load from a bookmark uses its saved offset.
                            scrollView.post(new Runnable() {
                                public void run() {
                                    if (openedFromBookmark && firstScroll) {
                                        if (bookmarks != null && bookmarks.size() > 0) {
                                            scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                        }
                                        firstScroll = false;
                                    } else {
                                        scrollView.scrollTo(0, 0);
                                    }
                                    // Continues playback on the freshly loaded page, for example
                                    // after a completion listener pressed next at the end of the
                                    // previous page.
                                    if (audioPlaying) {
                                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                        audioPlay();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is shown once even when several loads overlap.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            arabicQuranView.setVisibility(View.GONE);
            translationList.setVisibility(View.VISIBLE);
            new AsyncTask<String, String, String>() {
                List<Ayat> loadedAyats = new ArrayList<>();

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        pendingAyats.clear();
                        // Fetched twice: pendingAyats is the source nextAyatHighlighted copies
                        // from on each step, and loadedAyats goes into the adapter below.
                        pendingAyats.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNo, startPara, showArabic));
                        loadedAyats.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNo, startPara, showArabic));
                    } catch (Exception e) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String str) {
                    super.onPostExecute(str);
                    try {
                        // changeQuranFont gets 0 in Arabic mode and 1 otherwise; on API 26 and
                        // above the attached rows are removed from the layout manager first.
                        if (showArabic) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(0, translationIndex, showArabic);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(1, translationIndex, showArabic);
                        }
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            ayats.clear();
                            ayats.addAll(loadedAyats);
                            ayatAdapter.notifyDataSetChanged();
                            // Brings the list back to the saved or last seen row.
                            translationList.scrollToPosition(firstVisiblePosition);
                            scrollView.post(new Runnable() {
                                public void run() {
                                    if (openedFromBookmark && firstScroll) {
                                        if (bookmarks != null && bookmarks.size() > 0) {
                                            scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                        }
                                        firstScroll = false;
                                    } else {
                                        scrollView.scrollTo(0, 0);
                                    }

                                }
                            });
                            if (audioPlaying) {
                                playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                // Audio restarts after 2000 ms, and only if playback is still on
                                // and the view still exists by then.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (audioPlaying && getView() != null) {
                                            audioPlay();
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroyView() {
        // Players are released first, then the position is saved while scrollView and the title
        // views can still be read.
        clearMediaPlayer();
        markedLastPosition();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Closes any open popup and gives back audio focus; exceptions here are ignored.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (fontPopupMenu != null) {
                fontPopupMenu.dismiss();
            }
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(this);
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * Builds the six-digit audio file name for the next ayat: three digits of surah and three of
     * ayat, each padded by taking the first 3 - length characters of "001". Example: surah 2, ayat
     * 7 gives "002" + "007" = "002007". A number with more than three digits makes substring
     * throw, which the loaders catch and treat as a failed load.
     */
    private String getAudioPathFromAyat() {

        if (showTranslation == false) {
            // Normally the cursor first skips past the next "m", so each call reads the following
            // ayat number. When audioPathFirst is false, as the tap handlers set it, audioCursor
            // already sits on the wanted number; it is read in place once and the flag is turned
            // back on.
            if (audioPathFirst) {
                audioCursor = pageText.indexOf("m", audioCursor);
                audioCursor++;
            }
            if (audioPathFirst == false) {
                audioPathFirst = true;
            }

            int len = 0;
            // The number runs from the cursor to the next "n"; the cursor is left on that "n" so
            // the next call's search for "m" moves on from there.
            int ayatIndex = pageText.indexOf("n", audioCursor);
            String a = pageText.substring(audioCursor, ayatIndex);
            int count = a.length();
            String zeros = "001";
            len = 3 - count;
            zeros = zeros.substring(0, len);
            int no = Integer.parseInt(a);
            String url = zeros + no;

            String soratNo = String.valueOf(surahNo);
            count = soratNo.length();
            zeros = "001";
            len = 3 - count;
            zeros = zeros.substring(0, len);
            soratNo = zeros + soratNo;
            url = soratNo + url;
            audioCursor = ayatIndex;

            return url;
        } else {
            // List mode reads the number from the row at ayatOffset; ayatOffset is moved by
            // nextAyatHighlighted, not here.
            String a = String.valueOf(ayats.get(ayatOffset).getAyatNo());

            int count = a.length();
            String zeros = "001";
            int len = 3 - count;
            zeros = zeros.substring(0, len);
            int no = Integer.parseInt(a);
            String url = zeros + no;

            String soratNo = String.valueOf(surahNo);
            count = soratNo.length();
            zeros = "001";
            len = 3 - count;
            zeros = zeros.substring(0, len);
            soratNo = zeros + soratNo;
            url = soratNo + url;

            return url;
        }

    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener; failed loads are cleaned up by dropFailedPlayer.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(@NonNull MediaPlayer mp, int what, int extra) {
            return true;
        }
    };
    /**
     * When the main player ends it is released, then playback either moves to the next page or
     * hands over to the preload player, which already holds the next ayat, while the main player
     * is reloaded with the one after. A 7-ayat page has count 6, so six handovers raise
     * currentAyatIndex to 6 and the seventh completion presses next. If the preload player was
     * dropped, playback stops.
     */
    MediaPlayer.OnCompletionListener mListener1 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(@NonNull MediaPlayer mp) {
            mpAyatWise.release();
            mpAyatWise = null;
            int count = getCountAyatOfPage();
            if (currentAyatIndex >= count) {
                // When next is hidden, as on surah 114, no further audio is started.
                if (nextButton.getVisibility() == View.VISIBLE) {
                    nextButton.performClick();
                }
            } else {
                if (currentAyatIndex < count) {
                    currentAyatIndex++;
                    if (mpAyatWisePreLoad != null) {
                        mpAyatWisePreLoad.start();
                        player1();
                    } else {
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        audioPlaying = false;
                    }
                }
            }
        }
    };

    /**
     * Creates the main player on first use or after a release, then loads the next ayat into it.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(errorListener);
            mpAyatWise.setOnCompletionListener(mListener1);
        }
        loadNewAssetForPlayer1();
    }

    MediaPlayer.OnErrorListener mListener5 = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(@NonNull MediaPlayer mp, int what, int extra) {
            return true;
        }
    };
    /**
     * Mirror of the main player's listener with the two players swapped.
     */
    MediaPlayer.OnCompletionListener mListener6 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(@NonNull MediaPlayer mp) {
            mpAyatWisePreLoad.release();
            mpAyatWisePreLoad = null;

            int count = getCountAyatOfPage();
            if (currentAyatIndex >= count) {
                if (nextButton.getVisibility() == View.VISIBLE) {
                    nextButton.performClick();
                }
            } else {
                if (currentAyatIndex < count) {
                    currentAyatIndex++;
                    if (mpAyatWise != null) {
                        mpAyatWise.start();
                        player2();
                    } else {
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        audioPlaying = false;
                    }
                }
            }
        }
    };
    /**
     * Cleared by a tap on an ayat and set again when either loader finishes, so taps while loading
     * only show a wait message.
     */
    boolean audioReady = true;

    /**
     * Creates the preload player on first use or after a release, then loads the next ayat into
     * it.
     */
    private void player2() {
        if (mpAyatWisePreLoad == null) {
            mpAyatWisePreLoad = new MediaPlayer();
            mpAyatWisePreLoad.setOnErrorListener(mListener5);
            mpAyatWisePreLoad.setOnCompletionListener(mListener6);
        }
        loadNewAssetForPlayer2();
    }

    /**
     * currentAyatIndex counts ayats played on this page, ayatOffset is the highlight position, and
     * audioCursor is the parse position in pageText. resetAllValues puts them back together.
     */
    int currentAyatIndex = 0;
    int ayatOffset = 0;
    int audioCursor = 0;
    /**
     * True until the main player's first prepared load starts itself; later loads wait for a
     * completion listener to start them, and the main loader skips the highlight step while it is
     * true.
     */
    boolean firstAudioLoad = true;
    /**
     * Read by getAudioPathFromAyat; the tap handlers set it false so the first read happens at the
     * cursor they placed.
     */
    boolean audioPathFirst = true;

    /**
     * Loads the next ayat into the main player. onPreExecute runs on the calling main thread
     * before the task is queued: it moves the highlight, except on the first load where the
     * preload loader does it, and builds the path. The blocking prepare then runs in the
     * background.
     */
    private void loadNewAssetForPlayer1() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            new AsyncTask<String, Void, String>() {
                // Captured when the task is made, so onPostExecute drops this same instance even
                // if the field has been replaced or cleared in the meantime.
                MediaPlayer player = mpAyatWise;
                String audioPath = null;
                boolean loadFailed = false;

                @Override
                protected String doInBackground(String... strings) {
                    // Path building already failed in onPreExecute, so no stream is opened.
                    if (loadFailed) {
                        return null;
                    }
                    try {
                        mpAyatWise.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                        mpAyatWise.prepare();
                        // Only the first load starts itself; later loads stay prepared until the
                        // other player's completion listener calls start.
                        if (firstAudioLoad) {
                            mpAyatWise.start();
                            firstAudioLoad = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed = true;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Taps on ayats are allowed again whether the load worked or not.
                    audioReady = true;
                    if (loadFailed) {
                        dropFailedPlayer(player);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // On later loads the highlight moves to the ayat the other player has just
                    // started.
                    if (firstAudioLoad == false) {
                        nextAyatHighlighted();
                    }
                    // The path is built here on the main thread, so the two players take their
                    // ayats in the order they are loaded.
                    try {
                        audioPath = getAudioPathFromAyat();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed = true;
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException ex) {
        }

    }

    /**
     * Moves the highlight to the ayat at ayatOffset and advances ayatOffset past it, so each
     * loader call marks the ayat whose audio is about to play. In text mode an ayat ends at the
     * next ")" in quranText; in list mode the row index is ayatOffset.
     */
    private void nextAyatHighlighted() {
        if (showTranslation == false) {
            if (quranSpannable != null) {
                // indexOf gives -1 when no ")" is left, which makes nextAyatIndex 0, so nothing
                // changes after the last ayat.
                int nextAyatIndex = quranText.indexOf(")", ayatOffset) + 1;
                if (nextAyatIndex != 0) {
                    // The old range is covered with a transparent span before the new yellow one
                    // is set.
                    removePreviousHighlighted(highlightedOffset);
                    quranSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), ayatOffset, nextAyatIndex, 0);
                    arabicQuranView.setText(quranSpannable);
                    try {
                        // getLayout can be null before the view is laid out; the exception is
                        // caught and the offsets are then left unchanged.
                        final int lineNo = arabicQuranView.getLayout().getLineForOffset(ayatOffset);
                        highlightedOffset = ayatOffset;
                        ayatOffset = nextAyatIndex;
                        // Posted so the line top is read after the new text is laid out.
                        scrollView.post(new Runnable() {
                            public void run() {
                                try {
                                    int y = arabicQuranView.getLayout().getLineTop(lineNo);
                                    scrollView.scrollTo(0, y);
                                } catch (NullPointerException ex) {
                                }
                            }
                        });
                    } catch (NullPointerException ex) {
                    }
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutManager.removeAllViews();
                }
                // The adapter list is emptied and refilled from pendingAyats, then only row
                // ayatOffset is marked selected and scrolled to.
                ayats.clear();
                ayatAdapter.notifyDataSetChanged();
                ayats.addAll(pendingAyats);
                removeHighlightedForTranslation(ayatOffset);
                ayatAdapter.notifyDataSetChanged();
                translationList.scrollToPosition(ayatOffset);
                ayatOffset++;
            } catch (IndexOutOfBoundsException ex) {
            }

        }
    }

    /**
     * Marks only the row at lineNumber as selected and clears every other row; an index outside
     * the list leaves all rows cleared.
     */
    private void removeHighlightedForTranslation(int lineNumber) {
        List<Ayat> list;
        list = ayats;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Ayat object = list.get(i);
                if (i == lineNumber) {
                    object.setSelected(true);
                } else {
                    object.setSelected(false);
                }
            }
        }
    }

    /**
     * Same as the main loader, except it never starts its player and always moves the highlight
     * first. On a fresh start it runs right after the main loader's onPreExecute, so it highlights
     * the ayat the main player took and builds the path for the next one. Example: from the top,
     * the main player gets ayat 1, this call highlights ayat 1 and loads ayat 2.
     */
    private void loadNewAssetForPlayer2() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            new AsyncTask<String, Void, String>() {
                MediaPlayer player = mpAyatWisePreLoad;
                String audioPath = null;
                boolean loadFailed = false;

                @Override
                protected String doInBackground(String... strings) {
                    if (loadFailed) {
                        return null;
                    }
                    try {
                        mpAyatWisePreLoad.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                        mpAyatWisePreLoad.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed = true;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    audioReady = true;
                    if (loadFailed) {
                        dropFailedPlayer(player);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    nextAyatHighlighted();
                    try {
                        audioPath = getAudioPathFromAyat();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed = true;
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException ex) {
        }

    }

    /**
     * Order matters: the main player is queued first so it takes the current ayat and the preload
     * player the one after.
     */
    private void audioPlay() {

        player1();
        player2();
    }

    /**
     * Releases a player whose stream could not be loaded, so no completion listener starts it. If
     * it was the first load of the main player, nothing is playing, so playback ends.
     */
    private void dropFailedPlayer(MediaPlayer failed) {
        if (failed == null) {
            return;
        }
        if (failed == mpAyatWise && firstAudioLoad) {
            clearMediaPlayer();
            audioPlaying = false;
        } else if (failed == mpAyatWise) {
            mpAyatWise = null;
            failed.release();
        } else if (failed == mpAyatWisePreLoad) {
            mpAyatWisePreLoad = null;
            failed.release();
        }
    }

    /**
     * Stops, releases and clears both players and shows the play icon; audioPlaying is left to the
     * caller.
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
        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
    }

    /**
     * Focus loss values are zero or below and gains are positive, so any loss pauses the running
     * players; regaining focus does not resume them.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        if (focusChange <= 0) {
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                audioPlaying = false;
            }
            if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                audioPlaying = false;
            }
        }
    }

    /**
     * Walks quranText count + 1 times, once per ayat, using ayatOffset as the cursor: each ayat
     * spans from the cursor to just past the next ")" and gets a click span with its index, and
     * the text between "(" and ")" gets the alqalam typeface. ayatOffset must be 0 on entry and is
     * set back to 0 at the end. The default font, then any chosen size, is applied before the text
     * is set.
     */
    private void setQuranicAyatTextViewClicable() {
        try {

            int nextAyatIndex = 0;
            int count = getCountAyatOfPage();
            for (int i = 0; i <= count; i++) {
                int startIndex = quranText.indexOf("(", nextAyatIndex) + 1;
                int endIndex = quranText.indexOf(")", ayatOffset);
                nextAyatIndex = quranText.indexOf(")", ayatOffset) + 1;

                quranSpannable.setSpan(new CustomTypefaceSpan("", alqalamTypeface), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                myClickableSpan myClick = new myClickableSpan(i);
                quranSpannable.setSpan(myClick, ayatOffset, nextAyatIndex, 0);
                ayatOffset = nextAyatIndex;
            }
            defaultFontSizeQuran();
            if (fontSizeChosen) {
                arabicQuranView.setTextSize(fontSize);
            }
            arabicQuranView.setText(quranSpannable);
            // Needed so taps on the text reach the click spans.
            arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
            ayatOffset = 0;
        } catch (IndexOutOfBoundsException ex) {

        }
    }

    /**
     * Returns one less than the number of ayats on the page. In text mode the first ayat number in
     * pageText is subtracted from the last: a page with ayats 8 to 20 gives 12, for 13 ayats. In
     * list mode it is ayats.size() - 1. An empty pageText gives 0.
     */
    private int getCountAyatOfPage() {
        int a = 0;
        if (showTranslation == false) {
            if (!pageText.isEmpty()) {
                int aIndex = pageText.indexOf("n");
                int bIndex = pageText.indexOf("m");
                bIndex++;
                String tempA = pageText.substring(bIndex, aIndex);
                aIndex = pageText.lastIndexOf("n");
                bIndex = pageText.lastIndexOf("m");
                bIndex++;
                a = Integer.parseInt(pageText.substring(bIndex, aIndex));
                a = a - Integer.parseInt(tempA);
            }
        } else {
            a = ayats.size() - 1;
        }

        return a;

    }

    /**
     * The parameter, not the field ayatOffset, gives the start of the old highlight; nothing
     * happens while the field highlightedOffset is -1.
     */
    private void removePreviousHighlighted(int ayatOffset) {
        try {
            if (highlightedOffset != -1) {
                int nextAyatIndex = quranText.indexOf(")", ayatOffset) + 1;
                if (nextAyatIndex != 0) {
                    quranSpannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), ayatOffset, nextAyatIndex, 0);
                    arabicQuranView.setText(quranSpannable);
                }
            }
        } catch (IndexOutOfBoundsException ex) {

        }
    }

    /**
     * Click span for one ayat in the text view; ayatIndex is its position on the page, counting
     * from 0.
     */
    public class myClickableSpan extends ClickableSpan {

        int ayatIndex;

        private myClickableSpan(int ayatIndex) {
            this.ayatIndex = ayatIndex;
        }

        @Override
        public void onClick(View widget) {
            if (Global.isNetworkAvailable(getActivity())) {
                // Taps are ignored, with a wait message, until the loader started by the last tap
                // has finished.
                if (audioReady) {
                    audioReady = false;
                    TextView app = (TextView) widget;
                    Spanned s = (Spanned) app.getText();
                    removePreviousHighlighted(highlightedOffset);
                    // The span's own bounds in the displayed text give the range to highlight and
                    // the new ayatOffset.
                    quranSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), s.getSpanStart(this),
                            s.getSpanEnd(this), 0);
                    arabicQuranView.setText(quranSpannable);
                    ayatOffset = s.getSpanStart(this);
                    highlightedOffset = ayatOffset;
                    currentAyatIndex = ayatIndex;
                    audioCursor = 0;
                    // The cursor is moved past ayatIndex + 1 "m" markers so it sits on that ayat's
                    // number. Example: index 2 skips three markers and lands on the third ayat's
                    // number; audioPathFirst set false below makes the next path read right there.
                    for (int i = 0; i < ayatIndex + 1; i++) {
                        int len = pageText.indexOf("m", audioCursor) + 1;
                        audioCursor = len;
                    }
                    clearMediaPlayer();
                    firstAudioLoad = true;
                    audioPathFirst = false;
                    audioPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioPlay();

                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_wait_loading), Toast.LENGTH_SHORT).show();
                }

            } else {
                showDialogInternetConnectivity();
            }

        }

        /**
         * Ayat spans are drawn in black rather than the link colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }

    /**
     * The database gives a para number or a dash-joined range; the first and last values become
     * startPara and endPara. Example: "3-4" gives 3 and 4, and "5" gives 5 and 5. An empty or
     * non-numeric value falls back to surah 1, para 1.
     */
    private void getParaNumbBySurah() {
        try {
            String paraNumberId = dbHelper.getParaNumber(surahNo);
            if (paraNumberId.contains("-")) {
                paraNumberId = dbHelper.getParaNumber(surahNo);
                String[] paraNoList = paraNumberId.split("-");
                startPara = Integer.parseInt(paraNoList[0]);
                endPara = Integer.parseInt(paraNoList[paraNoList.length - 1]);
            } else {
                if (paraNumberId.isEmpty()) {
                    surahNo = 1;
                    startPara = 1;
                    endPara = 1;
                } else {
                    startPara = Integer.parseInt(paraNumberId);
                    endPara = Integer.parseInt(paraNumberId);
                }
            }
        } catch (NumberFormatException ex) {
            surahNo = 1;
            startPara = 1;
            endPara = 1;
        }
    }

    /**
     * Modal notice whose only button just closes it.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder
                .setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Applies a preset size to both views; Arabic mode uses sizes 2 larger for small, medium and
     * large (22, 26 and 29 against 20, 24 and 27), and very large is 31 in both. Items are matched
     * by title text, and any other item returns without touching fontSizeChosen.
     */
    private void showPopupFont() {
        fontPopupMenu = new PopupMenu(getActivity(), fontButton);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());
        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getTitle().equals(getString(R.string.small_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and above the attached rows are removed before the adapter's
                        // size changes.
                        layoutManager.removeAllViews();
                    }
                    int fontSize;
                    if (showArabic) {
                        arabicQuranView.setTextSize(22);
                        ayatAdapter.changeFontSize(22);
                        fontSize = 22;
                    } else {
                        arabicQuranView.setTextSize(20);
                        ayatAdapter.changeFontSize(20);
                        fontSize = 20;
                    }
                    SurahDetailsBookmarksFragment.this.fontSize = fontSize;
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    if (showArabic) {
                        arabicQuranView.setTextSize(26);
                        ayatAdapter.changeFontSize(26);
                        SurahDetailsBookmarksFragment.this.fontSize = 26;

                    } else {
                        arabicQuranView.setTextSize(24);
                        ayatAdapter.changeFontSize(24);
                        SurahDetailsBookmarksFragment.this.fontSize = 24;
                    }
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    int fontsize;
                    if (showArabic) {
                        arabicQuranView.setTextSize(29);
                        ayatAdapter.changeFontSize(29);
                        fontsize = 29;
                    } else {
                        arabicQuranView.setTextSize(27);
                        ayatAdapter.changeFontSize(27);
                        fontsize = 27;
                    }
                    SurahDetailsBookmarksFragment.this.fontSize = fontsize;
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(31);
                    ayatAdapter.changeFontSize(31);
                    SurahDetailsBookmarksFragment.this.fontSize = 31;
                } else {
                    return true;
                }
                // Marked so later text reloads keep this size instead of the mode default.
                fontSizeChosen = true;
                ayatAdapter.notifyDataSetChanged();
                return true;
            }
        });
        if (fontPopupMenu != null) {
            fontPopupMenu.show();
        }
    }

    /**
     * Builds the mode popup, one at a time: two radio buttons for script mode and the translation
     * checkboxes. popupShowing is cleared when it is closed or dismissed.
     */
    public void showPopupSample(View view) {
        if (popupShowing == false) {
            popupShowing = true;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.activity_popup, null);
            popupWindow = new PopupWindow(
                    popupView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            final RadioButton arabicRB = (RadioButton) popupView.findViewById(R.id.rbArabic);
            final RadioButton indoPakRB = (RadioButton) popupView.findViewById(R.id.rbIndoPak);
            if (showArabic) {
                arabicRB.setChecked(true);
                indoPakRB.setChecked(false);
            } else {
                arabicRB.setChecked(false);
                indoPakRB.setChecked(true);
            }

            // Changing script mode stops audio, resets counters and reloads. The two buttons
            // mirror each other; setChecked only calls listeners on an actual change, so the cross
            // calls stop after one round.
            arabicRB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            showArabic = true;
                            resetAllValues();
                            clearMediaPlayer();
                        } else {
                            showArabic = false;
                            resetAllValues();
                            clearMediaPlayer();
                        }
                        loadData();
                        indoPakRB.setChecked(!isChecked);
                    } catch (Exception ex) {
                    }
                }
            });
            // Flipping the Arabic button makes its listener do the reload.
            indoPakRB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    arabicRB.setChecked(!isChecked);
                }
            });
            TextView button = (TextView) popupView.findViewById(R.id.tvClose);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupShowing = false;
                    }
                }
            });

            // The checkboxes are bound again for each popup, and the current translation is
            // ticked.
            setReferencesCheckBoxes(popupView);
            if (showTranslation) {
                if (translationCheckBoxes[translationIndex] != null) {
                    translationCheckBoxes[translationIndex].setChecked(true);
                }
            }
            if (popupWindow != null) {
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupShowing = false;

                    }
                });
                popupWindow.showAsDropDown(view);
            }
        }
    }

    /**
     * Saves page, scroll offsets and view settings as a bookmark, encoded the way
     * setDeclarationCollections reads them back. Title texts are read from the views, so they must
     * still exist.
     */
    private void markedLastPosition() {
        QuranBookmarked bkMarked = new QuranBookmarked();
        bkMarked.setSoratNo(surahNo);
        bkMarked.setStartCounter(startPara);
        bkMarked.setEndCounter(endPara);
        bkMarked.setScrollPosition(scrollView.getScrollY());
        bkMarked.setRvPosition(firstVisiblePosition);
        if (showArabic) {
            bkMarked.setWhichWise(0);
        } else {
            bkMarked.setWhichWise(1);
        }
        if (showTranslation == false) {
            bkMarked.setTranslation(0);
        } else {
            bkMarked.setTranslation(translationIndex + 1);
        }
        bkMarked.setExtra(185);
        bkMarked.setFont(fontSize);
        bkMarked.setSurahName(surahNameView.getText().toString());
        bkMarked.setParaName(paraNameView.getText().toString());
        bkMarked.setSurahNameEnglish(SurahDetailsBookmarksFragment.this.surahNameEnglish);
        dbHelper.addQuranBookmarked(bkMarked, 185);
    }

    /**
     * Next para stays in the same surah and advances startPara while it is below endPara; next
     * surah increments surahNo and looks up its para range. The bismillah line is hidden for a
     * para continuation and shown for a new surah other than 9.
     */
    private void loadNext() {
        if (nextButton.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.next_para))) {
            if (startPara < endPara) {
                bismillahView.setVisibility(View.GONE);
                startPara++;
                loadData();
            }
        } else {

            ++surahNo;
            if (surahNo != 9) {
                bismillahView.setVisibility(View.VISIBLE);
            }
            getParaNumbBySurah();
            loadData();
        }
        // No next button once surah 114 is reached.
        if (surahNo == 114) {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * One slot per translation; the array index is the translationIndex the adapter and the
     * bookmark use.
     */
    CheckBox translationCheckBoxes[] = new CheckBox[20];

    /**
     * Binds the boxes in fixed order, so each view's position in the array matches its translation
     * index.
     */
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
     * Makes the checkboxes act as one choice that can also be cleared: the clicked box, if
     * checked, selects its translation, and if unchecked returns to text mode with index 0; every
     * other box is unchecked. Audio is stopped and the page reloaded.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                int checkBoxId = v.getId();
                for (int i = 0; i < translationCheckBoxes.length; i++) {
                    CheckBox checkBox = translationCheckBoxes[i];
                    if (checkBox.getId() == checkBoxId) {
                        if (checkBox.isChecked()) {
                            translationIndex = i;
                            showTranslation = true;
                        } else {
                            translationIndex = 0;
                            showTranslation = false;
                        }
                        audioPlaying = false;
                        resetAllValues();
                        clearMediaPlayer();
                        loadData();
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Returns every playback and parsing counter to the start and drops the loaded text before a
     * reload; firstAudioLoad goes back to true so the next main load starts itself.
     */
    private void resetAllValues() {
        highlightedOffset = -1;
        currentAyatIndex = 0;
        ayatOffset = 0;
        audioCursor = 0;
        quranText = "";
        pageText = "";
        firstAudioLoad = true;
        audioPathFirst = true;
    }

    /**
     * Same as resetAllValues but keeps pageText, quranText and highlightedOffset, so playback can
     * restart on the page already shown.
     */
    private void resetAllValuesWithoutStrings() {
        currentAyatIndex = 0;
        ayatOffset = 0;
        audioCursor = 0;
        firstAudioLoad = true;
        audioPathFirst = true;
    }
}
