/*
 * Searches Quran translation text held in a local database, lists the matching ayat in a
 * RecyclerView, and plays their recitation one after another from streamed MP3 files. A search
 * runs the query on a background task and then refills, on the main thread, the same list instance
 * the adapter was built with, so that list is created first and only ever changed in place.
 * Playback alternates two MediaPlayers: while one plays an ayat the other prepares the next, and
 * each completion before the last ayat starts the other player and reloads the finished one,
 * moving the highlight down the list. The counters playIndex, highlightIndex and firstPlay tie
 * these steps together and are reset before each new search or fresh start. Translator choice and
 * font size come from a dialog and a popup menu.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.SearchInQuranAdapter;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements the audio focus listener because audioPlay registers this fragment when it requests
 * focus, so the system can pause recitation when another app takes focus.
 */
public class SearchQuranDetailsFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener{
    RecyclerView translationRecyclerView;
    ImageView fontButton;
    EditText searchEditText;

    DataBaseHelper dataBaseHelper;
    /**
     * The list the adapter is constructed with; every later change clears and refills it in place
     * and is followed by notifyDataSetChanged.
     */
    List<Ayat> displayedAyats;
    /**
     * Copy of the latest search results; nextAyatHighlighted rebuilds displayedAyats from it each
     * time the highlight moves.
     */
    List<Ayat> searchResults;

    SearchInQuranAdapter searchAdapter;
    ProgressDialog loadingDialog;
    WrapContentLinearLayoutManager layoutManager;

    int scrollState;
    int firstVisiblePosition;
    /**
     * Starting text size handed to the adapter; the font menu overwrites it with 20, 24, 27 or 31.
     */
    int fontSize = 24;
    /**
     * Translation key passed to the database search; the translator dialog changes it, and the new
     * value is used only by the next search, not by the results already on screen.
     */
    String translationKey = "yusufali";

    // Translation Language variables
    AlertDialog translatorDialog;

    PopupMenu fontMenu = null;
    PopupWindow popupWindow = null;
    AlertDialog internetDialog = null;

    // Audio Player
    ImageView playButton;
    boolean isPlaying;
    private MediaPlayer mpAyatWise;
    private MediaPlayer mpAyatWisePreLoad;
    private AudioManager mAudioManager;

    boolean assetReady;

    /**
     * Index of the ayat whose audio is playing; each completion advances it until it reaches the
     * last index of displayedAyats, where the chain stops.
     */
    int playIndex = 0;
    /**
     * Index of the ayat to highlight next; nextAyatHighlighted marks it and then advances it, and
     * the audio path is read after that, so after each load it equals the ayat the idle player has
     * just prepared.
     */
    int highlightIndex = 0;
    /**
     * While true, the next asset loaded by the first player starts itself once prepared and skips
     * the highlight step, so the first ayat begins without waiting for a completion.
     */
    boolean firstPlay = true;
    boolean isSeekPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_quran_details, container, false);

        // Must run before setReferences: the adapter created there receives displayedAyats, and
        // the AudioManager must exist before any playback.
        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases both players together with the view, so audio streamed for this screen stops
        // with it.
        clearMediaPlayer();
    }

    @Override
    public void onDestroy() {
        // Each dismissal and the focus release are guarded against null, and any exception is
        // swallowed so super.onDestroy always runs.
        try{
            if(popupWindow!=null){
                popupWindow.dismiss();
            }
            if(fontMenu!=null){
                fontMenu.dismiss();
            }
            if(mAudioManager!=null)
                mAudioManager.abandonAudioFocus(this);
            if(translatorDialog!=null)
                translatorDialog.cancel();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    public void setDeclarationCollections(){
        dataBaseHelper = new DataBaseHelper(getActivity());
        displayedAyats = new ArrayList<>();
        searchResults = new ArrayList<>();

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setReferences(View view){
        // Progess Dialog
        loadingDialog = Global.getProgessDialog(getActivity(), "Loading..");
        // Not cancelable, so the user cannot close it while a search runs; onPostExecute in
        // loadData dismisses it.
        loadingDialog.setCancelable(false);

        // Fonts
        Typeface droid_sans_boldEng = Typeface.createFromAsset(getActivity().getAssets(),"fonts/droid_sans_bold.ttf");
        Typeface helveticaFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/d2.otf");
        Typeface droid_sans_Urdu = Typeface.createFromAsset(getActivity().getAssets(),"fonts/droid_sans.ttf");

        TextView tvHeadingEnlgishTranslation = (TextView) view.findViewById(R.id.tvHeadingTranslation);
        tvHeadingEnlgishTranslation.setTypeface(droid_sans_boldEng);

        TextView tvEnglishTranslation = (TextView) view.findViewById(R.id.tvEnglishTranslation);
        tvEnglishTranslation.setTypeface(droid_sans_boldEng);

        TextView tvUrduTranslation = (TextView) view.findViewById(R.id.tvUrduTranslation);
        tvUrduTranslation.setTypeface(droid_sans_boldEng);

        // The Html.fromHtml overload with a mode flag exists from API 24; older versions use the
        // single-argument form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            tvEnglishTranslation.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.english_n_4_translations)), Html.FROM_HTML_MODE_LEGACY));
        }else{
            tvEnglishTranslation.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.english_n_4_translations))));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tvUrduTranslation.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.urdu_n_3_translations)), Html.FROM_HTML_MODE_LEGACY));
        }else{
            tvUrduTranslation.setText(Html.fromHtml(convertHTMLTwoWordFormat(getActivity().getString(R.string.urdu_n_3_translations))));
        }

        // Font Button
        fontButton = (ImageView) view.findViewById(R.id.ivFont);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupFont();
            }
        });

        searchEditText = (EditText) view.findViewById(R.id.etSearch);

        // Search Button
        ImageView btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = searchEditText.getText().toString();
                // Requires at least three characters. A valid search resets the playback counters,
                // scrolls to the top and releases both players before loading, so no audio keeps
                // running for the old results.
                if (query.length() > 2) {
                    resetAllValues();
                    translationRecyclerView.scrollToPosition(0);
                    clearMediaPlayer();
                    loadData(query);
                } else {
                    Toast.makeText(getActivity(), "Please enter at least 3 characters", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Translation Author - Translation [English]
        LinearLayout llTranslationALLEnglish = (LinearLayout) view.findViewById(R.id.llTranslationEnglish);
        llTranslationALLEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a preference flag before showing the translator list.
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);

                //English
                CharSequence[] countries = {"Abdullah Yusuf Ali", "Mohammad Habib Shakir", "Marmaduke William Pickthall", "Arthur John Arberry"};
                // The position chosen in this list maps to an English translation key in
                // showDialogSelectAuthorOfQuranTranslation.
                showDialogSelectAuthorOfQuranTranslation(countries, "eng");
            }
        });

        // Translation Author - Translation [Urdu]
        LinearLayout llTranslationALLUrdu = (LinearLayout) view.findViewById(R.id.llTranslationUrdu);
        llTranslationALLUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                CharSequence[] countries = {"\u0645\u0648\u0644\u0627\u0646\u0627 \u0641\u062a\u062d \u0645\u062d\u0645\u062f \u062c\u0627\u0644\u0646\u062f\u06be\u0631\u06cc",
                        "\u0645\u0648\u0644\u0627\u0646\u0627 \u0634\u0627\u06c1 \u0627\u0645\u0627\u0645 \u0627\u062d\u0645\u062f \u0631\u0636\u0627 \u062e\u0627\u0646",
                        "\u0645\u0648\u0644\u0627\u0646\u0627 \u0688\u0627\u06a9\u0679\u0631 \u0637\u0627\u06c1\u0631\u0627\u0644\u0642\u0627\u062f\u0631\u06cc"};
                // Three entries, so only positions 0 to 2 can be chosen for the Urdu keys.
                showDialogSelectAuthorOfQuranTranslation(countries, "ur");
            }
        });

        playButton = (ImageView) view.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because the audio is streamed; without a network only the dialog
                // is shown.
                if(Global.isNetworkAvailable(getActivity())) {
                    // A player counts as paused when it is not playing yet has moved past 1 ms; a
                    // prepared player that has not started sits at 0 and is not resumed here. The
                    // first player is tested before the second, so resume or pause acts on the
                    // first one found in that state.
                    boolean isCurrentPlayerPaused = (mpAyatWise != null && !mpAyatWise.isPlaying() && mpAyatWise.getCurrentPosition() > 1);
                    if(isCurrentPlayerPaused){
                        mpAyatWise.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;
                    }else if(mpAyatWise != null && mpAyatWise.isPlaying()){ // pause current player1
                        mpAyatWise.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isPlaying = false;
                    }else if(mpAyatWisePreLoad!=null && !mpAyatWisePreLoad.isPlaying() && mpAyatWisePreLoad.getCurrentPosition()>1){ // resume player2
                        mpAyatWisePreLoad.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;
                    }else if(mpAyatWisePreLoad!=null && mpAyatWisePreLoad.isPlaying()){ // pause current player2
                        mpAyatWisePreLoad.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isPlaying = false;
                    }else{
                        // starting for first time
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;

                        // Neither player is paused or playing, so the counters are reset and the
                        // two-player chain starts from the first result.
                        resetAllValuesWithoutStrings();
                        playIndex = 0;
                        audioPlay();
                    }

                }else {
                    showDialogInternetConnectivity();
                }
            }
        });


        layoutManager = new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false);
        translationRecyclerView = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        // Records the scroll state and the first visible row as the list moves.
        translationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Track first visible item
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        translationRecyclerView.setLayoutManager(layoutManager);

        IItemClickedPosition iAyatClick = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // Tapping the row already playing does nothing, except row 0, which always
                // restarts. Otherwise both players are released and the chain restarts at the
                // tapped row, with firstPlay set so it starts at once and highlightIndex equal to
                // playIndex.
                if(playIndex!=position || position==0) {
                    clearMediaPlayer();
                    firstPlay = true;
                    isSeekPending = false;
                    isPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    playIndex = position;
                    highlightIndex = position;
                    audioPlay();
                }
            }
        };
        // The adapter receives displayedAyats itself, the ayat click handler, both typefaces and
        // the starting font size; later list changes reach it through notifyDataSetChanged.
        searchAdapter = new SearchInQuranAdapter(getActivity(), displayedAyats, iAyatClick, helveticaFont, fontSize, droid_sans_Urdu, getActivity());
        translationRecyclerView.setAdapter(searchAdapter);
    }


    private void loadData(final String query) {
        translationRecyclerView.setVisibility(View.VISIBLE);
        AsyncTask<String, String, String> async = new AsyncTask<String, String, String>() {
            // Filled on the worker thread and copied into the shared lists only in onPostExecute,
            // so this task changes the adapter's list only on the main thread.
            final List<Ayat> found = new ArrayList<>();

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Both lists are filled on the main thread from this query for the current
                    // translationKey; searchResults is what nextAyatHighlighted copies back into
                    // displayedAyats.
                    found.addAll(dataBaseHelper.getSearchInQuranTranslation(query, translationKey));
                } catch (Exception e) {

                }
                // A failed query leaves found empty, so the screen shows no results rather than an
                // error.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    // Both lists are emptied and refilled from the same results, so displayedAyats
                    // and searchResults start out equal.
                    displayedAyats.clear();
                    searchResults.clear();
                    searchResults.addAll(found);
                    displayedAyats.addAll(found);
                    // The dialog is dismissed and the adapter notified only while the activity is
                    // alive; if the fragment has no activity, the resulting NullPointerException
                    // falls into the empty catch.
                    if (!getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                        searchAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the main thread before the query starts; the isShowing check avoids
                // showing it twice when searches overlap.
                if(loadingDialog!=null && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        };
        // Uses the shared thread pool, the same executor the audio loaders use, so these tasks can
        // run side by side.
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void audioPlay() {
        // With no results there is nothing to play, so no focus is requested and no player is
        // created.
        if(displayedAyats!=null && displayedAyats.size()>0) {
            if (mAudioManager != null) {
                // Focus is requested when playback starts and abandoned in onDestroy.
                mAudioManager.requestAudioFocus(SearchQuranDetailsFragment.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // Order matters: player1 reads the path at highlightIndex without highlighting on a
            // first play, then player2 highlights that ayat, advances highlightIndex and loads the
            // next one. From a fresh start at 0, player1 plays ayat 0, player2 prepares ayat 1 and
            // highlightIndex ends at 1.
            player1();
            player2();
        }
    }

    private String getAudioPathFromAyat() {
        // Builds a six-digit file name, surah first: each number is padded to three digits with a
        // prefix cut from "001" (two characters for one digit, one for two, none for three). For
        // surah 2, ayat 5: "00" plus 5 gives "005", surah gives "002", result "002005". A number
        // with more than three digits makes the substring length negative and throws, as does an
        // index past the list; the callers catch both.
        String ayatsPath = "" + displayedAyats.get(highlightIndex).getAyatNo();
        int totalWantedAyatDigit = 3;
        int totalAyatDigitNow = ayatsPath.length();
        int totalAyatDigitNeeded = totalWantedAyatDigit - totalAyatDigitNow;
        String ayatsPath2 = ("001".substring(0, totalAyatDigitNeeded)) + Integer.parseInt(ayatsPath);
        String ayatsPathNow = "" + ayatsPath2;

        // Surah number padded to three digits
        String sortPath = "" + displayedAyats.get(highlightIndex).getSoratNo();
        totalAyatDigitNow = sortPath.length();
        totalAyatDigitNeeded = totalWantedAyatDigit - totalAyatDigitNow;
        String sortPath2 = ("001".substring(0, totalAyatDigitNeeded)) + displayedAyats.get(highlightIndex).getSoratNo();
        String suratPathNow = "" + sortPath2;

        // Final path
        String path = suratPathNow + ayatsPathNow;
        return path;
    }

    private void player1(){
        // A player is built and given listeners only when none exists; an existing one is reused
        // and only gets a new asset.
        if(mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener and the chain does not advance from this player.
                    return true;
                }
            });

            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released at once; the preloaded one starts, then a
                    // new first player is created to load the following ayat, so the roles swap on
                    // every ayat. When playIndex already equals the last index, or the other
                    // player is gone, playback simply ends.
                    mpAyatWise.release();
                    mpAyatWise = null;

                    int countAyatOfPage = getCountAyatOfPage();
                    // getCountAyatOfPage is the last index, not the size: with 3 results it is 2,
                    // so completions move playIndex from 0 to 1 to 2 and the third completion
                    // stops.
                    if (playIndex >= countAyatOfPage) {
                    } else if (playIndex < countAyatOfPage) {
                        playIndex++;

                        if(mpAyatWisePreLoad!=null){
                            mpAyatWisePreLoad.start();

                            player1();
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer1();
    }

    private int getCountAyatOfPage() {
        // Last valid index of displayedAyats; -1 when the list is empty.
        return displayedAyats.size()-1;
    }

    private void player2(){
        // Mirror of player1 for the preloading player; its loader never starts it, so it waits
        // until the other player's completion or the play button starts it.
        if(mpAyatWisePreLoad==null) {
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
                    // Same hand-off as player1 with the roles reversed: start the first player,
                    // then reload this one with the next ayat.
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;

                    int countAyatOfPage = getCountAyatOfPage();
                    if (playIndex >= countAyatOfPage) {
                    } else if (playIndex < countAyatOfPage) {
                        playIndex++;

                        if(mpAyatWise!=null){
                            mpAyatWise.start();

                            player2();
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer2();
    }

    private void loadNewAssetForPlayer1() {
        // Skips loading when the fragment is detached or its activity is closing, leaving the
        // player without an asset.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // audioPath stays null when getAudioPathFromAyat threw, for example past the
                    // end of the list, so nothing is loaded and the chain ends after the current
                    // ayat.
                    if (audioPath == null) {
                        return null;
                    }
                    try {
                        // prepare() blocks while the stream is fetched, which is why it runs on a
                        // worker thread. Only the first load after a reset starts itself; later
                        // loads wait for the other player's completion.
                        mpAyatWise.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                        mpAyatWise.prepare();

                        if(firstPlay){
                            mpAyatWise.start();
                            firstPlay = false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Only an IOException is reported as a failure; other exceptions, such as
                        // a state error, return null and are ignored.
                        return e instanceof IOException ? "failed" : null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // On an I/O failure both players are released, which ends playback and resets
                    // the icon.
                    assetReady = true;
                    if (result != null) {
                        isPlaying = false;
                        clearMediaPlayer();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The highlight moves on every load except the first, whose ayat is
                    // highlighted by player2's load right after.
                    if (!firstPlay) {
                        nextAyatHighlighted();
                    }
                    try {
                        // Runs on the main thread after the highlight step, so it reads the
                        // already advanced highlightIndex.
                        audioPath = getAudioPathFromAyat();
                    } catch (RuntimeException e) {

                    }
                }

                String audioPath;
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {

        }
    }

    private void nextAyatHighlighted(){
        // Rebuilds the displayed list from searchResults, selects the ayat at highlightIndex,
        // scrolls to it and then advances highlightIndex by one; the adapter is notified after
        // emptying and again after refilling. Selecting row 5 leaves highlightIndex at 6, which
        // the caller then uses for the next audio path.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutManager.removeAllViews();
            }
            displayedAyats.clear();
            searchAdapter.notifyDataSetChanged();

            displayedAyats.addAll(searchResults);

            removeHighlightedForTranslation(highlightIndex);

            searchAdapter.notifyDataSetChanged();

            translationRecyclerView.scrollToPosition(highlightIndex);

            highlightIndex++;
        }catch (IndexOutOfBoundsException e){

        }
    }

    private void loadNewAssetForPlayer2() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    if (audioPath == null) {
                        return null;
                    }
                    try {
                        mpAyatWisePreLoad.setDataSource("http://audio.example/quran/aba/ar/"+audioPath+".mp3");
                        mpAyatWisePreLoad.prepare();
                    }catch (Exception e){
                        e.printStackTrace();
                        return e instanceof IOException ? "failed" : null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    assetReady = true;
                    if (result != null) {
                        isPlaying = false;
                        clearMediaPlayer();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Unlike player1, this always moves the highlight first, so the ayat it marks
                    // is the one the other player is playing or about to play, and the path it
                    // loads is the next one.
                    nextAyatHighlighted();
                    try {
                        audioPath = getAudioPathFromAyat();
                    } catch (RuntimeException e) {

                    }
                }

                String audioPath;
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {

        }
    }

    private void removeHighlightedForTranslation(int translationNo) {

        if(displayedAyats!=null && displayedAyats.size()>0) {
            for (int i=0; i<displayedAyats.size(); i++ ){

                Ayat c = displayedAyats.get(i);

                if (i == translationNo) {
                    c.setSelected(true);
                } else {
                    c.setSelected(false);
                }
            }
        }
    }

    private void clearMediaPlayer(){
        // Stops a player only while it plays, then releases it and drops the reference so the next
        // play creates a fresh one; the playback counters are left for the caller to reset.
        if(mpAyatWise!=null){
            if(mpAyatWise.isPlaying()){
                mpAyatWise.stop();
            }
            mpAyatWise.release();
            mpAyatWise = null;
        }

        if(mpAyatWisePreLoad!=null){
            if(mpAyatWisePreLoad.isPlaying()){
                mpAyatWisePreLoad.stop();
            }
            mpAyatWisePreLoad.release();
            mpAyatWisePreLoad = null;
        }

        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
    }

    private void resetAllValues(){
        // Puts the chain back at the first result with a self-starting first load; called before
        // each new search.
        playIndex = 0;
        highlightIndex = 0;
        firstPlay = true;
    }

    /**
     * Same body as resetAllValues; used before a fresh start from the play button.
     */
    private void resetAllValuesWithoutStrings(){
        playIndex = 0;
        highlightIndex = 0;
        firstPlay = true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus loss codes are negative and gain codes positive, so this covers full and transient
        // loss; playback is paused rather than released and is not resumed when focus returns.
        if (focusChange <= 0) {
            // audio focus lost
            if(mpAyatWise!=null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
            }
            if(mpAyatWisePreLoad!=null && mpAyatWisePreLoad.isPlaying()){
                mpAyatWisePreLoad.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
            }
        }
    }


    private void showDialogInternetConnectivity(){
        // Not cancelable, so it closes only through its button, which dismisses it and does
        // nothing else.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("No Internet Connection");
        alertDialog.setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){

                    }
                });

        internetDialog = alertDialog.create();
        if(internetDialog!=null && !internetDialog.isShowing())
            internetDialog.show();
    }

    private void showDialogSelectAuthorOfQuranTranslation(CharSequence[] colors, final String lang){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select your translator");
        // No item is preselected (-1); choosing one sets translationKey by position and language,
        // then closes the dialog.
        builder.setSingleChoiceItems(colors, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the user clicked on colors[which]
                if(which == 0){
                    //1.Abdullah Yusuf Ali = eng:yusufali || ur:jalandhry
                    if(lang.equals("eng")){
                        translationKey = "yusufali";
                    }else{
                        translationKey = "jalandhry";
                    }
                }else if(which == 1){
                    //2.Mohammad Habib Shakir = eng:shakir || ur:kanzul_iman
                    if(lang.equals("eng")){
                        translationKey = "shakir";
                    }else{
                        translationKey = "kanzul_iman";
                    }
                }else if(which == 2){
                    //3.Marmaduke William Pickthall = eng:pickthall || ur:irfan_ul_quran
                    if(lang.equals("eng")){
                        translationKey = "pickthall";
                    }else{
                        translationKey = "irfan_ul_quran";
                    }
                }else if(which == 3){
                    //4.Arthur John Arberry = eng:arberry || ur:none

                    if(lang.equals("eng")){
                        translationKey = "arberry";
                    }else{
                        translationKey = "yusufali";
                    }
                }

                if(translatorDialog!=null)
                    translatorDialog.dismiss();
            }
        });
        // Kept in a field so the click handler can dismiss it and onDestroy can cancel it.
        translatorDialog = builder.create();
        translatorDialog.show();
    }

    private void showPopupFont() {
        // A new menu is built on each tap and stored so onDestroy can dismiss the latest one.
        fontMenu = new PopupMenu(getActivity(), fontButton);
        //Inflating the Popup using xml file
        fontMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontMenu.getMenu());

        //registering popup with OnMenuItemClickListener
        fontMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Each known title first clears the current rows on API 26 and later, then passes
                // its size to the adapter; an unknown title returns without changing fontSize.
                int newFontSize = 20;
                if(item.getTitle().equals(getString(R.string.small_font))){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    newFontSize = 20;
                    searchAdapter.changeFontSize(newFontSize);
                }else if(item.getTitle().equals(getString(R.string.medium_font))){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    newFontSize = 24;
                    searchAdapter.changeFontSize(newFontSize);
                }else if(item.getTitle().equals(getString(R.string.large_font))){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    newFontSize = 27;
                    searchAdapter.changeFontSize(newFontSize);
                }else if(item.getTitle().equals(getString(R.string.very_large_font))){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    newFontSize = 31;
                    searchAdapter.changeFontSize(newFontSize);
                }else{
                    return true;
                }
                // The field keeps the last choice; the adapter already has the size from
                // changeFontSize and is redrawn by the notify.
                fontSize = newFontSize;
                searchAdapter.notifyDataSetChanged();
                return true;
            }
        });

        if(fontMenu!=null) {
            fontMenu.show();
        }
    }

    private String convertHTMLTwoWordFormat(String twoWords){
        String twoWordsHTML = "";
        // Expects at least two newline-separated parts: the first is rendered large and dark, the
        // second small and grey, and further parts are dropped. With no newline, reading the
        // second part throws ArrayIndexOutOfBoundsException. "A\nB" becomes a big A, a line break
        // and a small B.
        String[] twoWordsArray = twoWords.split("\n");
        twoWordsHTML += "<big><font color=\"#2c1702\"> "+twoWordsArray[0]+"</font></big><br/>" +
                "<small><font color=\"#bdbdbd\">"+twoWordsArray[1]+"</font></small>";
        return twoWordsHTML;
    }
}
