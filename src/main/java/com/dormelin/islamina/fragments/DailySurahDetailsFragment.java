/*
 * Shows one surah in one of two modes and plays its recitation ayat by ayat while highlighting the
 * ayat being heard. When the stored translate flag is off, the surah is a single tappable Arabic
 * text block; when it is on, it is a RecyclerView of ayat with a chosen translation. onCreate
 * reads the surah number, onCreateView builds the collections and then the views, and
 * setReferences resolves the para range and calls loadData, which fetches the text from
 * DataBaseHelper on a background AsyncTask. Playback alternates two MediaPlayers: one plays while
 * the other prepares the next ayat, and each completion listener starts the other player and then
 * reloads itself. The player loaders, the highlighter and the audio path builder share the cursor
 * fields highlightOffset, audioParseOffset and currentAyatIndex, which the two reset methods
 * rewind.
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
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllAyatAdapter;
import com.dormelin.islamina.customlibraries.CustomTypefaceSpan;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements the audio focus listener so that setDeclarationCollections can register this fragment
 * and playback pauses when focus is lost.
 */
public class DailySurahDetailsFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {


    /**
     * Holds the 20 translator boxes of the options popup. setReferencesCheckBoxes fills it each
     * time the popup opens, and a box's index is the translation position stored under
     * isTranslatePosition.
     */
    CheckBox[] translatorCheckBoxes = new CheckBox[20];
    AllAyatAdapter adapter;
    Button nextButton;
    DataBaseHelper dbHelper;
    ImageView bookmarkButton;
    ImageView menuButton;
    ImageView playButton;
    ImageView fontButton;
    ProgressDialog progressDialog;
    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopupWindow = null;
    Spannable spannableText;
    Typeface quranTypeface;
    Typeface specialTypeface;
    TextView surahNameView;
    TextView paraView;
    TextView arabicQuranView;
    TextView bismillahView;
    WrapContentLinearLayoutManager layoutManager;
    RecyclerView translationList;
    ScrollView scrollView;
    List<Ayat> ayatList;
    LinearLayout screenLayout;
    List<Ayat> translatedAyatList;
    /**
     * Stays -1 until onCreate reads the "surah" argument. getParaNumbBySurah forces it to 1 when
     * the para lookup gives nothing usable.
     */
    int surahNumber = -1;
    /**
     * Raw surah text from the database, in which each ayat number sits between an 'm' and an 'n'
     * marker. The audio path builder and the ayat counter parse this text, while plainText is the
     * displayed copy with digits and markers removed.
     */
    String surahDetails = "";
    int firstVisiblePosition;
    /**
     * Para range of the surah. Both values are -1 until getParaNumbBySurah runs, and only
     * paraStart is used for the para title.
     */
    int paraStart = -1;
    int paraEnd = -1;
    /**
     * Last scroll state reported by the translation list. The menu button opens the options popup
     * only while this is SCROLL_STATE_IDLE.
     */
    int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Start offset in plainText of the currently highlighted ayat. The value -1 means nothing is
     * highlighted yet, so removePreviousHighlighted does nothing.
     */
    int previousHighlightOffset = -1;
    String plainText = "";
    /**
     * Tells loadData whether to restart playback after a reload, for example after a change of
     * script or translator.
     */
    boolean isAudioPlaying = false;
    /**
     * Font size picked from the font menu. It stays 0 until the user picks one; a positive value
     * overrides the default size whenever the text is rebuilt.
     */
    int fontSize;
    int quranFontSize = 24;
    boolean isSamplePopupShowing = false;
    /**
     * The two players take turns: while one plays an ayat, the other is prepared with the next
     * one.
     */
    private MediaPlayer mpAyatWise;
    private MediaPlayer mpAyatWisePreLoad;
    private AudioManager mAudioManager;
    /**
     * Makes the translator boxes act as a single choice. Checking a box stores its index and turns
     * translate mode on, unchecking it turns translate mode off, and every other box is unchecked.
     * The reload runs inside the loop when the clicked box is reached, and the loop then goes on
     * to uncheck the remaining boxes.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                for (int i = 0; i < translatorCheckBoxes.length; i++) {
                    CheckBox box = translatorCheckBoxes[i];
                    if (box.getId() == id) {
                        if (!box.isChecked()) {

                            Global.storeBooleanValue(getActivity(),
                                    getActivity().getResources().getString(R.string.isTranslate), false);
                        } else {

                            Global.storeIntegerValue(getActivity(),
                                    getActivity().getResources().getString(R.string.isTranslatePosition), i);
                            Global.storeBooleanValue(getActivity(),
                                    getActivity().getResources().getString(R.string.isTranslate), true);
                        }
                        // Playback is stopped and every cursor is rewound before the reload,
                        // because offsets into the old text would not match the new data.
                        isAudioPlaying = false;
                        resetAllValues();
                        clearMediaPlayer();
                        loadData();

                    } else {
                        translatorCheckBoxes[i].setChecked(false);
                    }

                }
            } catch (Exception e) {

            }

        }
    };
    /**
     * Zero-based index of the ayat being played. The completion listeners compare it with
     * getCountAyatOfPage to decide whether another ayat follows.
     */
    int currentAyatIndex = 0;
    /**
     * Has two meanings. In text mode it is the character offset in plainText where the next
     * highlight starts; in translate mode it is the index in ayatList of the next item to select.
     */
    int highlightOffset = 0;
    /**
     * Character offset in surahDetails from which getAudioPathFromAyat continues parsing. After
     * each call it points at the 'n' that closes the ayat just read.
     */
    int audioParseOffset = 0;
    boolean isFirstAudioLoad = true;
    /**
     * When true, getAudioPathFromAyat first skips past the next 'm'. A tap sets it to false after
     * placing audioParseOffset just past the tapped ayat's 'm', so that one call reads from there
     * and then sets the flag back to true.
     */
    boolean isAudioStartPending = true;
    /**
     * Cleared when an ayat is tapped and set again by either loader's onPostExecute. Taps made
     * while it is false only show a please-wait toast.
     */
    boolean isPlayerReady = true;

    /**
     * The order of these two calls matters. Each loader runs onPreExecute at once on this thread,
     * so player1 takes the path of the current ayat and player2 takes the path of the following
     * one.
     */
    private void audioPlay() {
        player1();
        player2();
    }

    /**
     * Stops and releases both players and sets them to null, so the next player1 or player2 call
     * creates fresh ones. The cursor fields are left unchanged.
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
     * Sets the default typeface and size of the Arabic text. With the isArabic flag on, surahs 113
     * and 114 use specialTypeface at 24 and every other surah uses the t5 font at 28; with the
     * flag off, the d2 font is used at 24. specialTypeface must already be loaded, which is why
     * setReferences creates it before calling this.
     */
    private void defaultFontSizeQuran() {
        quranFontSize = 24;
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {

            if (surahNumber == 113 || surahNumber == 114) {
                arabicQuranView.setTypeface(specialTypeface);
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
     * Builds the six-character audio file name: a three-digit surah number followed by a
     * three-digit ayat number. In text mode the ayat number is read from surahDetails, between an
     * 'm' marker and the next 'n'. With a translation it comes from ayatList at highlightOffset.
     * Example: surah 36 with text '...m5n...' gives '036005'.
     */
    private String getAudioPathFromAyat() {

        // Text mode parses the ayat number out of surahDetails. Translate mode reads the ayat
        // number of the list item at highlightOffset.
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isTranslate))) {
            int padLength = 0;
            int convertToInt = 0;

            if (isAudioStartPending) {
                audioParseOffset = surahDetails.indexOf("m", audioParseOffset) + 1;
            }

            if (!isAudioStartPending) {
                isAudioStartPending = true;
            }
            // The number runs up to the next 'n', so a missing 'n' gives -1 and substring throws.
            // The loaders catch this, leave audioPath null and skip the load.
            int last = surahDetails.indexOf("n", audioParseOffset);

            String substring = surahDetails.substring(audioParseOffset, last);


            // "001".substring(0, padLength) gives "", "0" or "00" for one, two or three missing
            // digits. A number longer than three digits makes padLength negative, and substring
            // then throws.
            padLength = 3 - substring.length();
            convertToInt = Integer.parseInt(substring);
            String ayatNo = "001".substring(0, padLength) + convertToInt;


            padLength = 3 - String.valueOf(surahNumber).length();
            convertToInt = surahNumber;
            String surahNo = "001".substring(0, padLength) + convertToInt;
            // Leaving the cursor on the closing 'n' makes the next call search for the following
            // 'm' from this point.
            audioParseOffset = last;

            return surahNo + ayatNo;
        } else {
            int padLength = 0;
            int convertToInt = 0;
            String substring = String.valueOf(ayatList.get(highlightOffset).getAyatNo());


            padLength = 3 - substring.length();
            convertToInt = Integer.parseInt(substring);
            String ayatNo = "001".substring(0, padLength) + convertToInt;

            padLength = 3 - String.valueOf(surahNumber).length();
            convertToInt = surahNumber;
            String surahNo = "001".substring(0, padLength) + convertToInt;
            return surahNo + ayatNo;
        }


    }

    /**
     * Returns the index of the last ayat, not the number of ayat. In text mode it is the last ayat
     * number minus the first: for ayat 1 to 7 it is 7 - 1 = 6, so playback stops after the
     * completion that finds currentAyatIndex already at 6. In translate mode it is the list size
     * minus one, and an empty surahDetails gives 0.
     */
    private int getCountAyatOfPage() {
        int count = 0;
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isTranslate))) {
            if (!surahDetails.isEmpty()) {

                // The first 'm' and 'n' in the text enclose the first ayat number, and the last
                // 'm' and 'n' enclose the last one.
                int last = surahDetails.indexOf("n");
                int start = surahDetails.indexOf("m") + 1;
                String substring = surahDetails.substring(start, last);
                int firstAyatNo = Integer.parseInt(substring);
                last = surahDetails.lastIndexOf("n");
                start = surahDetails.lastIndexOf("m") + 1;
                substring = surahDetails.substring(start, last);
                int lastAyatNo = Integer.parseInt(substring);
                count = lastAyatNo - firstAyatNo;
            }
        } else {
            count = ayatList.size() - 1;
        }

        return count;
    }

    /**
     * Resolve the para range of the surah from the database
     */
    private void getParaNumbBySurah() {


        try {
            String paraNo = dbHelper.getParaNumber(surahNumber);
            if (paraNo.contains("-")) {
                String[] para = dbHelper.getParaNumber(surahNumber).split("-");
                paraStart = Integer.parseInt(para[0]);
                paraEnd = Integer.parseInt(para[para.length - 1]);

            } else {
                if (paraNo.isEmpty()) {
                    paraStart = 1;
                    paraEnd = 1;
                    surahNumber = 1;
                } else {
                    paraStart = Integer.parseInt(paraNo);
                    paraEnd = paraStart;
                }

            }
        } catch (NumberFormatException e) {
            surahNumber = 1;
            paraStart = 1;
            paraEnd = 1;
        }
    }

    /**
     * Load the list data from the database
     */
    private void loadData() {
        int paraNo = -1;

        paraNo = paraStart;

        paraView.setText(dbHelper.getParaNameByParaNumber(paraNo));
        surahNameView.setText(dbHelper.getSurahNamebyId(surahNumber));


        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isTranslate))) {
            arabicQuranView.setVisibility(View.VISIBLE);
            translationList.setVisibility(View.GONE);

            (new AsyncTask<String, String, String>() {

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

                        plainText = "";
                        surahDetails = "";
                        // Runs on a background thread. The isArabic flag passed in picks which
                        // script the database returns.
                        surahDetails = dbHelper.getDailySurahDetails(surahNumber, Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic)));

                    } catch (Exception ex) {

                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    try {
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            // Removes every ASCII digit and every 'm' and 'n' character, so
                            // plainText keeps the '(' and ')' that setQuranicAyatTextViewClicable
                            // and nextAyatHighlighted use as ayat boundaries.
                            plainText = surahDetails.replaceAll("[0-9]", "");
                            plainText = plainText.replace("m", "");
                            plainText = plainText.replace("n", "");
                            spannableText = new SpannableString(plainText);
                            // An empty text gets no clickable spans and is not displayed.
                            if (!plainText.isEmpty()) {
                                setQuranicAyatTextViewClicable();
                            }

                            // Posting waits until the view has laid out the new text, so the
                            // scroll to the top and the audio restart happen after the view has
                            // the new content.
                            scrollView.post(new Runnable() {
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                    if (isAudioPlaying) {
                                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                        audioPlay();
                                    }


                                }
                            });

                        }
                    } catch (Exception ex) {

                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            arabicQuranView.setVisibility(View.GONE);
            translationList.setVisibility(View.VISIBLE);

            (new AsyncTask<String, String, String>() {
                List<Ayat> loadedTranslated;
                List<Ayat> loadedAyat;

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


                        // The same query runs twice to get two separate lists. translatedAyatList
                        // stays as the source from which nextAyatHighlighted refills ayatList, and
                        // ayatList is the list the adapter shows.
                        loadedTranslated = dbHelper.getDailySurahDetailsWiseTranslation(surahNumber, Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic)));
                        loadedAyat = dbHelper.getDailySurahDetailsWiseTranslation(surahNumber, Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic)));


                    } catch (Exception ex) {

                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    try {
                        translatedAyatList.clear();
                        if (loadedTranslated != null) {
                            translatedAyatList.addAll(loadedTranslated);
                        }
                        ayatList.clear();
                        if (loadedAyat != null) {
                            ayatList.addAll(loadedAyat);
                        }

                        // Passes 0 to changeQuranFont when the isArabic flag is on and 1 when it
                        // is off, together with the stored translation position. On API 26 and
                        // above the layout manager's child views are removed first.
                        if (Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic))) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            adapter.changeQuranFont(0, Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.isTranslatePosition)));
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            adapter.changeQuranFont(1, Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.isTranslatePosition)));

                        }
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            adapter.notifyDataSetChanged();
                            scrollView.post(new Runnable() {
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });

                            if (isAudioPlaying) {
                                playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                // In translate mode playback restarts after a fixed delay of 2000
                                // ms.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        audioPlay();
                                    }
                                }, 2000);


                            }

                        }
                    } catch (Exception ex) {

                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Prepares mpAyatWise with the ayat chosen by getAudioPathFromAyat. It returns at once when
     * the fragment has no live activity. A RejectedExecutionException from the thread pool is
     * ignored, and then this ayat is not loaded.
     */
    private void loadNewAssetForPlayer1() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            (new AsyncTask<String, Void, String>() {
                String audioPath;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // On the first load the highlight is left to player2's loader. On later loads
                    // this player takes over the ayat that the other player has just started, so
                    // the highlight moves forward to it.
                    if (!isFirstAudioLoad) {
                        nextAyatHighlighted();
                    }
                    // Built on the main thread so the two loaders take ayat in call order.
                    try {
                        audioPath = getAudioPathFromAyat();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {


                        if (audioPath == null) {
                            return null;
                        }
                        // The ayat code such as "036005" becomes the file name of the recitation.
                        // prepare() blocks this background thread until the stream is ready.
                        mpAyatWise.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                        mpAyatWise.prepare();
                        // Only the first load starts playing here. Later loads only prepare, and
                        // the other player's completion listener starts this one.
                        if (isFirstAudioLoad) {
                            mpAyatWise.start();

                            isFirstAudioLoad = false;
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

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (RejectedExecutionException s) {
        }


    }

    /**
     * Text mode moves the yellow highlight one ayat forward, from highlightOffset to just past the
     * next ')', and scrolls that ayat into view. For example, with highlightOffset 0 and the first
     * ')' at index 14, the span covers 0 to 15, previousHighlightOffset becomes 0 and
     * highlightOffset becomes 15. Translate mode selects the list item at highlightOffset and then
     * increments it.
     */
    private void nextAyatHighlighted() {
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isTranslate))) {
            if (spannableText == null) {
                return;
            }

            int currentHighlightOffset = 0;
            int nextHighlightOffset = 0;


            currentHighlightOffset = highlightOffset;
            nextHighlightOffset = plainText.indexOf(")", highlightOffset) + 1;
            // indexOf returns -1 when no ')' follows, so the sum is 0. That means no ayat is left,
            // and the highlight stays where it is.
            if (nextHighlightOffset == 0) {
                return;
            }
            removePreviousHighlighted(previousHighlightOffset);

            spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), currentHighlightOffset, nextHighlightOffset, 0);
            arabicQuranView.setText(spannableText);

            // The line is found before the post, but its top is read inside the post, after
            // setText has been laid out.
            int lineNumberByCharacterOffset = arabicQuranView.getLayout().getLineForOffset(currentHighlightOffset);

            previousHighlightOffset = currentHighlightOffset;
            highlightOffset = nextHighlightOffset;
            scrollView.post(new Runnable() {
                public void run() {
                    try {

                        int y = arabicQuranView.getLayout().getLineTop(lineNumberByCharacterOffset);
                        scrollView.scrollTo(0, y);
                    } catch (NullPointerException ex) {
                    }
                }
            });
        } else {
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutManager.removeAllViews();
                }
                // The adapter's list is emptied and notified, then refilled from
                // translatedAyatList, so the items shown after this point come from
                // translatedAyatList.
                ayatList.clear();
                adapter.notifyDataSetChanged();
                ayatList.addAll(translatedAyatList);
                removeHighlightedForTranslation(highlightOffset);
                adapter.notifyDataSetChanged();
                translationList.scrollToPosition(highlightOffset);
                // An index past the end of the list throws IndexOutOfBoundsException in
                // scrollToPosition or in the later path lookup, and the catch here ends the move
                // silently.
                highlightOffset = highlightOffset + 1;
            } catch (IndexOutOfBoundsException ex) {
            }

        }


    }

    /**
     * Creates mpAyatWise only when it is null, then always queues a load for the next ayat.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener for it and the chain of ayat stops.
                    return true;
                }
            });
            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released and set to null so that the player1 call
                    // below builds a new one for the ayat after the one now playing.
                    mpAyatWise.release();
                    mpAyatWise = null;
                    int countAyatOfPage = getCountAyatOfPage();
                    // Once the last index is reached, the cursors are rewound and both players are
                    // released, which ends the surah.
                    if (currentAyatIndex >= countAyatOfPage) {
                        resetAllValuesWithoutStrings();
                        clearMediaPlayer();
                    } else {
                        if (currentAyatIndex < countAyatOfPage) {
                            currentAyatIndex++;

                            // Hands playback to the preloaded player and then reloads this slot.
                            // The chain stops if clearMediaPlayer has already set the other player
                            // to null.
                            if (mpAyatWisePreLoad != null) {
                                mpAyatWisePreLoad.start();
                                player1();
                            }
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer1();
    }

    /**
     * Mirror of player1 for mpAyatWisePreLoad. Its completion listener starts mpAyatWise and
     * reloads this slot.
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
                    if (currentAyatIndex >= countAyatOfPage) {
                        resetAllValuesWithoutStrings();
                        clearMediaPlayer();
                    } else {
                        if (currentAyatIndex < countAyatOfPage) {
                            currentAyatIndex++;
                            if (mpAyatWise != null) {
                                mpAyatWise.start();
                                player2();
                            }
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer2();
    }

    /**
     * Prepares mpAyatWisePreLoad with the next ayat. Unlike the first loader, it always moves the
     * highlight forward first, and it never starts playback itself.
     */
    private void loadNewAssetForPlayer2() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            (new AsyncTask<String, Void, String>() {
                String audioPath;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // On the first round this highlights the ayat that mpAyatWise is starting, and
                    // only after that does getAudioPathFromAyat advance to the following ayat.
                    nextAyatHighlighted();
                    try {
                        audioPath = getAudioPathFromAyat();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                protected String doInBackground(String... params) {
                    try {


                        if (audioPath == null) {
                            return null;
                        }
                        mpAyatWisePreLoad.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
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

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (RejectedExecutionException s) {

        }


    }


    /**
     * Walks over the ayat one by one, using highlightOffset as a cursor. Each ayat gets
     * specialTypeface between its '(' and ')' and a clickable span that runs from its start to
     * just past its ')', tagged with its index i. The loop runs count + 1 times because
     * getCountAyatOfPage returns the last index. The cursor is reset to 0 at the end so that
     * playback starts at the first ayat.
     */
    private void setQuranicAyatTextViewClicable() {
        try {
            int ayatEnd = 0;
            int end = 0;
            int countAyatOfPage = getCountAyatOfPage();
            for (int i = 0; i <= countAyatOfPage; i++) {
                int numberStart = plainText.indexOf("(", ayatEnd) + 1;
                // end and ayatEnd are searched from the cursor, not from numberStart, which is
                // searched from the previous ayat's end. Both searches find the same ')' while
                // each ayat has one pair of brackets.
                end = plainText.indexOf(")", highlightOffset);
                ayatEnd = plainText.indexOf(")", highlightOffset) + 1;
                spannableText.setSpan(new CustomTypefaceSpan("", specialTypeface), numberStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new myClickableSpan(i), highlightOffset, ayatEnd, 0);
                highlightOffset = ayatEnd;
            }
            // The default typeface and size are set first; a size picked from the font menu then
            // overrides the size.
            defaultFontSizeQuran();
            if (fontSize > 0) {
                arabicQuranView.setTextSize(fontSize);
            }
            arabicQuranView.setText(spannableText);
            // LinkMovementMethod is required for the ClickableSpans to receive taps.
            arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
            highlightOffset = 0; //Refresh after the set text complete
        } catch (IndexOutOfBoundsException ex) {
        }
    }

    /**
     * Selects only the item at position and deselects all others. A position outside the list
     * deselects every item.
     */
    private void removeHighlightedForTranslation(int position) {
        if (ayatList != null && ayatList.size() > 0) {

            for (int i = 0; i < ayatList.size(); i++) {
                Ayat ayat = ayatList.get(i);

                if (i == position) {
                    ayat.setSelected(true);
                } else {
                    ayat.setSelected(false);
                }
            }
        }
    }

    /**
     * Puts a span with background colour 0, which is fully transparent, over the ayat that starts
     * at pos, ending just past its ')'. It does nothing while previousHighlightOffset is still -1.
     */
    private void removePreviousHighlighted(int pos) {

        if (previousHighlightOffset != -1) {
            int removeHighlightEnd = plainText.indexOf(")", pos) + 1;

            if (removeHighlightEnd != 0) {

                spannableText.setSpan(new BackgroundColorSpan(0), pos, removeHighlightEnd, 0);
                arabicQuranView.setText(spannableText);
            }
        }


    }

    private void markedLastPosition() {

    }

    /**
     * Full rewind, used before a reload: besides the cursors it clears both texts and the previous
     * highlight.
     */
    private void resetAllValues() {
        previousHighlightOffset = -1;
        currentAyatIndex = 0;
        highlightOffset = 0;
        audioParseOffset = 0;
        plainText = "";
        surahDetails = "";
        isFirstAudioLoad = true;
        isAudioStartPending = true;
    }

    /**
     * Rewind used when playback ends or restarts. The text and previousHighlightOffset are kept,
     * so the old highlight is still cleared the next time the highlight moves.
     */
    private void resetAllValuesWithoutStrings() {
        currentAyatIndex = 0;
        highlightOffset = 0;
        audioParseOffset = 0;
        isFirstAudioLoad = true;
        isAudioStartPending = true;
    }

    /**
     * Show the internet dialog
     */

    private void showDialogInternetConnectivity() {
        // The dialog cannot be cancelled with back or an outside touch; the ok button only closes
        // it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder
                .setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus loss codes are negative (loss, transient loss and can-duck loss) and gain codes
        // are positive. Whichever player is playing is paused, and regaining focus does not resume
        // it.
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            if (mpAyatWise != null) {
                if (mpAyatWise.isPlaying()) {
                    mpAyatWise.pause();
                    playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                    isAudioPlaying = false;
                }
            }

            if (mpAyatWisePreLoad != null) {
                if (mpAyatWisePreLoad.isPlaying()) {
                    mpAyatWisePreLoad.pause();
                    playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                    isAudioPlaying = false;
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Surah number passed in the fragment arguments
        if (getArguments() != null && getArguments().containsKey("surah")) {
            surahNumber = getArguments().getInt("surah");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_surah_details, container, false);

        // setDeclarationCollections must run first, because setReferences hands ayatList to the
        // adapter and loadData uses dbHelper.
        setDeclarationCollections();
        setReferences(view);

        return view;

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
            if (mAudioManager != null) {
                // Unregisters the focus request made in setDeclarationCollections. Exceptions from
                // the teardown are ignored so that super.onDestroy still runs.
                mAudioManager.abandonAudioFocus(this);
            }

        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Players are released while the views still exist, because clearMediaPlayer also resets
        // the play button's icon.
        clearMediaPlayer();
        markedLastPosition();

        super.onDestroyView();


    }

    public void setDeclarationCollections() {
        dbHelper = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<>();
        translatedAyatList = new ArrayList<>();
        isAudioPlaying = false;
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // Requests lasting music focus with this fragment as listener, so that a later loss
            // pauses playback.
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        }


    }

    /**
     * Get references to views
     */
    public void setReferences(View view) {

        // The typefaces are loaded before defaultFontSizeQuran runs, because that method may apply
        // specialTypeface.
        Typeface managerTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        specialTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");

        scrollView = (ScrollView) view.findViewById(R.id.sv);
        bismillahView = (TextView) view.findViewById(R.id.tvBismillah);
        screenLayout = (LinearLayout) view.findViewById(R.id.llScreen);
        arabicQuranView = (TextView) view.findViewById(R.id.tvArabicQuran);
        defaultFontSizeQuran();
        surahNameView = (TextView) view.findViewById(R.id.tvSurah);
        paraView = (TextView) view.findViewById(R.id.tvPara);
        paraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();

            }
        });
        surahNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();

            }
        });

        menuButton = (ImageView) view.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

                        showPopupSample(menuButton);

                    }

                } catch (Exception ex) {

                }

            }
        });

        fontButton = (ImageView) view.findViewById(R.id.ivFont);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupFont();
            }
        });


        nextButton = (Button) view.findViewById(R.id.btnNext);
        nextButton.setVisibility(View.GONE);
        playButton = (ImageView) view.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Playback needs the network because each ayat is streamed. If a player has
                // already played some audio (position above 1 ms), the tap resumes or pauses it.
                // Only when neither player is in use does the tap start from the first ayat.
                if (Global.isNetworkAvailable(getActivity())) {


                    if (mpAyatWise != null && !mpAyatWise.isPlaying() && mpAyatWise.getCurrentPosition() > 1) {
                        mpAyatWise.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isAudioPlaying = true;
                        return;
                    } else {
                        if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                            mpAyatWise.pause();
                            playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                            isAudioPlaying = false;
                            return;
                        }
                    }

                    if (mpAyatWisePreLoad != null && !mpAyatWisePreLoad.isPlaying() && mpAyatWisePreLoad.getCurrentPosition() > 1) {
                        mpAyatWisePreLoad.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isAudioPlaying = true;
                        return;
                    } else {
                        if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                            mpAyatWisePreLoad.pause();
                            playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                            isAudioPlaying = false;
                            return;
                        }
                    }
                    // Starting fresh rewinds the cursors, so text parsing restarts at the first
                    // 'm' and the first highlight starts at offset 0.
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    isAudioPlaying = true;
                    resetAllValuesWithoutStrings();
                    currentAyatIndex = 0;
                    audioPlay();
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });

        bookmarkButton = (ImageView) view.findViewById(R.id.ivQuranBookMark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Surah 9 is shown without the bismillah line.
        if (surahNumber != 9) {
            bismillahView.setVisibility(View.VISIBLE);
        } else {
            bismillahView.setVisibility(View.GONE);
        }

        if (surahNumber == 114) {
            nextButton.setVisibility(View.GONE);
        }

        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        translationList = view.findViewById(R.id.rvSurahDetailsTranslation);
        translationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Records the first visible list item on every scroll.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        translationList.setLayoutManager(layoutManager);
        layoutManager.findFirstVisibleItemPosition();
        IItemClickedPosition listener = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {


                // A tap on a list item restarts playback from that item unless it is the ayat
                // already in progress. Position 0 always restarts, because currentAyatIndex is 0
                // both before playback and during the first ayat. Both the highlight and the audio
                // start at position.
                if (currentAyatIndex != position || position == 0) {
                    clearMediaPlayer();
                    isFirstAudioLoad = true;
                    // The flag matters only in text mode. The list branch of getAudioPathFromAyat
                    // reads highlightOffset instead.
                    isAudioStartPending = false;
                    isAudioPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    currentAyatIndex = position;
                    highlightOffset = position;
                    audioPlay();
                }


            }


        };
        // Surahs 113 and 114 get the special-font flag, matching the typeface choice in
        // defaultFontSizeQuran.
        boolean specialFonts = false;
        if (surahNumber == 113 || surahNumber == 114) {
            specialFonts = true;
        }
        adapter = new AllAyatAdapter(getActivity(), ayatList, listener, quranTypeface, quranFontSize, managerTypeface, Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.isTranslatePosition)), getActivity(), specialFonts);
        translationList.setAdapter(adapter);
        // The para range must be known before loadData, which reads paraStart for the header.
        getParaNumbBySurah();
        loadData();

    }

    /**
     * Opens the options popup, which offers a script choice and the translator boxes.
     * isSamplePopupShowing stops a second copy from opening, and the dismiss listener clears it
     * again.
     */
    public void showPopupSample(View v) {

        if (!isSamplePopupShowing) {
            isSamplePopupShowing = true;
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.activity_popup, null);

            samplePopupWindow = new PopupWindow(
                    popupView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            RadioButton rbArabic = (RadioButton) popupView.findViewById(R.id.rbArabic);
            RadioButton rbIndoPak = (RadioButton) popupView.findViewById(R.id.rbIndoPak);
            if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
                rbArabic.setChecked(true);
                rbIndoPak.setChecked(false);
            } else {
                rbArabic.setChecked(false);
                rbIndoPak.setChecked(true);
            }

            rbArabic.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {

                        if (isChecked) {

                            Global.storeBooleanValue(getActivity(),
                                    getActivity().getResources().getString(R.string.isArabic), true);
                            resetAllValues();
                            clearMediaPlayer();
                        } else {
                            Global.storeBooleanValue(getActivity(),
                                    getActivity().getResources().getString(R.string.isArabic), false);
                            resetAllValues();
                            clearMediaPlayer();
                        }

                        loadData();
                        rbIndoPak.setChecked(!isChecked);
                    } catch (Exception ex) {

                    }


                }
            });
            rbIndoPak.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rbArabic.setChecked(!isChecked);

                }
            });
            TextView closeButton = (TextView) popupView.findViewById(R.id.tvClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (samplePopupWindow != null) {
                        samplePopupWindow.dismiss();
                        isSamplePopupShowing = false;

                    }
                }
            });


            // The boxes are bound to this popup's views before the stored translator box is
            // checked.
            setReferencesCheckBoxes(popupView);
            if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
                CheckBox box = translatorCheckBoxes[Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition))];
                if (box != null)
                    box.setChecked(true);
            }

            if (samplePopupWindow != null) {
                samplePopupWindow.setOutsideTouchable(true);
                samplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isSamplePopupShowing = false;
                    }
                });

                samplePopupWindow.showAsDropDown(v);
            }


        }

    }

    /**
     * Maps the menu titles to text sizes. With the isArabic flag on they are 22, 26 and 29; with
     * it off they are 20, 24 and 27; very large is 31 in both cases. The value is applied to the
     * Arabic view and the adapter and stored in the fontSize field, so that a later rebuild of the
     * text applies it again.
     */
    private void showPopupFont() {

        fontPopupMenu = new PopupMenu(getActivity(), fontButton);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());

        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // This local shadows the field, which is why the field is written through
                // DailySurahDetailsFragment.this.
                int fontSize = 0;
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
                        arabicQuranView.setTextSize(22);
                        fontSize = 22;
                        adapter.changeFontSize(fontSize);
                    } else {
                        arabicQuranView.setTextSize(20);
                        fontSize = 20;
                        adapter.changeFontSize(fontSize);
                    }

                    DailySurahDetailsFragment.this.fontSize = fontSize;

                } else if (item.getTitle().equals(getString(R.string.medium_font))) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
                        arabicQuranView.setTextSize(26);
                        adapter.changeFontSize(26);
                        DailySurahDetailsFragment.this.fontSize = 26;
                    } else {
                        arabicQuranView.setTextSize(24);
                        fontSize = 24;
                        adapter.changeFontSize(fontSize);
                        DailySurahDetailsFragment.this.fontSize = fontSize;

                    }

                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
                        arabicQuranView.setTextSize(29);
                        fontSize = 29;
                        adapter.changeFontSize(fontSize);
                    } else {
                        arabicQuranView.setTextSize(27);
                        fontSize = 27;
                        adapter.changeFontSize(fontSize);
                    }

                    DailySurahDetailsFragment.this.fontSize = fontSize;
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    boolean isArbic = Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic));
                    fontSize = 31;
                    arabicQuranView.setTextSize(fontSize);
                    adapter.changeFontSize(fontSize);
                    DailySurahDetailsFragment.this.fontSize = fontSize;
                } else {
                    // A title that matches none of the four sizes changes nothing and skips the
                    // adapter refresh.
                    return true;
                }
                adapter.notifyDataSetChanged();
                return true;

            }
        });
        if (fontPopupMenu != null) {
            fontPopupMenu.show();

        }
    }

    /**
     * Each array index corresponds to the translation position that mListener stores, the popup
     * reads back, and the adapter receives.
     */
    private void setReferencesCheckBoxes(View v) {
        translatorCheckBoxes[0] = (CheckBox) v.findViewById(R.id.cbYousufAli);
        translatorCheckBoxes[0].setOnClickListener(mListener);
        translatorCheckBoxes[1] = (CheckBox) v.findViewById(R.id.cbShakir);
        translatorCheckBoxes[1].setOnClickListener(mListener);
        translatorCheckBoxes[2] = (CheckBox) v.findViewById(R.id.cbPickthall);
        translatorCheckBoxes[2].setOnClickListener(mListener);
        translatorCheckBoxes[3] = (CheckBox) v.findViewById(R.id.cbArberry);
        translatorCheckBoxes[3].setOnClickListener(mListener);
        translatorCheckBoxes[4] = (CheckBox) v.findViewById(R.id.cbJalandhry);
        translatorCheckBoxes[4].setOnClickListener(mListener);
        translatorCheckBoxes[5] = (CheckBox) v.findViewById(R.id.cbKanzulIman);
        translatorCheckBoxes[5].setOnClickListener(mListener);
        translatorCheckBoxes[6] = (CheckBox) v.findViewById(R.id.cbIrfanUlQuran);
        translatorCheckBoxes[6].setOnClickListener(mListener);
        translatorCheckBoxes[7] = (CheckBox) v.findViewById(R.id.cbMuhammadIbnRasoul);
        translatorCheckBoxes[7].setOnClickListener(mListener);

        translatorCheckBoxes[8] = (CheckBox) v.findViewById(R.id.cbBubenheim);
        translatorCheckBoxes[8].setOnClickListener(mListener);
        translatorCheckBoxes[9] = (CheckBox) v.findViewById(R.id.cbZaidan);
        translatorCheckBoxes[9].setOnClickListener(mListener);
        translatorCheckBoxes[10] = (CheckBox) v.findViewById(R.id.cbMakarem);
        translatorCheckBoxes[10].setOnClickListener(mListener);
        translatorCheckBoxes[11] = (CheckBox) v.findViewById(R.id.cbAnsarian);
        translatorCheckBoxes[11].setOnClickListener(mListener);
        translatorCheckBoxes[12] = (CheckBox) v.findViewById(R.id.cbGhomshei);
        translatorCheckBoxes[12].setOnClickListener(mListener);
        translatorCheckBoxes[13] = (CheckBox) v.findViewById(R.id.cbKuliev);
        translatorCheckBoxes[13].setOnClickListener(mListener);
        translatorCheckBoxes[14] = (CheckBox) v.findViewById(R.id.cbOsmanov);
        translatorCheckBoxes[14].setOnClickListener(mListener);
        translatorCheckBoxes[15] = (CheckBox) v.findViewById(R.id.cbPorokhova);
        translatorCheckBoxes[15].setOnClickListener(mListener);
        translatorCheckBoxes[16] = (CheckBox) v.findViewById(R.id.cbCortes);
        translatorCheckBoxes[16].setOnClickListener(mListener);
        translatorCheckBoxes[17] = (CheckBox) v.findViewById(R.id.cbOzturk);
        translatorCheckBoxes[17].setOnClickListener(mListener);

        translatorCheckBoxes[18] = (CheckBox) v.findViewById(R.id.cbElhayek);
        translatorCheckBoxes[18].setOnClickListener(mListener);
        translatorCheckBoxes[19] = (CheckBox) v.findViewById(R.id.cbPiccardo);
        translatorCheckBoxes[19].setOnClickListener(mListener);
    }

    /**
     * Clickable span for one ayat of the text view; ayatIndex is the ayat's zero-based position in
     * the surah text.
     */
    public class myClickableSpan extends ClickableSpan {
        int ayatIndex = 0;

        private myClickableSpan(int ayatIndex) {
            this.ayatIndex = ayatIndex;
        }

        @Override
        public void onClick(View view) {
            if (Global.isNetworkAvailable(getActivity())) {


                // Taps are refused until a loader finishes, which gives the players time to be
                // rebuilt.
                if (isPlayerReady) {
                    isPlayerReady = false;
                    Spanned s = (Spanned) ((TextView) view).getText();
                    removePreviousHighlighted(previousHighlightOffset);
                    spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), s.getSpanStart(this), s.getSpanEnd(this), 0);
                    arabicQuranView.setText(spannableText);

                    // Both offsets are set to the start of the tapped ayat. The first highlight
                    // step of player2's loader therefore clears and re-highlights this same ayat,
                    // then moves the cursor to its end.
                    highlightOffset = s.getSpanStart(this);
                    previousHighlightOffset = s.getSpanStart(this);
                    currentAyatIndex = ayatIndex;
                    audioParseOffset = 0;
                    // Runs ayatIndex + 1 times from offset 0, leaving the cursor just past the
                    // tapped ayat's 'm'. For example, ayatIndex 2 lands after the third 'm'. The
                    // local variable shadows the field, so the field is named explicitly.
                    for (int i = 0; i <= ayatIndex; i++) {
                        int audioParseOffset = surahDetails.indexOf("m", DailySurahDetailsFragment.this.audioParseOffset) + 1;
                        DailySurahDetailsFragment.this.audioParseOffset = audioParseOffset;
                    }

                    clearMediaPlayer();
                    isFirstAudioLoad = true;
                    // Tells getAudioPathFromAyat that the cursor already sits past the 'm', so its
                    // first call must not skip to the next ayat.
                    isAudioStartPending = false;
                    isAudioPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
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
            // The ayat keep black text with no underline instead of the default link style.
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }
}
