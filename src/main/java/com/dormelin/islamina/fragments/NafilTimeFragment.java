/*
 * Shows a screen of nafil prayer times: a header with the stored city, today's Gregorian and Hijri
 * dates, fiqah and calculation method, and a list whose rows come from
 * Global.getNawafilPrayerTime. onCreateView first fills the shared nawafilTimes list for a
 * seven-day view. It then wires the views and buttons in setReferenceControls and labels the
 * header from stored preferences in populateChangeInPrayerTime. The seven-day, thirty-day and
 * month-popup handlers each clear and refill that same list in place, then notify the adapter
 * built over it. When no latitude is stored yet, a location request runs; onLocationReady saves
 * the position, city, time zone and country-based settings, then relabels the header and reloads
 * the seven-day list by clicking its button.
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
import com.dormelin.islamina.adapters.NawafilTimeAdapter;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NawafilTime;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Gets the device's last known location through SimpleLocationGetter's listener callbacks,
 * onLocationReady and onError, alongside the normal fragment lifecycle and the click handlers set
 * up in setReferenceControls.
 */
public class NafilTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {

    TextView cityChangeButton;
    TextView cityText;
    TextView dateTodayText;
    TextView islamicDateText;
    TextView calcMethodText;
    TextView changeFiqahButton;
    TextView fiqahText;
    TextView nextSevenDaysButton;
    TextView nextThirtyDaysButton;
    TextView monthlyButton;
    /**
     * Built once in setReferenceControls over nawafilTimes and null until then. Every handler that
     * changes the list calls notifyDataSetChanged on it afterwards.
     */
    NawafilTimeAdapter nawafilTimeAdapter;
    RecyclerView nextPrayerList;
    /**
     * Rows shown by the RecyclerView. Created in setDeclaredCollection before the adapter exists.
     * Later refreshes clear and refill this same object instead of assigning a new list, so this
     * field and the adapter keep referring to one list.
     */
    List<NawafilTime> nawafilTimes;
    TextView settingButton;
    /**
     * Created anew each time the month menu opens. It is kept in a field so the month item
     * handlers can dismiss it and onDestroy can close one still on screen.
     */
    PopupWindow monthPopup;
    /**
     * Keeps setPopupMenuForMonthly from opening a second popup while one is shown. It is set true
     * when a popup is built and set back to false only by that popup's dismiss listener.
     */
    boolean monthPopupShowing = false;


    /**
     * Reads the stored calculation method, fiqah and city and writes them into the header labels.
     * It needs setReferenceControls to have assigned those views first. Any exception, including a
     * NullPointerException from an unassigned view, is swallowed by the outer catch, which leaves
     * the remaining labels unchanged.
     */
    private void populateChangeInPrayerTime() {
        try {
            // Both settings are read as integers. The switch below only labels values 0 through
            // 16; for any other value calcMethodText keeps its previous text.
            int calcMethod = Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CALC_METHOD));
            int fiqah = Global.getStoredIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_FIQAH));
            String city = Global.getStoredStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CITY));
            cityText.setText(city);
            try {
                // Any fiqah value other than PrayerTimeConstant.Hanfi is shown as Shafi. The inner
                // catch keeps a failure here from skipping the calculation-method label below.
                if (fiqah == PrayerTimeConstant.Hanfi) {
                    fiqahText.setText(getString(R.string.hanfi));
                } else {
                    fiqahText.setText(getString(R.string.shafi));
                }
            } catch (Exception e) {
            }
            // Each case prefixes a resource string with the fixed English text "Calc Methods : ".
            // For example, a stored 3 shows the Muslim World League label, which is also the value
            // onLocationReady stores when its database call fails.
            switch (calcMethod) {
                case 0:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.ithna_ashari));
                    break;
                case 1:
                    calcMethodText.setText("Calc Methods : " + getActivity().getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    // Only method 1 also touches the Islamic date: a non-empty stored
                    // KEY_ISLAMIC_DATE string replaces the Hijri date computed in
                    // setReferenceControls. The empty case returns instead of breaking, which has
                    // the same effect because nothing follows the switch.
                    if (!Global.getStoredStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()) {
                        islamicDateText.setText(Global.getStoredStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_ISLAMIC_DATE)));
                        break;
                    } else {
                        return;
                    }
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
        } catch (Exception e3) {
        }
    }

    /**
     * Must run before setReferenceControls, which hands this list to the adapter. It loads the
     * initial rows with a count of 7 and an empty month string, the same call the seven-day button
     * makes.
     */
    private void setDeclaredCollection() {
        this.nawafilTimes = new ArrayList<>();
        this.nawafilTimes.addAll(Global.getNawafilPrayerTime(7, getActivity(), ""));
    }

    /**
     * Builds and shows a drop-down of the twelve months under anchorView. Each month item
     * dismisses the popup, marks the monthly button as selected, and reloads nawafilTimes for that
     * month. A second tap while the popup is open does nothing because monthPopupShowing is still
     * true.
     */
    private void setPopupMenuForMonthly(View anchorView) {
        if (!monthPopupShowing) {
            monthPopupShowing = true;
            // The layout is inflated with no parent, so the popup's size comes from the
            // WRAP_CONTENT values passed to the PopupWindow below.
            View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_popup_menu_months, null);
            Typeface droidSerif = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
            monthPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView jan = (TextView) popupView.findViewById(R.id.tvJanuary);
            jan.setTypeface(droidSerif);
            jan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    // Selection is shown by background colour: the chosen button gets #000000 and
                    // the other two get #595858. The seven-day and thirty-day handlers follow the
                    // same pattern.
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    // Calendar field 1 is Calendar.YEAR, so the month always belongs to the
                    // current year. The result of Global.getDayParticularMonth fills the first
                    // argument, which the other buttons pass as 7 or 30, and the month name is
                    // also passed as the third argument.
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "January"), getActivity(), "January"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView feb = (TextView) popupView.findViewById(R.id.tvFebruary);
            feb.setTypeface(droidSerif);
            feb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    // Same steps as January with "February" in both places. The remaining month
                    // handlers repeat this pattern, differing only in the month string.
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "February"), getActivity(), "February"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView mar = (TextView) popupView.findViewById(R.id.tvMarch);
            mar.setTypeface(droidSerif);
            mar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "March"), getActivity(), "March"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView apr = (TextView) popupView.findViewById(R.id.tvApril);
            apr.setTypeface(droidSerif);
            apr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "April"), getActivity(), "April"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView may = (TextView) popupView.findViewById(R.id.tvMay);
            may.setTypeface(droidSerif);
            may.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "May"), getActivity(), "May"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView jun = (TextView) popupView.findViewById(R.id.tvJune);
            jun.setTypeface(droidSerif);
            jun.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "June"), getActivity(), "June"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView july = (TextView) popupView.findViewById(R.id.tvJuly);
            july.setTypeface(droidSerif);
            july.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "July"), getActivity(), "July"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView aug = (TextView) popupView.findViewById(R.id.tvAugust);
            aug.setTypeface(droidSerif);
            aug.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "August"), getActivity(), "August"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView sep = (TextView) popupView.findViewById(R.id.tvSeptember);
            sep.setTypeface(droidSerif);
            sep.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "September"), getActivity(), "September"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView octo = (TextView) popupView.findViewById(R.id.tvOctober);
            octo.setTypeface(droidSerif);
            octo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "October"), getActivity(), "October"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView nov = (TextView) popupView.findViewById(R.id.tvNovember);
            nov.setTypeface(droidSerif);
            nov.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "November"), getActivity(), "November"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });

            TextView dec = (TextView) popupView.findViewById(R.id.tvDecember);
            dec.setTypeface(droidSerif);
            dec.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    monthPopup.dismiss();
                    nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(Calendar.getInstance().get(1), "December"), getActivity(), "December"));
                    nawafilTimeAdapter.notifyDataSetChanged();
                }
            });
            // A touch outside the popup dismisses it. That fires the listener below, which lets
            // the monthly button open a fresh popup.
            monthPopup.setOutsideTouchable(true);
            monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This is the only place the guard is cleared, whether the popup closed from
                    // an item tap, an outside touch, or onDestroy.
                    monthPopupShowing = false;
                }
            });
            // Finally showing the popup menu
            monthPopup.showAsDropDown(anchorView);
        }

    }

    /**
     * Looks up the views of the inflated layout, applies one shared asset font, writes today's
     * dates, and attaches the click handlers. It also creates the adapter over nawafilTimes, so
     * setDeclaredCollection must run first. If a findViewById returns null, the resulting
     * exception stops the rest of this method and is hidden by onCreateView's catch.
     */
    private void setReferenceControls(View root) {
        Typeface droidSerif = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        cityText = (TextView) root.findViewById(R.id.tvCity);
        cityText.setTypeface(droidSerif);
        dateTodayText = (TextView) root.findViewById(R.id.tvDateToday);
        dateTodayText.setTypeface(droidSerif);
        islamicDateText = (TextView) root.findViewById(R.id.tvDateIslamic);
        islamicDateText.setTypeface(droidSerif);
        calcMethodText = (TextView) root.findViewById(R.id.heading3);
        calcMethodText.setTypeface(droidSerif);
        cityChangeButton = (TextView) root.findViewById(R.id.tvCityChange);
        cityChangeButton.setTypeface(droidSerif);
        fiqahText = (TextView) root.findViewById(R.id.tvFiqah);
        fiqahText.setTypeface(droidSerif);
        // Uses Locale.US so the weekday and month abbreviations stay English whatever the device
        // locale. The text has the form: weekday abbreviation, comma, two-digit day, month
        // abbreviation, four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        String dh = sdf.format(c.getTime());
        dateTodayText.setText(dh);
        // The Hijri date is computed from the same Calendar instance. populateChangeInPrayerTime
        // may later replace it with a stored string when the calculation method is 1.
        islamicDateText.setText(HijriCalendar.getSimpleDate(c));
        changeFiqahButton = (TextView) root.findViewById(R.id.tvChangeFiqah);
        changeFiqahButton.setTypeface(droidSerif);
        settingButton = (TextView) root.findViewById(R.id.tvSetting);
        settingButton.setTypeface(droidSerif);
        TextView tvFajr = (TextView) root.findViewById(R.id.tvFajar);
        tvFajr.setTypeface(droidSerif);
        TextView tvSunrise = (TextView) root.findViewById(R.id.tvSunrise);
        tvSunrise.setTypeface(droidSerif);
        TextView tvDohar = (TextView) root.findViewById(R.id.tvDohar);
        tvDohar.setTypeface(droidSerif);
        tvDohar.setTypeface(droidSerif);
        TextView tvAsr = (TextView) root.findViewById(R.id.tvAsr);
        tvAsr.setTypeface(droidSerif);
        TextView tvMagrib = (TextView) root.findViewById(R.id.tvMagrib);
        tvMagrib.setTypeface(droidSerif);
        TextView tvIsha = (TextView) root.findViewById(R.id.tvIsha);
        tvIsha.setTypeface(droidSerif);
        nextSevenDaysButton = (TextView) root.findViewById(R.id.tvNextSevenDay);
        nextThirtyDaysButton = (TextView) root.findViewById(R.id.tvNextThirtyDay);
        monthlyButton = (TextView) root.findViewById(R.id.tvMonthly);
        nextSevenDaysButton.setTypeface(droidSerif);
        // Reloads the default view with a count of 7 and an empty month string, the same call
        // setDeclaredCollection makes. onLocationReady triggers this handler through performClick
        // to refresh the list after saving a new location.
        nextSevenDaysButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextSevenDaysButton.setBackgroundColor(Color.parseColor("#000000"));
                nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                monthlyButton.setBackgroundColor(Color.parseColor("#595858"));
                nawafilTimes.clear();
                nawafilTimes.addAll(Global.getNawafilPrayerTime(7, getActivity(), ""));
                nawafilTimeAdapter.notifyDataSetChanged();
            }
        });
        nextThirtyDaysButton.setTypeface(droidSerif);
        // Same as the seven-day handler, but with a count of 30 and this button marked as
        // selected.
        nextThirtyDaysButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextSevenDaysButton.setBackgroundColor(Color.parseColor("#595858"));
                nextThirtyDaysButton.setBackgroundColor(Color.parseColor("#000000"));
                monthlyButton.setBackgroundColor(Color.parseColor("#595858"));
                nawafilTimes.clear();
                nawafilTimes.addAll(Global.getNawafilPrayerTime(30, getActivity(), ""));
                nawafilTimeAdapter.notifyDataSetChanged();
            }
        });

        monthlyButton.setTypeface(droidSerif);
        // Opens the month popup anchored to this button. The list changes only when a month is
        // picked from it.
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPopupMenuForMonthly(monthlyButton);
            }
        });
        LinearLayout main = (LinearLayout) root.findViewById(R.id.llPrayerSetting);
        // Tapping the prayer settings area sets MainActivity.TAG to the KEY_BACK_ALLOW string. It
        // then swaps in a new SettingFragment with an empty Bundle through
        // Global.moveFromOneFragmentToAnother.
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment ldf = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), ldf, bundle);
            }
        });

        // The fiqah and city labels and their two icons all start SettingNamazPrayer with the same
        // "screen_move" extra of 18, so all four taps open the same screen.
        changeFiqahButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 18);
                startActivity(intent);
            }
        });

        cityChangeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 18);
                startActivity(intent);
            }
        });

        ImageView ivChangeFiqah = (ImageView) root.findViewById(R.id.ivChangeFiqah);
        ivChangeFiqah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 18);
                startActivity(intent);
            }
        });

        ImageView ivCityChange = (ImageView) root.findViewById(R.id.ivCityChange);
        ivCityChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 18);
                startActivity(intent);
            }
        });

        TextView tvLocation = (TextView) root.findViewById(R.id.tvLocation);
        tvLocation.setTypeface(droidSerif);
        TextView heading1 = (TextView) root.findViewById(R.id.heading1);
        heading1.setTypeface(droidSerif);
        TextView heading2 = (TextView) root.findViewById(R.id.heading2);
        heading2.setTypeface(droidSerif);
        TextView tvMethodFiq = (TextView) root.findViewById(R.id.tvMethodFiq);
        tvMethodFiq.setTypeface(droidSerif);
        nextPrayerList = (RecyclerView) root.findViewById(R.id.rvNextPrayer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nextPrayerList.setLayoutManager(layoutManager);
        // The click callback is empty, so tapping a row has no effect here. The adapter receives
        // the list object that the button handlers later change in place.
        this.nawafilTimeAdapter = new NawafilTimeAdapter(getActivity(), this.nawafilTimes, new IItemClickedPosition() {
            public void performAction(int index) {
            }
        }, droidSerif);
        nextPrayerList.setAdapter(this.nawafilTimeAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Order matters: the list must exist before setReferenceControls builds the adapter, and
        // the views must exist before populateChangeInPrayerTime labels them.
        View root = inflater.inflate(R.layout.activity_nafil_time, container, false);
        setDeclaredCollection();

        try {
            // A location request is made only when no latitude is stored yet. Once onLocationReady
            // saves one, later openings skip the request and use stored values.
            // IllegalStateException from the getter, and any other exception, are ignored, so the
            // screen still opens without a location.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {
                try {
                    new SimpleLocationGetter(getActivity(), this).getLastLocation();
                } catch (IllegalStateException e) {

                }
            }
        } catch (Exception e) {

        }

        // Both steps share one catch, so a failure while setting up views also skips the header
        // labels. The root view is returned either way.
        try {
            setReferenceControls(root);
            populateChangeInPrayerTime();

        } catch (Exception e) {

        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Closes a month popup that is still open so it does not outlive the fragment. Dismissing
        // also runs the popup's listener, which resets monthPopupShowing.
        try {
            if (monthPopup != null) {
                monthPopup.dismiss();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onLocationReady(Location location) {
        // getString throws IllegalStateException if the fragment is no longer attached. Such an
        // exception ends the callback here without storing the remaining values.
        try {
            // The callback can arrive after the fragment is detached, so nothing is stored unless
            // the fragment is still added and has an activity. A null location is ignored.
            if (isAdded() && getActivity() != null && location != null) {
                // First-run setup happens only when no latitude is stored, the same check
                // onCreateView uses. A later location therefore does not overwrite the stored city
                // or settings.
                if (!Global.storeKeyExist(getActivity(), getActivity().getResources().getString(R.string.KEY_LATITUDE))) {

                    NamazTimeLibrary namazTimeLibrary = new NamazTimeLibrary();
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
                    // The time zone comes from NamazTimeLibrary rather than from the location. All
                    // these values, coordinates included, are stored as strings.
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(namazTimeLibrary.getTimeZone1()));
                    Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), getActivity()));
                    String country = Global.getCountryName(location.getLatitude(), location.getLongitude(), getActivity());
                    // applyMaslakWithCountry is given the country name looked up from the
                    // coordinates. If it throws SQLiteException, calculation method 3 and fiqah 0
                    // are stored instead, so populateChangeInPrayerTime below still has values to
                    // show.
                    DataBaseHelper dbh = new DataBaseHelper(getActivity());
                    try {
                        dbh.applyMaslakWithCountry(country, getActivity());
                    } catch (SQLiteException e) {
                        Global.storeIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_CALC_METHOD), 3);
                        Global.storeIntegerValue(getActivity(), getActivity().getResources().getString(R.string.KEY_FIQAH), 0);
                    }
                    // Relabels the header with the newly stored city and settings, then reloads
                    // the seven-day list through its button's handler. The null check skips the
                    // reload when setReferenceControls never assigned the button.
                    populateChangeInPrayerTime();
                    if (nextSevenDaysButton != null) {
                        nextSevenDaysButton.performClick();
                    }
                }

                // Qibla coordinates and city are refreshed on every delivered location. The
                // prayer-time keys above, by contrast, are written only on first run.
                Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
                Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
                Global.storeStringValue(getActivity(), getActivity().getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), getActivity()));

                // KEY_FIRST_TIME_ALERT works as a one-time flag: when it reads 0, prayer alarms
                // are scheduled and the flag is set to 1, so this code schedules them at most
                // once. The flag is set even if setPrayerTimesAlarmNew throws, because that
                // exception is swallowed.
                if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {
                    try {
                        Global.setPrayerTimesAlarmNew(getActivity());
                    } catch (Exception e) {
                    }
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FIRST_TIME_ALERT), 1);
                }

            }
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Location failures are ignored. The screen keeps showing whatever city and settings are
     * already stored, and the list keeps its current rows.
     */
    @Override
    public void onError(String errorMessage) {

    }
}
