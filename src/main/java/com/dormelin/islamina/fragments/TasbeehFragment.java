/*
 * Runs a tap counter with a per-round count in digitsText and a running total in totalText. Three
 * radio buttons pick the round limit (9999, 33 or 100) and reset the round count. Tapping the
 * counter icon or the add label raises the round count, which returns to 0 after reaching the
 * limit, and always raises the total. Subtract lowers both, never below 0, and reset zeroes both.
 * A sound toggle is kept in stored preferences, and while it is on every button plays a tick
 * through a freshly created MediaPlayer.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

public class TasbeehFragment extends Fragment {
    /**
     * digitsText shows the current round as bare digits. totalText shows "TOTAL: " followed by
     * totalCount.
     */
    TextView digitsText,soundText,addText,resetText,subtractText,totalText;
    RadioButton continueRadio,thirtyThreeRadio,hundredRadio;
    /**
     * A new player is created on every tap, so this holds only the latest one. Each player is
     * released by its own completion listener.
     */
    private MediaPlayer tickPlayer;

    /**
     * Overwritten from the stored preference in setReferenceControls before any tap can happen.
     */
    boolean soundEnabled=true;
    /**
     * Highest value the round count reaches before returning to 0. It is 9999 in continue mode.
     */
    int target=9999;
    /**
     * Counts every tap across rounds. Radio changes do not reset it, and only reset or repeated
     * subtracts bring it to 0.
     */
    int totalCount=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_tasbeeh,container,false);
        setReferenceControls(view);
        return view;
    }
    private void setReferenceControls(View view) {
        // Loads the regular and bold fonts from assets once and shares them across all the labels.
        final Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        final Typeface typeBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        digitsText=(TextView)view.findViewById(R.id.tvDigits);
        soundText=(TextView)view.findViewById(R.id.tvSound);
        addText=(TextView)view.findViewById(R.id.tvAdd);
        resetText=(TextView)view.findViewById(R.id.tvReset);
        subtractText=(TextView)view.findViewById(R.id.tvSubtract);
        totalText=(TextView)view.findViewById(R.id.tvTotal);
        continueRadio=(RadioButton)view.findViewById(R.id.rbContinue);
        thirtyThreeRadio=(RadioButton)view.findViewById(R.id.rbThirtyThree);
        hundredRadio=(RadioButton)view.findViewById(R.id.rbHundred);

        digitsText.setTypeface(typeBold);
        soundText.setTypeface(type);
        addText.setTypeface(typeBold);
        resetText.setTypeface(type);
        subtractText.setTypeface(typeBold);
        totalText.setTypeface(type);
        continueRadio.setTypeface(type);
        thirtyThreeRadio.setTypeface(type);
        hundredRadio.setTypeface(type);

        // The listener ignores calls with isChecked false, so only the newly chosen button resets
        // the round and sets the limit.
        continueRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                 digitsText.setText("0");
                 target=9999;
                }
            }
        });
        thirtyThreeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    digitsText.setText("0");
                    target=33;
                }
            }
        });
        hundredRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    digitsText.setText("0");
                    target=100;
                }
            }
        });
        final ImageView soundIcon=(ImageView)view.findViewById(R.id.ivSound);
        // Sets the starting icon from the saved choice, so the setting carries over between
        // visits.
        soundEnabled=Global.getStoredBooleanValue(getActivity(),getActivity().getString(R.string.KEY_TASBEEH_SOUND));
        if(soundEnabled)
            soundIcon.setImageResource(R.mipmap.icon_sound_on);
        else
            soundIcon.setImageResource(R.mipmap.icon_sound_off);

      // Flips the flag and the icon and saves the new value at once, so the next visit starts with
      // the same choice.
      soundIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(soundEnabled) {
                  soundEnabled = false;
                  soundIcon.setImageResource(R.mipmap.icon_sound_off);
                  Global.storeBooleanValue(getActivity(),getActivity().getString(R.string.KEY_TASBEEH_SOUND),false);
              }
              else {
                  soundEnabled = true;
                  soundIcon.setImageResource(R.mipmap.icon_sound_on);
                  Global.storeBooleanValue(getActivity(),getActivity().getString(R.string.KEY_TASBEEH_SOUND),true);
              }

          }
      });

        ImageView counterIcon=(ImageView)view.findViewById(R.id.ivCounter);
        // Shares its logic with the add label below.
        counterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundEnabled)
                {
                    // The completion listener releases each player after its tick finishes, so
                    // overlapping taps each get their own player.
                    tickPlayer=MediaPlayer.create(getActivity(),R.raw.tick);
                    tickPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    tickPlayer.start();
                }
                // Removes a "DIGITS : " prefix if present, so the remainder parses as an int.
                String countText=digitsText.getText().toString().replace("DIGITS : ","");
                // wraps back to 0 once the target is reached
                int count=0;
                // With limit 33, "32" becomes 33, and "33" fails parsed<target and becomes 0.
                // Empty text also gives 0.
                if(!countText.isEmpty())
                {
                    int parsed=Integer.parseInt(countText);
                    if(parsed<target)
                        count=parsed+1;
                }
                digitsText.setText(""+count);
                // The total ignores the limit and keeps rising when the round count returns to 0.
                totalCount++;
                totalText.setText("TOTAL: "+totalCount);
            }
        });
        // Same steps as the counter icon: optional tick, then round count plus one with return to
        // 0 at the limit, then total plus one.
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundEnabled)
                {
                    tickPlayer=MediaPlayer.create(getActivity(),R.raw.tick);
                    tickPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    tickPlayer.start();
                }
                String countText=digitsText.getText().toString().replace("DIGITS : ","");
                // wraps back to 0 once the target is reached
                int count=0;
                if(!countText.isEmpty())
                {
                    int parsed=Integer.parseInt(countText);
                    if(parsed<target)
                        count=parsed+1;
                }

                digitsText.setText(""+count);
                totalCount++;
                totalText.setText("TOTAL: "+totalCount);
            }
        });
        subtractText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundEnabled)
                {
                    tickPlayer=MediaPlayer.create(getActivity(),R.raw.tick);
                    tickPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    tickPlayer.start();
                }
                // The same prefix removal as above, before stepping down by one.
                String countText=digitsText.getText().toString().replace("DIGITS : ","");
                int count=0;
                if(!countText.isEmpty())
                {
                    count=Integer.parseInt(countText)-1;
                }
                // For example, "5" gives 4, while "0" gives -1, which is clamped to 0, and empty
                // text gives 0.
                if (count<0)
                    count=0;

                digitsText.setText(""+count);
                // The total drops even when the round count was already 0. The floor keeps it from
                // going negative, so 0 stays 0.
                totalCount--;
                if(totalCount<=0)
                    totalCount=0;

                totalText.setText("TOTAL: "+totalCount);
            }
        });
        // Zeroes both the round count and the total. The chosen limit and radio selection stay as
        // they are.
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundEnabled)
                {
                    tickPlayer=MediaPlayer.create(getActivity(),R.raw.tick);
                    tickPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    tickPlayer.start();
                }
                digitsText.setText("0");
                totalCount=0;
                totalText.setText("TOTAL: "+totalCount);
            }
        });
    }
}
