/*
 * Shows one Gregorian month at a time in a ViewPager, where each page's month is computed from its
 * offset to the starting month. Each page is a GridView of day cells that pair the Gregorian day
 * with its Hijri day. onCreateView reads the arguments, fixes the start month as the anchor of
 * page START_PAGE, wires the arrows and swipe handling, and draws the titles. After that, arrows
 * and swipes only change the pager's page, and onPageSelected rewrites month and year and redraws
 * the titles. The same days offset feeds both the titles and the cells.
 */
package com.drasania.hijri.caldroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.drasania.hijrical.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The project's Hijri calendar module: a Gregorian month grid in which every day also shows its
 * Hijri day, with the Gregorian and Hijri month/year titles above it. The arrows (and, when
 * enabled, a swipe) move one month back or forward.
 * <p>
 * Arguments (Caldroid's key names): {@link #MONTH} (1-12), {@link #YEAR}, {@link #ENABLE_SWIPE},
 * {@link #SIX_WEEKS_IN_CALENDAR}, and {@link #DAYS}, the number of days added to every Hijri date.
 */
public class CaldroidFragment extends Fragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    public static final String DAYS = "days";

    /** The pager holds this many months, starting in the middle, so it never runs out either way. */
    private static final int NUMBER_OF_PAGES = 2400;
    /**
     * This is page 1200, so with 2400 pages the pager reaches 1200 months (100 years) back and
     * 1199 months forward from the first month shown.
     */
    private static final int START_PAGE = NUMBER_OF_PAGES / 2;

    private static final String[] WEEKDAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /** The month and year first shown (month 1-12), and the month and year shown now. */
    private int startMonth, startYear;
    protected int month, year;
    protected boolean enableSwipe = true;
    protected boolean sixWeeksInCalendar = true;
    protected int days = 0;

    private TextView monthTitleTextView, hijriMonthTitleTextView;
    private Button leftArrowButton, rightArrowButton;
    private ViewPager dateViewPager;

    public CaldroidFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0 while month holds 1-12, so 1 is added here and subtracted
        // wherever a Calendar is built from month.
        month = today.get(Calendar.MONTH) + 1;
        year = today.get(Calendar.YEAR);
        Bundle args = getArguments();
        if (args != null) {
            // Each argument that is missing keeps today's month and year or the listed default.
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
            enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
            sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
            days = args.getInt(DAYS, 0);
        }
        // These are the anchor for monthAtPage and are only assigned here. They must be set before
        // the adapter is attached below, because it builds its pages from them.
        startMonth = month;
        startYear = year;

        View view = inflater.inflate(R.layout.calendar_view, container, false);
        monthTitleTextView = view.findViewById(R.id.calendar_month_year_textview);
        hijriMonthTitleTextView = view.findViewById(R.id.hijri_month_year_textview);
        leftArrowButton = view.findViewById(R.id.calendar_left_arrow);
        rightArrowButton = view.findViewById(R.id.calendar_right_arrow);
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevMonth();
            }
        });
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
            }
        });

        GridView weekdayGridView = view.findViewById(R.id.weekday_gridview);
        weekdayGridView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_row_week, R.id.tvWeeks, WEEKDAYS));

        dateViewPager = view.findViewById(R.id.months_infinite_pager);
        dateViewPager.setAdapter(new MonthPagerAdapter());
        // The pager jumps without animation, and the page listener is added only afterwards, so
        // onPageSelected does not run for the first month; the explicit refresh at the end draws
        // its titles.
        dateViewPager.setCurrentItem(START_PAGE, false);
        dateViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and arrow taps both end here, so month and year follow the page in view.
                Calendar shown = monthAtPage(position);
                month = shown.get(Calendar.MONTH) + 1;
                year = shown.get(Calendar.YEAR);
                refreshMonthTitleTextView();
            }
        });
        // Without swipe the pager ignores touches, so only the arrows move it.
        dateViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enableSwipe;
            }
        });
        refreshMonthTitleTextView();
        return view;
    }

    /** Shows the previous month. */
    public void prevMonth() {
        // Moves by one page with the pager's smooth scroll; month, year and the titles then change
        // in onPageSelected.
        dateViewPager.setCurrentItem(dateViewPager.getCurrentItem() - 1);
    }

    /** Shows the next month. */
    public void nextMonth() {
        dateViewPager.setCurrentItem(dateViewPager.getCurrentItem() + 1);
    }

    public int getMonth() {
        // This is the month (1-12) of the page in view, not the month given in the arguments.
        return month;
    }

    public int getYear() {
        return year;
    }

    /** First day of the month shown on the given pager page. */
    private Calendar monthAtPage(int position) {
        Calendar cal = Calendar.getInstance();
        // Clearing first zeroes the time of day and other leftover fields, so every page's 1st,
        // and every cell cloned from it, sits at midnight.
        cal.clear();
        cal.set(startYear, startMonth - 1, 1);
        // Calendar.add carries across years. From a December start, position START_PAGE + 1 is
        // January of the next year, and START_PAGE - 12 is the December one year earlier.
        cal.add(Calendar.MONTH, position - START_PAGE);
        return cal;
    }

    /** Gregorian title ("DECEMBER 2026") and the Hijri month(s) that month spans. */
    private void refreshMonthTitleTextView() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Formatting in Locale.US keeps the month name and digits independent of the device
        // language; the result is then upper-cased.
        monthTitleTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.US)
                .format(first.getTime()).toUpperCase(Locale.US));

        Calendar last = (Calendar) first.clone();
        // This is the last day of the Gregorian month, for example the 30th of a 30-day month. The
        // Hijri title is built only from the first and last days.
        last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        HijriCalendar hijriFirst = hijriDate(first);
        HijriCalendar hijriLast = hijriDate(last);
        String title;
        // There are three title forms: a single Hijri month when both days fall in it; "First -
        // Last Year" when the month crosses into another Hijri month of the same year; and both
        // years written out when it crosses a Hijri year.
        if (hijriFirst.getHijriMonth() == hijriLast.getHijriMonth() && hijriFirst.getHijriYear() == hijriLast.getHijriYear()) {
            title = hijriFirst.getHijriMonthName() + " " + hijriFirst.getHijriYear();
        } else if (hijriFirst.getHijriYear() == hijriLast.getHijriYear()) {
            title = hijriFirst.getHijriMonthName() + " - " + hijriLast.getHijriMonthName() + " " + hijriLast.getHijriYear();
        } else {
            title = hijriFirst.getHijriMonthName() + " " + hijriFirst.getHijriYear() + " - "
                    + hijriLast.getHijriMonthName() + " " + hijriLast.getHijriYear();
        }
        hijriMonthTitleTextView.setText(title);
    }

    /** Hijri date of the given Gregorian day, moved by the {@link #days} offset. */
    private HijriCalendar hijriDate(Calendar gregorian) {
        // Titles and cells both come through here, so they apply the same offset.
        return new HijriCalendar(gregorian, days);
    }

    /** The cells of one month: the days from the Sunday before the 1st, six weeks or as needed. */
    private ArrayList<Calendar> datesOfMonth(Calendar firstOfMonth) {
        ArrayList<Calendar> dates = new ArrayList<>();
        Calendar cal = (Calendar) firstOfMonth.clone();
        // Steps back to the Sunday on or before the 1st. Calendar.SUNDAY is 1, so a 1st on a
        // Wednesday (4) moves back 3 days, and a 1st on a Sunday stays put.
        cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int daysInMonth = firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int leading = firstOfMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The grid is either a fixed 42 cells or the leading days plus the month, rounded up to
        // whole weeks. A 31-day month starting on Wednesday gives (3 + 31 + 6) / 7 = 5 weeks, or
        // 35 cells. A 28-day month starting on Sunday gives 4 weeks, or 28 cells.
        int cells = sixWeeksInCalendar ? 42 : ((leading + daysInMonth + 6) / 7) * 7;
        for (int i = 0; i < cells; i++) {
            // A clone is needed because cal keeps moving; adding cal itself would make every entry
            // the same object, which ends one day past the last cell.
            dates.add((Calendar) cal.clone());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** One page per month; the page at START_PAGE is the month from the arguments. */
    private class MonthPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return NUMBER_OF_PAGES;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's key object is the GridView that instantiateItem returns, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = (GridView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.date_grid_fragment, container, false);
            Calendar firstOfMonth = monthAtPage(position);
            gridView.setAdapter(new DateGridAdapter(firstOfMonth, datesOfMonth(firstOfMonth)));
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The day cells of one month: Gregorian day above, Hijri day below. */
    private class DateGridAdapter extends BaseAdapter {
        private final Calendar firstOfMonth;
        private final ArrayList<Calendar> dates;

        DateGridAdapter(Calendar firstOfMonth, ArrayList<Calendar> dates) {
            this.firstOfMonth = firstOfMonth;
            this.dates = dates;
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its old background and colour, so every branch below sets both
            // again.
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.date_cell, parent, false);
            TextView tvGregorian = cell.findViewById(R.id.calendar_tv);
            TextView tvHijri = cell.findViewById(R.id.tv1);
            Calendar date = dates.get(position);
            tvGregorian.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            tvHijri.setText(String.valueOf(hijriDate(date).getHijriDay()));

            Calendar today = Calendar.getInstance();
            // Comparing the month field alone is enough, because 42 days from the Sunday before
            // the 1st reach only into the neighbouring months.
            boolean inMonth = date.get(Calendar.MONTH) == firstOfMonth.get(Calendar.MONTH);
            // Year and day of year together identify today's date, and today is read again for
            // each cell.
            boolean isToday = date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            // Today's border takes precedence over the greyed out-of-month background, although
            // its number still turns grey below if it lies outside the month.
            if (isToday) {
                cell.setBackgroundResource(R.drawable.red_border);
            } else if (!inMonth) {
                cell.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cell.setBackgroundResource(R.drawable.cell_bg);
            }
            tvGregorian.setTextColor(getResources().getColor(inMonth ? R.color.caldroid_black : R.color.caldroid_gray));
            return cell;
        }
    }
}
