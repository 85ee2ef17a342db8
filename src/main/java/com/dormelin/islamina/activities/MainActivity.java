/*
 * Hosts the app's screens and a shared audio bar: a right-side navigation drawer picks which
 * fragment fills the content frame, and the fragments call back through their MyInterface methods
 * to play a Quran surah or a naat. Every play request goes through startAudio, which fills the
 * shared fields name, url, author and language, prepares the MediaPlayer on a background task and
 * then starts it. Next, back and track completion all go through setNextAudio, which picks the
 * neighbouring item from surahList or naatList, depending on isQuran. While the player is running,
 * updateSeekProgress re-posts itself every second to move the seek bar and the elapsed time.
 */
package com.dormelin.islamina.activities;
import com.dormelin.islamina.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dormelin.islamina.adapters.NavDrawerItem;
import com.dormelin.islamina.adapters.NavDrawerListAdapter;
import com.dormelin.islamina.fragments.AboutUsFragment;
import com.dormelin.islamina.fragments.AsmaUlHusnaFragment;
import com.dormelin.islamina.customlibraries.MyContextWrapper;
import com.dormelin.islamina.fragments.ContactUsFragment;
import com.dormelin.islamina.fragments.DailyNotificationDetailFragment;
import com.dormelin.islamina.fragments.HomeFragment;
import com.dormelin.islamina.fragments.IslamicCalendarFragment;
import com.dormelin.islamina.fragments.MasnoonDuaFragment;
import com.dormelin.islamina.fragments.NaatListingFragment;
import com.dormelin.islamina.fragments.NaatPlaylistFragment;
import com.dormelin.islamina.fragments.NaatSearchFragment;
import com.dormelin.islamina.fragments.NafilTimeFragment;
import com.dormelin.islamina.fragments.NextPrayerTimeFragment;
import com.dormelin.islamina.fragments.NextSehroIftarTimeFragment;
import com.dormelin.islamina.fragments.PopularNaatFragment;
import com.dormelin.islamina.fragments.PrayerTimeFragment;
import com.dormelin.islamina.fragments.QiblaDirectionFragment;
import com.dormelin.islamina.fragments.QuranFragment;
import com.dormelin.islamina.fragments.SehroIftarFragment;
import com.dormelin.islamina.fragments.SettingFragment;
import com.dormelin.islamina.fragments.SixKalmaFragment;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Each naat-style trigger (search, listing, popular, playlist, Asma ul Husna) takes a list so the
 * bar can step through it, while Quran and daily surah tracks step through surahList.
 */
public class MainActivity extends AppCompatActivity implements AsmaUlHusnaFragment.MyInterface, QuranFragment.MyInterface, com.dormelin.islamina.fragments.DailySurahFragment.MyInterface, NaatSearchFragment.MyInterface, NaatListingFragment.MyInterface, PopularNaatFragment.MyInterface, NaatPlaylistFragment.MyInterface, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Tag of the screen on show; it is static, used as the fragment tag, and read by onBackPressed
     * to decide between going home, popping or exiting.
     */
    public static String TAG = "";
    ImageView homebutton, ivAudioBackward, ivAudioForward;
    TextView tvTitleAudio, tvCloseAudio, tvStartTimeAudio;
    RelativeLayout rlAudio;
    ImageView ivAudioPlay;
    SeekBar seekBar;
    ProgressDialog loading;
    DataBaseHelper db;
    /**
     * playing is true only between a start and a pause of this activity's player; onTouch and the
     * progress loop do nothing while it is false.
     */
    boolean playing = false, playfinish = false;
    /**
     * Index of the current track, in surahList when isQuran is true and in naatList otherwise.
     */
    public int positionMedia = 0;
    /**
     * Fields describing the current track; setNextAudio reuses author and language for the next
     * one, and for naats language holds the value from getNaatKhwanName.
     */
    public String name = "", url = "", author = "", language = "";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private String[] mDrawerTitles;
    /**
     * The list from the latest naat trigger; it stays shared with the calling fragment, so changes
     * there change what next and back pick.
     */
    private List<PopularNaat> naatList = new ArrayList<PopularNaat>();
    List<Surah> surahList;
    private boolean isQuran = false;
    private MediaPlayer mediaPlayer;
    /**
     * Back presses on the home screen; it returns to 0 only on exit, so presses counted on earlier
     * home visits still count.
     */
    int count = 0;
    /**
     * Duration in milliseconds of the prepared track, used by onTouch to turn a seek bar
     * percentage into a position.
     */
    private int lengthOfAudio;

    /**
     * The handler and runnable form the once-a-second seek bar refresh loop; updateSeekProgress
     * re-posts r only while the player is running.
     */
    private final Handler handler = new Handler();
    private final Runnable r = new Runnable() {
        public void run() {
            updateSeekProgress();
        }
    };

    /**
     * The wrapped context applies the stored language before any view is inflated, which is why
     * this happens in attachBaseContext and not in onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language chosen in LanguageFragment ("en", "ar" or "ur"; empty before any choice).
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Global.getStoredStringValue(newBase, newBase.getString(R.string.KEY_MULTI_LANGUAGE))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // surahList must be loaded before any Quran callback, because next, back and daily surah
        // lookups index into it.
        setDeclarationCollections();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setReferenceControls();

        // Stops any player kept in Global and clears the app's notifications; a failure here is
        // ignored so the screen still opens.
        try {
            if (Global.mPlayer != null)
                Global.mPlayer.stop();
            Global.clearNotifications(getApplicationContext());
        } catch (Exception e) {

        }
    }

    /**
     * Setting isQuran to true makes next, back and completion step through surahList. The reset
     * returns the player to idle, which setDataSource in startAudio needs. playing is cleared so
     * that playAudio starts playback instead of pausing it.
     */
    @Override
    public void onTriggerQuran(int position, String name, String url, String author, String language) {
        isQuran = true;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            playing = false;
            playfinish = true;
            startAudio(position, name, url, author, language);

        } else
            showDialogInternetConnectivity();
    }

    /**
     * The name match replaces the position that was passed in. If no surah matches, that position
     * is kept, and if several match, the last one wins.
     */
    @Override
    public void onTriggerDailySurah(int position, String surahName, String url, String surahCount, String language) {
        // a daily surah plays as a Quran surah: the bar's next and back go on from its place in surahList
        for (int i = 0; i < surahList.size(); i++) if (surahList.get(i).getName().equals(surahName)) position = i;
        onTriggerQuran(position, surahName, url, surahCount, language);
    }

    public void setDeclarationCollections() {
        try {
            surahList = new ArrayList<Surah>();
            db = new DataBaseHelper(getApplicationContext());
            // If the query throws, the error is swallowed and surahList stays empty, so later
            // lookups in it go out of bounds and are caught in setNextAudio.
            if (db.getAllSurah(true) != null) {
                surahList.addAll(db.getAllSurah(true));
            }
        } catch (Exception e) {
        }
    }

    private void setReferenceControls() {
        loading = Global.getProgessDialog(MainActivity.this, getString(R.string.loading));
        try {
            // Subscribes this device to a messaging topic; a RuntimeException from the messaging
            // library is ignored so startup goes on.
            FirebaseMessaging.getInstance().subscribeToTopic("islamuna");
        } catch (java.lang.RuntimeException ex) {
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        homebutton = (ImageButton) findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer on the END side. DrawerLayout throws IllegalArgumentException
                // when no drawer has that gravity, so each call is guarded.
                if (mDrawerLayout != null) {
                    try {
                        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                            try {
                                mDrawerLayout.closeDrawer(Gravity.END);
                            } catch (IllegalArgumentException ex) {
                            }
                        } else {
                            try {
                                mDrawerLayout.openDrawer(Gravity.END);
                            } catch (IllegalArgumentException ex) {
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });

        // The sixteen items are added in the same order as selectItem's cases 0 to 15, so a row's
        // index is the case it opens; the titles array must hold at least 16 entries.
        mDrawerTitles = getResources().getStringArray(R.array.drawer_item_array);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[0], R.mipmap.icon_home_main));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[1], R.mipmap.icon_quran));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[2], R.mipmap.icon_prayer_time));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[3], R.mipmap.icon_qibla));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[4], R.mipmap.icon_islamic_calendar));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[5], R.mipmap.icon_dua));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[6], R.mipmap.icon_naat));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[7], R.mipmap.icon_playlist_black));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[8], R.mipmap.icon_sehro_iftar));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[9], R.mipmap.icon_six_kalma_main));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[10], R.mipmap.icon_asma_ul_husna));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[11], R.mipmap.icon_setting));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[12], R.mipmap.icon_contact));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[13], R.mipmap.icon_about));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[14], R.mipmap.icon_more));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[15], R.mipmap.icon_rate));
        // One typeface loaded from assets is shared by the drawer rows and the audio bar texts.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/droid_sans.ttf");
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems, typeface);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        if (mDrawerLayout != null) {
            try {
                // The toggle is built without a toolbar and is only added as a drawer listener;
                // its open and close hooks swallow IllegalArgumentException the same way the home
                // button does.
                ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                        null, R.string.drawer_open, R.string.drawer_close) {
                    public void onDrawerClosed(View view) {
                        try {
                            super.onDrawerClosed(view);
                        } catch (IllegalArgumentException ex) {
                        }
                    }

                    public void onDrawerOpened(View drawerView) {
                        try {
                            super.onDrawerOpened(drawerView);
                        } catch (IllegalArgumentException ex) {
                        }
                    }
                };
                mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
            } catch (Exception ex) {
            }
        }

        Intent intent = getIntent();
        // Home is shown first, so if the requested screen returns early (Qibla without network) or
        // has no case (for example 17), home stays on screen.
        if (intent.hasExtra("screen_move")) {
            int position = intent.getIntExtra("screen_move", 0);
            try {
                selectItem(0);
            } catch (Exception ex) {
            }
            try {
                selectItem(position);
            } catch (Exception ex) {
            }
        } else {
            try {
                selectItem(0);
            } catch (Exception ex) {
            }
        }
        // A "link" extra is opened with ACTION_VIEW on top of the activity once the first screen
        // is shown.
        if (intent.hasExtra("link")) {
            Intent rateapp = new Intent(Intent.ACTION_VIEW);
            rateapp.setData(Uri.parse(intent.getStringExtra("link")));
            startActivity(rateapp);
        }

        tvTitleAudio = (TextView) findViewById(R.id.tvTitleAudio);
        tvTitleAudio.setTypeface(typeface);
        tvCloseAudio = (TextView) findViewById(R.id.tvCloseAudio);
        tvCloseAudio.setTypeface(typeface);

        tvStartTimeAudio = (TextView) findViewById(R.id.tvStartTimeAudio);
        tvStartTimeAudio.setTypeface(typeface);

        ivAudioBackward = (ImageView) findViewById(R.id.ivAudioBackward);
        ivAudioPlay = (ImageView) findViewById(R.id.ivAudioPlay);
        ivAudioForward = (ImageView) findViewById(R.id.ivAudioForward);

        rlAudio = (RelativeLayout) findViewById(R.id.rlAudio);
        seekBar = (SeekBar) findViewById(R.id.sbAudio);
        // Touches on the seek bar are handled by onTouch, which moves the player to the touched
        // percentage.
        seekBar.setOnTouchListener(this);
        // One MediaPlayer is created here and reused for every track, by resetting it before each
        // new data source until onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        tvCloseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the bar stops and resets the player, which drops the current source; a
                // later track is started again through a trigger.
                cleanUp();
                rlAudio.setVisibility(View.GONE);
            }
        });
        ivAudioBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and forward pass the neighbouring index, and setNextAudio handles wrapping,
                // the negative case and the choice of list.
                setNextAudio(positionMedia - 1, isQuran);
            }
        });
        ivAudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // playAudio toggles pause and play, and updateSeekProgress then restarts the
                // one-second refresh loop that stopped while paused.
                playAudio();
                updateSeekProgress();
            }
        });
        ivAudioForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextAudio(positionMedia + 1, isQuran);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same steps as onTriggerQuran, but isQuran is false and the passed list becomes naatList, so
     * next and back step through that list.
     */
    @Override
    public void onTriggerNaat(int position, String name, String url, String author, String language, List<PopularNaat> naatList) {
        isQuran = false;
        this.naatList = naatList;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            playing = false;
            playfinish = true;
            startAudio(position, name, url, author, language);
        } else
            showDialogInternetConnectivity();
    }

    @Override
    public void onTriggerPopularNaat(int position, String name, String url, String author, String language, List<PopularNaat> naatList) {
        isQuran = false;
        this.naatList = naatList;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            playing = false;
            playfinish = true;
            startAudio(position, name, url, author, language);
        } else
            showDialogInternetConnectivity();

    }

    @Override
    public void onTriggerNaatPlayList(int position, String name, String url, String author, String language, List<PopularNaat> naatList) {
        isQuran = false;
        this.naatList = naatList;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            playing = false;
            playfinish = true;
            startAudio(position, name, url, author, language);
        } else
            showDialogInternetConnectivity();
    }

    @Override
    public void onTriggerNaatSearch(int position, String name, String url, String author, String language, List<PopularNaat> naatList) {
        isQuran = false;
        this.naatList = naatList;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            playing = false;
            playfinish = true;
            startAudio(position, name, url, author, language);
        } else
            showDialogInternetConnectivity();
    }

    @Override
    public void onTriggerAsmaUlHusna(int position, String name, String url, String author, String language, List<PopularNaat> naatList) {
        isQuran = false;
        this.naatList = naatList;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            playing = false;
            playfinish = true;
            startAudio(position, name, url, author, language);
        } else
            showDialogInternetConnectivity();

    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                selectItem(position);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Clears the fragments, then replaces the content frame with the screen for this position and
     * closes the drawer. Cases 14 and 15 open an external store page and fall back to home
     * instead.
     */
    private void selectItem(int position) {
        // The Qibla screen needs a network connection
        if (position == 3) {
            if (!Global.isNetworkAvailable(getApplicationContext())) {
                showDialogInternetConnectivity();
                return;
            }
        }
        // Global.clearAllFragments runs before the switch, so it runs even for the store cases and
        // for positions with no case.
        Global.clearAllFragments(this);
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new HomeFragment();
                TAG = "Home";
                break;
            case 1:
                fragment = new QuranFragment();
                TAG = "Quran";
                break;
            case 2:
                fragment = new PrayerTimeFragment();
                TAG = "Prayer Time";
                break;
            case 3:
                fragment = new QiblaDirectionFragment();
                TAG = "Qibla Direction";
                break;
            case 4:
                fragment = new IslamicCalendarFragment();
                TAG = "Islamic Calendar";
                break;
            case 5:
                fragment = new MasnoonDuaFragment();
                TAG = "Daily Duas";
                break;
            case 6:
                fragment = new PopularNaatFragment();
                TAG = "NaatSharif";
                break;
            case 7:
                fragment = new NaatPlaylistFragment();
                TAG = "NaatPlaylist";
                break;
            case 8:
                fragment = new SehroIftarFragment();
                TAG = "Sehr o Iftar";
                break;
            case 9:
                fragment = new SixKalmaFragment();
                TAG = "Qalma";
                break;
            case 10:
                fragment = new AsmaUlHusnaFragment();
                TAG = "AsmaUlHusna";
                break;
            case 11:
                fragment = new SettingFragment();
                TAG = "Setting";
                break;
            case 12:
                fragment = new ContactUsFragment();
                TAG = "ContactUs";
                break;
            case 13:
                fragment = new AboutUsFragment();
                TAG = "AboutUs";
                break;
            case 14:
                TAG = "More";
                // After the store search opens, home is selected again so the drawer row is not
                // left as the current screen, and return skips the fragment commit below.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
                startActivity(intent);
                try {
                    selectItem(0);
                } catch (Exception ex) {

                }
                return;
            case 15:
                TAG = "Rate";
                Intent rateapp = new Intent(Intent.ACTION_VIEW);
                rateapp.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateapp);
                try {
                    selectItem(0);
                } catch (Exception ex) {

                }
                return;
            // Positions 16, 18, 19 and 171 have no drawer row and are reached only through the
            // "screen_move" extra; 17 has no case, so it leaves fragment null.
            case 16:
                TAG = "Prayer Method";
                fragment = new NextPrayerTimeFragment();
                break;
            case 18:
                TAG = "Nafil Time";
                fragment = new NafilTimeFragment();
                break;
            case 19:
                TAG = "Sehr o Iftar Time";
                fragment = new NextSehroIftarTimeFragment();
                break;
            case 171:
                // The daily notification's extras (id, category, image, language, title).
                TAG = "Daily Notification";
                fragment = new DailyNotificationDetailFragment();
                fragment.setArguments(getIntent().getExtras());
                break;
        }

        // With no fragment (an unknown position), nothing is committed and the drawer stays as it
        // was.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The transaction is added to the back stack under one name every time, but
            // onBackPressed only pops it when TAG matches KEY_BACK_ALLOW.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, TAG).addToBackStack("Tag").commit();
            // The analytics screen name and class both use the fragment's simple class name.
            mFirebaseAnalytics.setCurrentScreen(this, fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());
            if (mDrawerLayout != null) {
                try {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } catch (IllegalArgumentException ex) {
                }
            }
        }

    }

    /**
     * Three outcomes follow. If TAG matches KEY_BACK_ALLOW, the default back runs and TAG becomes
     * "Previous". Any other screen that is not home goes to home. On home, the first press shows a
     * toast and the second exits.
     */
    @Override
    public void onBackPressed() {
        try {
            if (TAG.equals(getString(R.string.KEY_BACK_ALLOW))) {
                TAG = "Previous";
                super.onBackPressed();
            } else {
                if (!TAG.equals("Home")) {
                    TAG = "Home";
                    try {
                        selectItem(0);
                    } catch (Exception ex) {
                    }
                } else {
                    // A second back press on the home screen exits the app
                    if (count == 1) {
                        count = 0;
                        System.exit(0);
                    }
                    Toast.makeText(getApplicationContext(), "Please click back once again to exit.", Toast.LENGTH_SHORT).show();
                    count++;
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The audio bar is hidden and the player stopped and released, so no sound or native player
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            rlAudio.setVisibility(View.GONE);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The loading dialog is dismissed so its window does not outlive the activity.
        if (loading != null) {
            loading.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The percent of the stream buffered so far is shown as the seek bar's secondary progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * When a track ends, the next one in the same list starts; a NullPointerException during the
     * switch is ignored.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            setNextAudio(positionMedia + 1, isQuran);
        } catch (java.lang.NullPointerException ex) {
        }

    }

    /**
     * Returning false lets the SeekBar still move its thumb. The seek uses the progress at the
     * time of each touch event, and only while playing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (playing) {
            SeekBar tmpSeekBar = (SeekBar) v;
            // Worked example: for a 180000 ms track, 180000 / 100 = 1800, and at progress 50 that
            // gives seekTo(90000). The integer division happens first, so up to 99 ms of the
            // length is dropped.
            mediaPlayer.seekTo(lengthOfAudio / 100 * tmpSeekBar.getProgress());
        }
        return false;
    }

    /**
     * Refreshes the elapsed time and bar position from the player, then schedules itself one
     * second later. The loop ends on its own once playing is false or the player is not running.
     */
    private void updateSeekProgress() {
        if (playing) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();

                    tvStartTimeAudio.setText("" + Global.milliSecondsToTimer(currentDuration));
                    int progress = Global.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    // Each call posts r again, so a call made while the loop is already running
                    // adds a second chain of updates.
                    handler.postDelayed(r, 1000);
                }
            }
        }
    }

    private void cleanUp() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it; only its "ok" button closes it, and
     * that button does nothing more.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder.setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Toggles between pause and start based on playing, swapping the play button image to match;
     * it does nothing when the player has been released.
     */
    private void playAudio() {
        if (playing) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playing = false;
                ivAudioPlay.setImageResource(R.drawable.p);
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playing = true;
                ivAudioPlay.setImageResource(R.drawable.pa);
            }
        }
    }

    /**
     * Stores the track in the shared fields, shows the bar and the loading dialog, then prepares
     * and plays on a background task. The player must be idle (just reset) before this is called,
     * because setDataSource is called on it.
     */
    private void startAudio(int pos, String main_title, String audio_url, String polygon_image, final String icon) {
        positionMedia = pos;
        name = main_title;
        url = audio_url;
        author = polygon_image;
        language = icon;
        rlAudio.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            if(loading!=null){
                if(!loading.isShowing()){
                    loading.show();
                }
            }
        }

        String strTitle = main_title;
        // A 25-character title is shown as its first 20 characters plus "...", and a 20-character
        // language value as its first 17 plus "..".
        if (strTitle.length() > 20)
            strTitle = strTitle.substring(0, 20) + "...";
        String strLanguage = icon;
        if (strLanguage.length() > 17)
            strLanguage = strLanguage.substring(0, 17) + "..";
        tvTitleAudio.setText(strTitle + " (" + strLanguage + ")");

        tvStartTimeAudio.setText("0:00");
        seekBar.setProgress(0);
        // prepare blocks until the stream is ready, so it runs off the main thread. The task reads
        // the url field, not its parameter.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    // Kept for onTouch, which needs the duration to turn a percentage into
                    // milliseconds.
                    lengthOfAudio = mediaPlayer.getDuration();
                    return url;
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!isFinishing()) {
                    if (loading != null) {
                        loading.cancel();
                    }
                }
                // A null result means setDataSource or prepare threw. In that case a toast is
                // shown and the player stays unstarted; otherwise playAudio starts it, since
                // playing was cleared before.
                if (result != null) {
                    playAudio();
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to play this audio.", Toast.LENGTH_SHORT).show();
                }
                updateSeekProgress();
            }
        }.execute("");
    }

    /**
     * Stops and resets the player, moves positionMedia to pos and starts the item there from the
     * active list. Past the end it wraps to 0. Below 0 it only shows a toast, leaving the player
     * reset and silent.
     */
    private void setNextAudio(int pos, boolean isQuranAudio) {
        try {
            if (isQuranAudio) {
                playing = false;
                playfinish = true;
                positionMedia = pos;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                // Wrap around after the last surah
                if (positionMedia > 113)
                    positionMedia = 0;
                if (positionMedia < 0) {
                    Toast.makeText(getApplicationContext(), "No more previous", Toast.LENGTH_SHORT).show();
                } else {
                    name = surahList.get(positionMedia).getName();
                    // url is chosen by the current language. If language is none of Arabic, Urdu
                    // or English, url keeps the previous track's value.
                    if (language.equalsIgnoreCase("Arabic"))
                        url = surahList.get(positionMedia).getArabicAudio();
                    else if (language.equalsIgnoreCase("Urdu"))
                        url = surahList.get(positionMedia).getUrduAudio();
                    else if (language.equalsIgnoreCase("English"))
                        url = surahList.get(positionMedia).getEnglishAudio();
                    startAudio(positionMedia, name, url, author, language);
                }
            } else {
                playing = false;
                playfinish = true;
                positionMedia = pos;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                // A forward step from the last naat, for example 5 in a list of size 5, wraps to
                // 0; with a null list no wrap is done and nothing plays.
                if (naatList != null) {
                    if (positionMedia >= naatList.size())
                        positionMedia = 0;
                }
                if (positionMedia < 0) {
                    Toast.makeText(getApplicationContext(), "No more previous", Toast.LENGTH_SHORT).show();
                } else {
                    if (naatList != null && naatList.size() > 0) {
                        name = naatList.get(positionMedia).getNaatTitle();
                        language = naatList.get(positionMedia).getNaatKhwanName();
                        // Naat paths are relative: the stored base URL is joined to each item's
                        // path.
                        url = Global.getStoredStringValue(getApplicationContext(), getString(R.string.KEY_NAAT_URL)) + naatList.get(positionMedia).getPath();
                        startAudio(positionMedia, name, url, author, language);
                    }
                }
            }

        } catch (IndexOutOfBoundsException ex) {
        }
    }
}
