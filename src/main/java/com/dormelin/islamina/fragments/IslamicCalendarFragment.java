/*
 * Shows a Hijri month calendar from a library fragment, shifted by a day offset chosen from stored
 * preferences, with a list of Islamic events fetched from a web service below it. onCreateView
 * creates the event list, wires the views and the adapter, then starts the request.
 * setReferenceControls turns the stored method position into calendarValue before displayCalendar
 * embeds the calendar. The date-adjustment dialog writes the method and custom offset back to
 * storage and rebuilds the calendar. The event list is shared by the adapter and the response
 * callback, which refills it in place and then notifies the adapter.
 */
package com.dormelin.islamina.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.IslamicEventAdapter;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.IslamicEvent;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;
import com.drasania.hijri.caldroid.CaldroidFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IslamicCalendarFragment extends Fragment {

    TextView tvDateAdjusment;

    // Number of days added to the Hijri date shown in the calendar
    int calendarValue = 0;

    //Variable for islamic calendar
    private CaldroidFragment caldroidFragment;

    /**
     * Progress dialog shown while the events request is pending; either response callback cancels
     * it, and onDestroyView dismisses it if it is still visible.
     */
    ProgressDialog pd;

    IslamicEventAdapter islamicEventAdapter;
    /**
     * The adapter keeps this same list instance, so it is only ever cleared and refilled;
     * assigning a new list after the adapter is built would leave the adapter showing the old one.
     */
    List<IslamicEvent> islamicEventList;

    public IslamicCalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_islamic_calendar, container, false);
        // Order matters: the list must exist before setReferenceControls hands it to the adapter,
        // and pd must exist before the request tries to show it. An IllegalArgumentException from
        // any step is swallowed and the possibly partly wired view is still returned.
        try {
            setDeclaration();
            setReferenceControls(view);
            webCallGetIslamicEvents();
        } catch (IllegalArgumentException e) {
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // A response may still be pending when the view goes away, so the dialog is dismissed here
        // rather than outliving the view it was shown for.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroyView();
    }

    private void setReferenceControls(View view) {
        // Only created here; it is first shown in webCallGetIslamicEvents.
        pd = Global.getProgessDialog(getActivity(),getString(R.string.loading));
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        TextView tvIslamicCalendar = (TextView) view.findViewById(R.id.tvIslamicCalendar);
        heading2.setTypeface(typeface);
        tvIslamicCalendar.setTypeface(typeface);

        tvDateAdjusment = (TextView) view.findViewById(R.id.tvDateAdjusment);
        tvDateAdjusment.setTypeface(typeface);

        // Stored method positions map to offsets: 0 and 3 read the PAKISTAN addition, 1 uses zero,
        // 5 reads the custom addition. Any other value leaves calendarValue unchanged (0 on a
        // fresh fragment). For example, position 5 with a stored custom value of -1 shifts the
        // calendar back one day. The dialog saves these same numbers.
        int positionCalendarMethod = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_METHOD));
        if (positionCalendarMethod == 0) {
            calendarValue = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_PAKISTAN));
        } else if (positionCalendarMethod == 1) {
            calendarValue = 0;
        } else if (positionCalendarMethod == 3) {
            calendarValue = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_PAKISTAN));
        } else if (positionCalendarMethod == 5) {
            calendarValue = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_CUSTOM));
        }
        // calendarValue has to be settled first, because displayCalendar passes it to the calendar
        // as the "days" argument.
        displayCalendar();

        LinearLayout llDateAdjusment = (LinearLayout) view.findViewById(R.id.llDateAdjusment);
        llDateAdjusment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomizeDialogCalendarDateAdjustment();
            }
        });

        /////////////// Islamic Event Adapter
        RecyclerView rvIslamicEvents = (RecyclerView) view.findViewById(R.id.rvIslamicEvents);
        WrapContentLinearLayoutManager verticalLayoutmanager
                = new WrapContentLinearLayoutManager(getActivity(), GridLayoutManager.VERTICAL, false);
        rvIslamicEvents.setLayoutManager(verticalLayoutmanager);
        rvIslamicEvents.setNestedScrollingEnabled(false);

        // Taps on event rows do nothing.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };

        // The list is still empty here; rows appear once the response callback fills it and calls
        // notifyDataSetChanged.
        islamicEventAdapter = new IslamicEventAdapter(getActivity(),islamicEventList, iItemClickedPosition,typeface);
        rvIslamicEvents.setAdapter(islamicEventAdapter);
    }

    /**
     * Each call builds a new CaldroidFragment and replaces whatever is in calendar1 through the
     * child fragment manager, so calling it again after a save redraws the calendar with the new
     * offset. An IllegalArgumentException is swallowed, leaving any earlier calendar in place.
     */
    private void displayCalendar() {
        try {
            caldroidFragment = new CaldroidFragment();
            // Setup arguments
            Bundle args = new Bundle();
            // Setting month and year
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so March gives 2 and is passed as 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putInt("days", calendarValue);
            caldroidFragment.setArguments(args);
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.calendar1, caldroidFragment);
            t.commit();
        } catch (IllegalArgumentException e) {

        }
    }

    private void showCustomizeDialogCalendarDateAdjustment() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        // Not cancelable, so only Close, which keeps nothing, or Save, which stores the choice,
        // dismisses it.
        final Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_calendar_date_adjustment);
        TextView tvHeading = (TextView) dialog.findViewById(R.id.tvHeading);
        tvHeading.setTypeface(typeface);
        TextView tvSaudi = (TextView) dialog.findViewById(R.id.tvSaudi);
        tvSaudi.setTypeface(typeface);
        TextView tvPk = (TextView) dialog.findViewById(R.id.tvPk);
        tvPk.setTypeface(typeface);
        final TextView tvDays = (TextView) dialog.findViewById(R.id.tvDays);
        tvDays.setTypeface(typeface);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        tvClose.setTypeface(typeface);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final RadioButton rbDefault = (RadioButton) dialog.findViewById(R.id.rbDefault);
        rbDefault.setTypeface(typeface);
        final RadioButton rbMiddleEast = (RadioButton) dialog.findViewById(R.id.rbMiddleEast);
        rbMiddleEast.setTypeface(typeface);
        final RadioButton rbSouthEastASIA = (RadioButton) dialog.findViewById(R.id.rbSouthEastASIA);
        rbSouthEastASIA.setTypeface(typeface);
        final RadioButton rbCustomize = (RadioButton) dialog.findViewById(R.id.rbCustomize);
        rbCustomize.setTypeface(typeface);
        SeekBar sbTimeAdjustment = (SeekBar) dialog.findViewById(R.id.sbTimeAdjustment);
        // Range 0 to 100 with the start at 50, which maps to a 0-day offset.
        sbTimeAdjustment.setMax(100);
        sbTimeAdjustment.setProgress(50);

        RadioGroup rgCalendarMethod = (RadioGroup) dialog.findViewById(R.id.rgCalendarMethod);
        int positionCalendarMethod = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_METHOD));
        // The stored method number is used directly as the child index in the radio group to
        // pre-check the saved choice.
        RadioButton radioButton = (RadioButton) rgCalendarMethod.getChildAt(positionCalendarMethod);
        radioButton.setChecked(true);

        // Only the custom method restores the seek bar and day label from the stored custom
        // offset; for the other methods tvDays keeps its layout text until the bar moves.
        if (positionCalendarMethod == 5) {
            int progress = getSeekBarPositionFromMinuteForCalendar();
            sbTimeAdjustment.setProgress(progress);
            int days = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_CUSTOM));
            tvDays.setText(days + " Days");
        }

        sbTimeAdjustment.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rounds down to a multiple of ten before mapping: 47 becomes 40 (0 days), and 38
                // becomes 30 (-1 day).
                progress = (progress / 10) * 10;
                tvDays.setText(getMinutesFromProgressSeekbarForCalendar(progress) + " Days");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything other than the first three buttons, including no selection, falls
                // through to the custom branch.
                if (rbDefault.isChecked()) {
                    calendarValue = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_PAKISTAN));
                    Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_METHOD),0);
                } else if (rbMiddleEast.isChecked()) {
                    calendarValue = 0;
                    Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_METHOD),1);
                } else if (rbSouthEastASIA.isChecked()) {
                    calendarValue = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_PAKISTAN));
                    Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_METHOD),3);
                } else {
                    // Reads the offset back from the label by stripping " Days", so "-1 Days"
                    // parses to -1; the label is therefore the only carrier of the chosen custom
                    // value.
                    calendarValue = Integer.parseInt(tvDays.getText().toString().replace(" Days",""));
                    Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_CUSTOM),calendarValue);
                    Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_METHOD),5);
                }
                // Rebuilds the calendar so the new offset shows at once.
                displayCalendar();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /// get day offset according to seekbar progress
    private int getMinutesFromProgressSeekbarForCalendar(int progress) {
        // Despite the name, returns a day offset. Bands: up to 10 gives -2, 11 to 39 gives -1, 40
        // to 60 gives 0, 61 to 89 gives 1, 90 and above gives 2. With the caller's rounding, 0 and
        // 10 give -2, 20 and 30 give -1, 40 to 60 give 0, 70 and 80 give 1, and 90 and 100 give 2.
        int minutes = 0;
        if (progress <= 10) {
            minutes = -2;
        } else if (progress>10 && progress <40){
            minutes = -1;
        } else if (progress >= 40 && progress <= 60) {
            minutes = 0;
        } else if (progress>60 && progress <90){
            minutes = 1;
        } else if (progress >=90){
            minutes = 2;
        }
        return minutes;
    }

    /// get seekbar progress according to stored day offset.
    private int getSeekBarPositionFromMinuteForCalendar() {
        // Inverse of the mapping above: -2, -1, 0, 1 and 2 become 5, 25, 50, 75 and 95. Each lands
        // back on its own offset after the listener rounds it: 75 becomes 70 (1), 95 becomes 90
        // (2), 25 becomes 20 (-1), 5 becomes 0 (-2). Any other stored value gives 50.
        int progress = 50;
        int minute = Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALENDAR_ADDITION_CUSTOM));
        if (minute == 0){
            progress = 50;
        } else if (minute == 1){
            progress = 75;
        }else if (minute == 2){
            progress = 95;
        }else if (minute == -1){
            progress = 25;
        } else if (minute == -2){
            progress = 5;
        }
        return progress;
    }

    private void setDeclaration() {
        // Must run before setReferenceControls, which passes this list to the adapter.
        islamicEventList = new ArrayList<>();
    }

    private void webCallGetIslamicEvents() {
        IItemClickedPosition iItemClickedNew = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // Re-issues the same request, which shows the progress dialog again if it is
                // hidden.
                webCallGetIslamicEvents();
            }
        };

        IItemClickedPosition iItemClickedCancel = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };

        IResponseJArray iResponseJArrayCategories = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray result) throws JSONException {
                //// Remove Data from List
                if (islamicEventList.size() > 0) {
                    islamicEventList.clear();
                }
                // Gson maps the JSON array text to IslamicEvent[]. Any parse exception is
                // swallowed, so a malformed response leaves the list cleared and empty.
                Gson gson = new Gson();
                try {
                    IslamicEvent[] joStatusList = gson.fromJson(result.toString(), IslamicEvent[].class);
                    if (joStatusList != null) {
                        islamicEventList.addAll(Arrays.asList(joStatusList));
                    }
                } catch (Exception e) {
                }
                // The progress dialog is closed and the adapter notified only while the
                // activity is not finishing. A parse failure is swallowed and leaves the list
                // empty.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (pd != null) {
                        pd.cancel();
                        if (islamicEventList != null) {
                            islamicEventAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void errorResponse(int statusCode, String error) {
                // getActivity() returns null once the fragment is detached; the resulting
                // exception is absorbed by the catch, so a late error is dropped without a toast.
                try {
                    if (!getActivity().isFinishing()) {
                        if (pd != null) {
                            pd.cancel();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // Posts the body "[]" to the events endpoint; the result comes back through
        // iResponseJArrayCategories, which refills islamicEventList.
        PostRequestJArray postRequestJArray = new PostRequestJArray(getActivity(),
                iResponseJArrayCategories, Constants.GET_ISLAMIC_EVENT, "[]");
        postRequestJArray.postDataWithoutParameters(true);
        if (pd != null) {
            // The isShowing check keeps a repeated call from showing the dialog again while it is
            // already visible.
            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

}
