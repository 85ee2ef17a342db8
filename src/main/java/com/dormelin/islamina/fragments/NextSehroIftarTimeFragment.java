/*
 * Builds a screen that shows the stored city, today's Gregorian and Hijri dates, the chosen
 * calculation method and fiqah, and a scrolling list of per-day prayer times fetched from Global.
 * onCreateView creates the list, binds and styles the views, fills the list once and then fills
 * the header from stored preferences; if no latitude is stored yet it also asks
 * SimpleLocationGetter for the last location. The seven-day, thirty-day and month-popup controls
 * all clear and refill the same prayerTimes list and notify the adapter, giving the chosen control
 * a #000000 background and the other two #595858. When a location arrives and none was stored,
 * onLocationReady saves coordinates, timezone, city and a country-based method, then refreshes
 * header and list; it also saves Qibla values and schedules prayer alarms once. Settings taps
 * either switch to SettingFragment or start SettingNamazPrayer.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.adapters.NextSehroIftarTimeAdapter;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NextPrayerTime;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Registers itself as the SimpleLocationGetter listener, so a requested last location comes back
 * through onLocationReady or onError on this instance.
 */
public class NextSehroIftarTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {
    TextView cityText;
    TextView dateToday;
    TextView dateIslamic;
    TextView calcMethodText;
    TextView fiqahText;
    TextView changeFiqahLabel;
    TextView settingLink;
    RecyclerView prayerList;
    TextView cityChangeLabel;
    TextView nextSevenDayButton;
    TextView nextThirtyDayButton;
    TextView monthlyButton;
    /**
     * True from the moment the month popup is built until its dismiss listener fires;
     * setPopupMenuForMonthly checks it so another tap on the monthly button while the popup is
     * open does nothing.
     */
    boolean popupShowing = false;
    /**
     * Kept as a field so the month click handlers can dismiss it and onDestroy can close it; each
     * opening builds a new PopupWindow and replaces this reference.
     */
    PopupWindow monthPopup;

    /**
     * Created at the end of setReferenceControls; onLocationReady treats a non-null value here as
     * the sign that the views and list are ready to be refreshed.
     */
    NextSehroIftarTimeAdapter adapter;
    /**
     * The one list handed to the adapter. After the first fill, every refresh path clears and
     * refills this same object in place and then notifies the adapter, rather than assigning a new
     * list.
     */
    List<NextPrayerTime> prayerTimes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false keeps the inflater from attaching the view to container; the fragment
        // manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.activity_next_sehro_iftar_time, container, false);
        // Must run before setReferenceControls, which adds the first rows into prayerTimes; with a
        // null list that addAll would throw and the catch below would leave the adapter unset.
        setDeclaredCollection();
        /*Location Tracking*/
        try {
            // A location is only requested when no latitude has been stored, so after the first
            // saved fix this screen reads stored values only. The check and request are wrapped so
            // a failure here does not stop the views from being set up below.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {
                try {
                    SimpleLocationGetter locationGetter = new SimpleLocationGetter(getActivity(), this);
                    // The result arrives later through onLocationReady, possibly after this method
                    // has returned and the views are bound.
                    locationGetter.getLastLocation();
                } catch (IllegalStateException ex) {

                }
            }
        } catch (Exception ex) {

        }
        // setReferenceControls binds the TextViews that populateChangeInPrayerTime writes into, so
        // this order is needed; any exception from either is swallowed and the partly set up view
        // is still returned.
        try {
            setReferenceControls(rootView);
            populateChangeInPrayerTime();
        } catch (Exception ex) {

        }
        return rootView;
    }

    /*This function is used to set the name of the header view on the basis of Maslak selection*/
    private void populateChangeInPrayerTime() {
        // These defaults are only shown if the reads below succeed; on failure the method returns
        // before any of them reaches a view.
        int maslak = 0;
        int fiqah = 0;
        // If reading a stored value or setting the city text throws, the method returns at once,
        // leaving the fiqah and method text as the layout or an earlier call left them.
        try {
            maslak = Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CALC_METHOD));
            fiqah = Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_FIQAH));
            String city = Global.getStoredStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CITY));
            cityText.setText(city);
        } catch (Exception ex) {
            return;
        }

        try {
            // Only an exact match with PrayerTimeConstant.Hanfi shows the hanfi label; any other
            // stored value shows shafi.
            fiqahText.setText(fiqah == PrayerTimeConstant.Hanfi ? getString(R.string.hanfi) : getString(R.string.shafi));
        } catch (Exception ex) {

        }

        try {

            // Maps stored method indices 0 to 16 to their label strings behind a fixed prefix; a
            // value outside that range matches no case and leaves calcMethodText unchanged. For
            // example a stored 4 shows the umm_al_qura_makkah string.
            switch (maslak) {

                case 0:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.ithna_ashari));
                    break;

                case 1:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    // Only method 1 also replaces the Hijri date computed by HijriCalendar in
                    // setReferenceControls with the stored KEY_ISLAMIC_DATE text, and only when
                    // that text is non-empty; other methods keep the computed date.
                    if (!Global.getStoredStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()) {
                        dateIslamic.setText(Global.getStoredStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_ISLAMIC_DATE)));
                    }
                    break;
                case 2:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.islamic_society_of_north_america_isna));
                    break;

                case 3:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.muslim_world_league_mwl));
                    break;
                case 4:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.umm_al_qura_makkah));
                    break;
                case 5:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.egyptian_general_authority_of_survey));
                    break;
                case 6:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.institute_of_geophysics_university_of_tehran));
                    break;
                case 7:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.jakim_jabatan_kemajuan_islam_malaysia));
                    break;
                case 8:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.majlis_ugama_islam_singapura));
                    break;
                case 9:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.sihat_kemenag_indonesia));
                    break;
                case 10:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.diyanet_i_leri_ba_kanl_turkey));
                    break;
                case 11:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.algerian_minister_of_religious_affaris_amp_wakfs));
                    break;
                case 12:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.london_unified_islamic_prayer_timetable));
                    break;
                case 13:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.musulmas_de_france_ex_uoif));
                    break;
                case 14:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.france_angle_15));
                    break;
                case 15:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.france_angle_18));
                    break;
                case 16:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.tunisian_ministry_of_religious_affarirs));
                    break;
            }
        } catch (Exception ex) {
            return;
        }


    }

    private void setDeclaredCollection() {
        // Called first in onCreateView, so each newly created view starts from an empty list
        // rather than rows left from an earlier view of this fragment instance.
        prayerTimes = new ArrayList<>();
    }

    private void setPopupMenuForMonthly(View view) {
        // Everything is skipped while a popup is open; the flag is set here and cleared only in
        // the dismiss listener below.
        if (!popupShowing) {
            popupShowing = true;
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view becomes the popup's content rather than
            // part of the fragment layout.
            View popupView = layoutInflater.inflate(R.layout.activity_popup_menu_months, null);

            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

            // WRAP_CONTENT in both directions sizes the popup to the month list it holds.
            monthPopup = new PopupWindow(
                    popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // Each of the twelve month entries gets the same handler, differing only in the month
            // name: it closes the popup, marks the monthly button as selected, refills prayerTimes
            // and notifies the adapter. For example, picking March calls getDayParticularMonth
            // with the current year and "March", passes that result as the first argument where
            // the other buttons pass 7 or 30, and passes "March" as the third argument where they
            // pass an empty string.
            TextView tvJanuary = (TextView) popupView.findViewById(R.id.tvJanuary);
            tvJanuary.setTypeface(typeface);
            tvJanuary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also runs the dismiss listener, which clears popupShowing
                    // so the monthly button can open the popup again.
                    monthPopup.dismiss();
                    // Background colours record the selected range: #000000 on the chosen button,
                    // #595858 on the other two, the same pairing the seven- and thirty-day
                    // handlers use.
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    // The year is read from the device clock at click time, not when the popup was
                    // built.
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "January"), getActivity(), "January"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvFebruary = (TextView) popupView.findViewById(R.id.tvFebruary);
            tvFebruary.setTypeface(typeface);
            tvFebruary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "February"), getActivity(), "February"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvMarch = (TextView) popupView.findViewById(R.id.tvMarch);
            tvMarch.setTypeface(typeface);
            tvMarch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "March"), getActivity(), "March"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvApril = (TextView) popupView.findViewById(R.id.tvApril);
            tvApril.setTypeface(typeface);
            tvApril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "April"), getActivity(), "April"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvMay = (TextView) popupView.findViewById(R.id.tvMay);
            tvMay.setTypeface(typeface);
            tvMay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "May"), getActivity(), "May"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvJune = (TextView) popupView.findViewById(R.id.tvJune);
            tvJune.setTypeface(typeface);
            tvJune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "June"), getActivity(), "June"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvJuly = (TextView) popupView.findViewById(R.id.tvJuly);
            tvJuly.setTypeface(typeface);
            tvJuly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "July"), getActivity(), "July"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvAugust = (TextView) popupView.findViewById(R.id.tvAugust);
            tvAugust.setTypeface(typeface);
            tvAugust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "August"), getActivity(), "August"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvSeptember = (TextView) popupView.findViewById(R.id.tvSeptember);
            tvSeptember.setTypeface(typeface);
            tvSeptember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "September"), getActivity(), "September"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvOctober = (TextView) popupView.findViewById(R.id.tvOctober);
            tvOctober.setTypeface(typeface);
            tvOctober.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "October"), getActivity(), "October"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvNovember = (TextView) popupView.findViewById(R.id.tvNovember);
            tvNovember.setTypeface(typeface);
            tvNovember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "November"), getActivity(), "November"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvDecember = (TextView) popupView.findViewById(R.id.tvDecember);
            tvDecember.setTypeface(typeface);
            tvDecember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR), "December"), getActivity(), "December"));
                    adapter.notifyDataSetChanged();
                }
            });


            // Closes the popup window when touch outside of it - when looses focus
            monthPopup.setOutsideTouchable(true);
            // Resets popupShowing however the popup closes, whether by a month tap, an outside
            // touch or onDestroy.
            monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                }
            });

            // Show anchored to button
            monthPopup.showAsDropDown(view);
        }
    }

    private void setReferenceControls(View rootView) {
        // The same font asset is applied to the bound TextViews; it is loaded once here and loaded
        // again separately each time the month popup is built.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        cityText = (TextView) rootView.findViewById(R.id.tvCity);
        cityText.setTypeface(typeface);
        dateToday = (TextView) rootView.findViewById(R.id.tvDateToday);
        dateToday.setTypeface(typeface);
        dateIslamic = (TextView) rootView.findViewById(R.id.tvDateIslamic);
        dateIslamic.setTypeface(typeface);
        calcMethodText = (TextView) rootView.findViewById(R.id.heading3);
        calcMethodText.setTypeface(typeface);
        cityChangeLabel = (TextView) rootView.findViewById(R.id.tvCityChange);
        cityChangeLabel.setTypeface(typeface);
        fiqahText = (TextView) rootView.findViewById(R.id.tvFiqah);
        fiqahText.setTypeface(typeface);

        // Formats today with an abbreviated weekday, two-digit day, abbreviated month and
        // four-digit year; Locale.US keeps the weekday and month names in English whatever the
        // device language.
        final String DATE_FORMAT = "EEE, dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Calendar calendarToday = Calendar.getInstance();
        String todayDate = sdf.format(calendarToday.getTime());
        dateToday.setText(todayDate);
        // The Hijri date set here can be overwritten afterwards by populateChangeInPrayerTime when
        // method 1 is stored.
        dateIslamic.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));

        changeFiqahLabel = (TextView) rootView.findViewById(R.id.tvChangeFiqah);
        changeFiqahLabel.setTypeface(typeface);

        settingLink = (TextView) rootView.findViewById(R.id.tvSetting);
        settingLink.setTypeface(typeface);

        // These column labels are only styled and not kept as fields, since nothing changes them
        // after setup.
        TextView fajarLabel = (TextView) rootView.findViewById(R.id.tvFajar);
        fajarLabel.setTypeface(typeface);

        TextView sunriseLabel = (TextView) rootView.findViewById(R.id.tvSunrise);
        sunriseLabel.setTypeface(typeface);

        TextView doharLabel = (TextView) rootView.findViewById(R.id.tvDohar);
        doharLabel.setTypeface(typeface);
        doharLabel.setTypeface(typeface);

        TextView asrLabel = (TextView) rootView.findViewById(R.id.tvAsr);
        asrLabel.setTypeface(typeface);

        TextView magribLabel = (TextView) rootView.findViewById(R.id.tvMagrib);
        magribLabel.setTypeface(typeface);

        TextView ishaLabel = (TextView) rootView.findViewById(R.id.tvIsha);
        ishaLabel.setTypeface(typeface);

        /*Button Starts*/
        nextSevenDayButton = (TextView) rootView.findViewById(R.id.tvNextSevenDay);
        nextThirtyDayButton = (TextView) rootView.findViewById(R.id.tvNextThirtyDay);
        monthlyButton = (TextView) rootView.findViewById(R.id.tvMonthly);

        nextSevenDayButton.setTypeface(typeface);
        // Shows the next 7 days: this button gets #000000, the other two #595858, and the list is
        // refilled with an empty third argument.
        nextSevenDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSevenDayButton.setBackgroundColor(Color.parseColor("#000000"));
                nextThirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                monthlyButton.setBackgroundColor(Color.parseColor("#595858"));
                prayerTimes.clear();
                prayerTimes.addAll(Global.getPrayerTimeListNext(7, getActivity(), ""));
                adapter.notifyDataSetChanged();
            }
        });
        nextThirtyDayButton.setTypeface(typeface);
        // Same as the seven-day handler with a count of 30, marking this button as the selected
        // one.
        nextThirtyDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                nextThirtyDayButton.setBackgroundColor(Color.parseColor("#000000"));
                monthlyButton.setBackgroundColor(Color.parseColor("#595858"));
                prayerTimes.clear();
                prayerTimes.addAll(Global.getPrayerTimeListNext(30, getActivity(), ""));
                adapter.notifyDataSetChanged();
            }
        });
        monthlyButton.setTypeface(typeface);
        // Opens the month popup anchored below this button; the list is not refilled until a month
        // is picked, so closing the popup without a choice keeps the current rows and button
        // colours.
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupMenuForMonthly(monthlyButton);
            }
        });

        // Sets the static MainActivity.TAG to the KEY_BACK_ALLOW string, then switches to a new
        // SettingFragment with an empty bundle.
        settingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment fragInfo = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), fragInfo, bundle);
            }
        });
        /*This same as above used when user want to change namaz setting*/
        LinearLayout prayerLayout = (LinearLayout) rootView.findViewById(R.id.llPrayerSetting);
        // Tapping the prayer-setting row does the same as settingLink: the same TAG value and a
        // new SettingFragment.
        prayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment fragInfo = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), fragInfo, bundle);
            }
        });
        /*This event is handler when user want to move to change the calc method of the controls*/
        changeFiqahLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts SettingNamazPrayer with the extra screen_move set to 19; the city label
                // and both image views below send an identical intent, so all four controls open
                // the same screen state.
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 19);
                startActivity(intent);
            }
        });
        /*This event is handler when user want to change city setting of show namaz time*/
        cityChangeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 19);
                startActivity(intent);
            }
        });
        /*This event is handler when user want to change the calc method*/
        ImageView calcImageView = (ImageView) rootView.findViewById(R.id.ivChangeFiqah);
        calcImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 19);
                startActivity(intent);
            }
        });
        /*This event is handler when user want to change city setting*/
        ImageView calImageView = (ImageView) rootView.findViewById(R.id.ivCityChange);
        calImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 19);
                startActivity(intent);
            }
        });
        TextView latLongTitleLabel = (TextView) rootView.findViewById(R.id.tvLocation);
        latLongTitleLabel.setTypeface(typeface);

        TextView labelHeading1 = (TextView) rootView.findViewById(R.id.heading1);
        labelHeading1.setTypeface(typeface);

        TextView labelHeading2 = (TextView) rootView.findViewById(R.id.heading2);
        labelHeading2.setTypeface(typeface);

        TextView labelHeading4 = (TextView) rootView.findViewById(R.id.tvMethodFiq);
        labelHeading4.setTypeface(typeface);

        prayerList = (RecyclerView) rootView.findViewById(R.id.rvNextPrayer);
        // A vertical LinearLayoutManager stacks one row per entry in prayerTimes.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        prayerList.setLayoutManager(llm);
        IItemClickedPosition itemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.llHeadingNext);
        // Missing arguments, a missing key and an empty string are all treated alike in the check
        // below.
        String ramadanMonth = getArguments() != null ? getArguments().getString("ramadan_month") : null;
        // A non-empty ramadan_month fills the next 7 days through getPrayerTimeListNext and keeps
        // the heading row visible; otherwise the list comes from getRamadanCalendar with 30 and
        // the llHeadingNext row is hidden. onLocationReady repeats the same choice when it
        // refreshes.
        if (ramadanMonth != null && (!ramadanMonth.isEmpty())) {
            prayerTimes.addAll(Global.getPrayerTimeListNext(7, getActivity(), ""));
        } else {
            prayerTimes.addAll(Global.getRamadanCalendar(30, getActivity(), ""));
            layout.setVisibility(View.GONE);
        }
        // The adapter is created last, after the list holds its first rows, and receives the same
        // typeface as the header views.
        adapter = new NextSehroIftarTimeAdapter(getActivity(), prayerTimes, itemClickedPosition, typeface);
        prayerList.setAdapter(adapter);
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Handles the last-location result requested in onCreateView. Prayer settings are saved only
     * if no latitude is stored yet, while the Qibla values and the first-time alarm step run for
     * any non-null location.
     */
    @Override
    public void onLocationReady(Location location) {
        try {
            // The callback can arrive after the fragment is detached, when getActivity returns
            // null and getString would throw; returning here skips all writes in that case.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (location != null) {
                // Checked again because a latitude may have been stored between the request and
                // this callback; when one exists, the stored prayer location is kept as it is.
                if (!Global.storeKeyExist(getActivity(), getActivity().getResources().getString(R.string.KEY_LATITUDE))) {
                    NamazTimeLibrary namazTimeLibrary = new NamazTimeLibrary();
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
                    // The timezone comes from NamazTimeLibrary.getTimeZone1, which takes no
                    // location input, and is stored as text alongside the coordinates.
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(namazTimeLibrary.getTimeZone1()));
                    // The city is resolved from the coordinates through Global.getCityName for the
                    // header; the country name is resolved the same way but only used to pick the
                    // method below.
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), getActivity()));
                    String countryName = Global.getCountryName(location.getLatitude(), location.getLongitude(), getActivity());

                    DataBaseHelper db = new DataBaseHelper(getActivity());
                    try {
                        // applyMaslakWithCountry picks the stored method and fiqah from the
                        // country name; only SQLiteException is caught by this inner block, so
                        // other exception types are not handled here.
                        db.applyMaslakWithCountry(countryName, getActivity());
                    } catch (SQLiteException ex) {
                        //Fall back to the MWL calc method and the default fiqah
                        Global.storeIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CALC_METHOD), 3);
                        Global.storeIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_FIQAH), 0);
                    }
                    // A non-null adapter means setReferenceControls finished, so the header views
                    // exist and can show the newly stored values. populateChangeInPrayerTime runs
                    // first, then the list is rebuilt with the same ramadan_month rule as
                    // setReferenceControls.
                    if (adapter != null) {
                        populateChangeInPrayerTime();
                        String ramadanMonth = getArguments() != null ? getArguments().getString("ramadan_month") : null;
                        prayerTimes.clear();
                        if (ramadanMonth != null && (!ramadanMonth.isEmpty())) {
                            prayerTimes.addAll(Global.getPrayerTimeListNext(7, getActivity(), ""));
                        } else {
                            prayerTimes.addAll(Global.getRamadanCalendar(30, getActivity(), ""));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                //For Qibla
                Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
                // Unlike the prayer keys above, the Qibla latitude, longitude and city are written
                // on every non-null location, so they follow the latest fix even when the stored
                // prayer location was kept.
                Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
                Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), getActivity()));
                // KEY_FIRST_TIME_ALERT stays 0 until this block has run once; alarms are scheduled
                // and the key is then set to 1.
                if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {
                    try {
                        //Set Alarm
                        Global.setPrayerTimesAlarmNew(getActivity());
                    } catch (Exception ex) {

                    }
                    // Set to 1 even if scheduling threw, so scheduling is attempted only on the
                    // first location that reaches this point.
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FIRST_TIME_ALERT), 1);
                }
            }
        } catch (IllegalStateException ex) {

        }
    }

    /**
     * Closes any month popup before the fragment is destroyed so it does not stay on screen after
     * this fragment is gone; errors from dismiss are ignored and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (monthPopup != null) {
                monthPopup.dismiss();
            }
        } catch (Exception ex) {

        }
        super.onDestroy();
    }
}
