/*
 * Lets the user pick one of seventeen alert sounds, preview each one, and save the choice as an
 * integer index under the KEY_AZAN_SOUND string key through Global. onCreateView inflates the
 * layout and passes it to setReferenceControls. That method binds the views, applies one asset
 * font, checks the radio button that matches the stored index, and wires a save button plus one
 * play/stop toggle per sound. The seventeen MediaPlayer fields are shared state: each toggle first
 * calls closePlayer to silence whatever else is playing, then swaps in a freshly created player
 * for its own clip. Saving relaunches MainActivity as the root of a new task, and onDetach stops
 * and releases every player.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

public class SettingAlertFragment extends Fragment {

    /**
     * Heading label; the only change made to it is the shared font.
     */
    TextView tvSelectPrayerTimeAlert;

    RadioGroup rgAlert;
    /**
     * The seventeen choices in saved-index order: rbAzan1 to rbAzan9 store 0 to 8, rbBeap1 to
     * rbBeap3 store 9 to 11, and rbTk1 to rbTk5 store 12 to 16. The save handler and
     * setCheckedRadioButton both rely on this exact mapping, so they must always be changed
     * together.
     */
    RadioButton rbAzan1, rbAzan2, rbAzan3, rbAzan4, rbAzan5, rbAzan6, rbAzan7, rbAzan8, rbAzan9,
            rbBeap1, rbBeap2, rbBeap3, rbTk1, rbTk2, rbTk3, rbTk4, rbTk5;
    /**
     * Preview toggles, one per radio button in the same order; each swaps between the play and
     * pause icons to show whether its clip is running.
     */
    ImageView ivAzan1, ivAzan2, ivAzan3, ivAzan4, ivAzan5, ivAzan6, ivAzan7, ivAzan8, ivAzan9,
            ivBeap1, ivBeap2, ivBeap3, ivTk1, ivTk2, ivTk3, ivTk4, ivTk5;
    Button btnSave;
    /**
     * One player per preview clip: mPlayer1 to mPlayer8 back ivAzan1 to ivAzan8, mPlayer9 to
     * mPlayer11 back the beep previews, mPlayer12 to mPlayer16 back ivTk1 to ivTk5, and mPlayer17
     * backs ivAzan9. Player numbers therefore do not track the saved index past the eighth azan.
     */
    MediaPlayer mPlayer1, mPlayer2, mPlayer3, mPlayer4, mPlayer5, mPlayer6, mPlayer7, mPlayer8, mPlayer9,
            mPlayer10, mPlayer11, mPlayer12, mPlayer13, mPlayer14, mPlayer15, mPlayer16, mPlayer17;
    /**
     * Host activity, shared by every MediaPlayer.create call in this class.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment manager adds the returned
        // view to the hierarchy itself.
        View view = inflater.inflate(R.layout.activity_change_alert, container, false);

        // Must be set before setReferenceControls runs, since the players created there and in
        // every toggle read this field.
        context = getActivity();

        // A NullPointerException thrown anywhere in setup is caught and ignored, so the view is
        // still returned with only the wiring that finished before the throw.
        try {
            setReferenceControls(view);
        } catch (NullPointerException e) {

        }

        return view;
    }

    /**
     * Binds every control, applies the font, restores the saved selection, then attaches the save
     * listener and the seventeen preview toggles. The players are created here as well, before any
     * toggle can be tapped, so each toggle's first isPlaying check and release act on an existing
     * player.
     */
    private void setReferenceControls(View view) {

        rgAlert = (RadioGroup) view.findViewById(R.id.rgAlert);

        // Loaded once and reused for the heading, the save button and all radio buttons.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        tvSelectPrayerTimeAlert = (TextView) view.findViewById(R.id.tvSelectPrayerTimeAlert);
        tvSelectPrayerTimeAlert.setTypeface(type);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setTypeface(type);

        // Each lookup assumes the id exists in this layout; a missing view would throw at
        // setTypeface and end setup early through the catch in onCreateView.
        rbAzan1 = (RadioButton) view.findViewById(R.id.rbAzan1);
        rbAzan1.setTypeface(type);

        rbAzan2 = (RadioButton) view.findViewById(R.id.rbAzan2);
        rbAzan2.setTypeface(type);

        rbAzan3 = (RadioButton) view.findViewById(R.id.rbAzan3);
        rbAzan3.setTypeface(type);

        rbAzan4 = (RadioButton) view.findViewById(R.id.rbAzan4);
        rbAzan4.setTypeface(type);

        rbAzan5 = (RadioButton) view.findViewById(R.id.rbAzan5);
        rbAzan5.setTypeface(type);

        rbAzan6 = (RadioButton) view.findViewById(R.id.rbAzan6);
        rbAzan6.setTypeface(type);

        rbAzan7 = (RadioButton) view.findViewById(R.id.rbAzan7);
        rbAzan7.setTypeface(type);

        rbAzan8 = (RadioButton) view.findViewById(R.id.rbAzan8);
        rbAzan8.setTypeface(type);

        rbAzan9 = (RadioButton) view.findViewById(R.id.rbAzan9);
        rbAzan9.setTypeface(type);

        rbBeap1 = (RadioButton) view.findViewById(R.id.rbBeap1);
        rbBeap1.setTypeface(type);

        rbBeap2 = (RadioButton) view.findViewById(R.id.rbBeap2);
        rbBeap2.setTypeface(type);

        rbBeap3 = (RadioButton) view.findViewById(R.id.rbBeap3);
        rbBeap3.setTypeface(type);

        rbTk1 = (RadioButton) view.findViewById(R.id.rbTk1);
        rbTk1.setTypeface(type);

        rbTk2 = (RadioButton) view.findViewById(R.id.rbTk2);
        rbTk2.setTypeface(type);

        rbTk3 = (RadioButton) view.findViewById(R.id.rbTk3);
        rbTk3.setTypeface(type);

        rbTk4 = (RadioButton) view.findViewById(R.id.rbTk4);
        rbTk4.setTypeface(type);

        rbTk5 = (RadioButton) view.findViewById(R.id.rbTk5);
        rbTk5.setTypeface(type);

        // The value returned when nothing has been stored yet is decided by Global. Any value
        // outside 0 to 16 leaves the buttons exactly as the layout declares them.
        int azanId = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND));

        setCheckedRadioButton(azanId);

        // On save, the first checked button in the fixed order wins and its position becomes the
        // stored index; for example a checked rbTk2 stores 13. If no button is checked nothing is
        // written, but the toast and the restart still happen.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rbAzan1.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 0);
                } else if (rbAzan2.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 1);
                } else if (rbAzan3.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 2);
                } else if (rbAzan4.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 3);
                } else if (rbAzan5.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 4);
                } else if (rbAzan6.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 5);
                } else if (rbAzan7.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 6);
                } else if (rbAzan8.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 7);
                } else if (rbAzan9.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 8);
                } else if (rbBeap1.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 9);
                } else if (rbBeap2.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 10);
                } else if (rbBeap3.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 11);
                } else if (rbTk1.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 12);
                } else if (rbTk2.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 13);
                } else if (rbTk3.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 14);
                } else if (rbTk4.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 15);
                } else if (rbTk5.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 16);
                }

                Toast.makeText(getActivity(), R.string.setting_saved, Toast.LENGTH_LONG).show();

                // MainActivity is relaunched with screen_move set to 0. NEW_TASK together with
                // CLEAR_TASK clears the current task first, so this screen and everything under it
                // are removed and MainActivity becomes the new root.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("screen_move", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The listeners below read these fields only when clicked, so the icons need to be bound
        // before a tap rather than before the save wiring.
        ivAzan1 = (ImageView) view.findViewById(R.id.ivAzan1);
        ivAzan2 = (ImageView) view.findViewById(R.id.ivAzan2);
        ivAzan3 = (ImageView) view.findViewById(R.id.ivAzan3);
        ivAzan4 = (ImageView) view.findViewById(R.id.ivAzan4);
        ivAzan5 = (ImageView) view.findViewById(R.id.ivAzan5);
        ivAzan6 = (ImageView) view.findViewById(R.id.ivAzan6);
        ivAzan7 = (ImageView) view.findViewById(R.id.ivAzan7);
        ivAzan8 = (ImageView) view.findViewById(R.id.ivAzan8);
        ivAzan9 = (ImageView) view.findViewById(R.id.ivAzan9);
        ivBeap1 = (ImageView) view.findViewById(R.id.ivBeap1);
        ivBeap2 = (ImageView) view.findViewById(R.id.ivBeap2);
        ivBeap3 = (ImageView) view.findViewById(R.id.ivBeap3);
        ivTk1 = (ImageView) view.findViewById(R.id.ivTk1);
        ivTk2 = (ImageView) view.findViewById(R.id.ivTk2);
        ivTk3 = (ImageView) view.findViewById(R.id.ivTk3);
        ivTk4 = (ImageView) view.findViewById(R.id.ivTk4);
        ivTk5 = (ImageView) view.findViewById(R.id.ivTk5);

        // Initial players, one per clip, so every field is non-null before the first tap. Each
        // toggle releases and replaces its own player on its first play tap.
        mPlayer1 = MediaPlayer.create(context, R.raw.azan_from_makkah);
        mPlayer2 = MediaPlayer.create(context, R.raw.azan_from_madina);
        mPlayer3 = MediaPlayer.create(context, R.raw.azan_from_india);
        mPlayer4 = MediaPlayer.create(context, R.raw.azan_from_indonesia);
        mPlayer5 = MediaPlayer.create(context, R.raw.azan_from_malaysia);
        mPlayer6 = MediaPlayer.create(context, R.raw.azan_from_turkey);
        mPlayer7 = MediaPlayer.create(context, R.raw.azan_from_dubai);
        mPlayer8 = MediaPlayer.create(context, R.raw.azan_from_kuwait);
        mPlayer9 = MediaPlayer.create(context, R.raw.beap1);
        mPlayer10 = MediaPlayer.create(context, R.raw.beap2);
        mPlayer11 = MediaPlayer.create(context, R.raw.beap3);
        mPlayer12 = MediaPlayer.create(context, R.raw.t1);
        mPlayer13 = MediaPlayer.create(context, R.raw.t2);
        mPlayer14 = MediaPlayer.create(context, R.raw.t3);
        mPlayer15 = MediaPlayer.create(context, R.raw.t4);
        mPlayer16 = MediaPlayer.create(context, R.raw.t5);
        mPlayer17 = MediaPlayer.create(context, R.raw.azan_fajar_from_makkah);

        // Preview for the ninth azan choice, which drives mPlayer17 rather than mPlayer9. A tap
        // while it plays stops it and shows the play icon. Otherwise any other playing clip is
        // stopped, this player is rebuilt and started, and the icon shows pause.
        ivAzan9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mPlayer17.isPlaying()) {
                    mPlayer17.stop();
                    ivAzan9.setImageResource(R.mipmap.icon_play);
                } else {
                    // Runs before this clip starts, so a clip started from another icon stops and
                    // that icon returns to play.
                    closePlayer();
                    ivAzan9.setImageResource(R.mipmap.icon_pause);
                    // A stopped MediaPlayer cannot start again without being prepared, so the old
                    // instance is released and MediaPlayer.create returns a new, already prepared
                    // one in its place.
                    releasePlayer(mPlayer17);
                    mPlayer17 = MediaPlayer.create(context, R.raw.azan_fajar_from_makkah);
                    mPlayer17.start();
                }

            }
        });

        // Same toggle pattern for the first azan clip. The null check lets the isPlaying call be
        // skipped when the field holds no player.
        ivAzan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer1 != null && mPlayer1.isPlaying()) {
                    mPlayer1.stop();
                    ivAzan1.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivAzan1.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer1);
                    mPlayer1 = MediaPlayer.create(context, R.raw.azan_from_makkah);
                    mPlayer1.start();
                }
            }
        });

        ivAzan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer2 != null && mPlayer2.isPlaying()) {
                    mPlayer2.stop();
                    ivAzan2.setImageResource(R.mipmap.icon_play);

                } else {
                    closePlayer();
                    ivAzan2.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer2);
                    mPlayer2 = MediaPlayer.create(context, R.raw.azan_from_madina);
                    mPlayer2.start();
                }
            }
        });

        ivAzan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer3 != null && mPlayer3.isPlaying()) {
                    mPlayer3.stop();
                    ivAzan3.setImageResource(R.mipmap.icon_play);

                } else {
                    closePlayer();
                    ivAzan3.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer3);
                    mPlayer3 = MediaPlayer.create(context, R.raw.azan_from_india);
                    mPlayer3.start();
                }
            }
        });

        ivAzan4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer4 != null && mPlayer4.isPlaying()) {
                    mPlayer4.stop();
                    ivAzan4.setImageResource(R.mipmap.icon_play);

                } else {
                    closePlayer();
                    ivAzan4.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer4);
                    mPlayer4 = MediaPlayer.create(context, R.raw.azan_from_indonesia);
                    mPlayer4.start();
                }
            }
        });

        ivAzan5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer5 != null && mPlayer5.isPlaying()) {
                    mPlayer5.stop();
                    ivAzan5.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivAzan5.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer5);
                    mPlayer5 = MediaPlayer.create(context, R.raw.azan_from_malaysia);
                    mPlayer5.start();
                }
            }
        });

        ivAzan6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer6 != null && mPlayer6.isPlaying()) {
                    mPlayer6.stop();
                    ivAzan6.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivAzan6.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer6);
                    mPlayer6 = MediaPlayer.create(context, R.raw.azan_from_turkey);
                    mPlayer6.start();
                }
            }
        });

        ivAzan7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer7 != null && mPlayer7.isPlaying()) {
                    mPlayer7.stop();
                    ivAzan7.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivAzan7.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer7);
                    mPlayer7 = MediaPlayer.create(context, R.raw.azan_from_dubai);
                    mPlayer7.start();
                }
            }
        });

        ivAzan8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer8 != null && mPlayer8.isPlaying()) {
                    mPlayer8.stop();
                    ivAzan8.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivAzan8.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer8);
                    mPlayer8 = MediaPlayer.create(context, R.raw.azan_from_kuwait);
                    mPlayer8.start();
                }
            }
        });

        // Beep previews follow the same toggle pattern, plus a completion listener that the azan
        // and Tk previews do not set.
        ivBeap1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer9 != null && mPlayer9.isPlaying()) {
                    mPlayer9.stop();
                    ivBeap1.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivBeap1.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer9);
                    mPlayer9 = MediaPlayer.create(context, R.raw.beap1);
                    // When the clip ends by itself the icon goes back to play. The next tap takes
                    // the start branch anyway, because isPlaying is false after completion.
                    mPlayer9.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ivBeap1.setImageResource(R.mipmap.icon_play);
                        }
                    });
                    mPlayer9.start();
                }
            }
        });

        ivBeap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer10 != null && mPlayer10.isPlaying()) {
                    mPlayer10.stop();
                    ivBeap2.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivBeap2.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer10);
                    mPlayer10 = MediaPlayer.create(context, R.raw.beap2);
                    mPlayer10.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ivBeap2.setImageResource(R.mipmap.icon_play);
                        }
                    });
                    mPlayer10.start();
                }
            }
        });

        ivBeap3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer11 != null && mPlayer11.isPlaying()) {
                    mPlayer11.stop();
                    ivBeap3.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivBeap3.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer11);
                    mPlayer11 = MediaPlayer.create(context, R.raw.beap3);
                    mPlayer11.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ivBeap3.setImageResource(R.mipmap.icon_play);
                        }
                    });
                    mPlayer11.start();
                }
            }
        });

        // Tk previews use the same stop-or-rebuild toggle as the azan ones, each with its own
        // player and raw clip.
        ivTk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer12 != null && mPlayer12.isPlaying()) {
                    mPlayer12.stop();
                    ivTk1.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivTk1.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer12);
                    mPlayer12 = MediaPlayer.create(context, R.raw.t1);
                    mPlayer12.start();
                }
            }
        });

        ivTk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer13 != null && mPlayer13.isPlaying()) {
                    mPlayer13.stop();
                    ivTk2.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivTk2.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer13);
                    mPlayer13 = MediaPlayer.create(context, R.raw.t2);
                    mPlayer13.start();
                }
            }
        });

        ivTk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer14 != null && mPlayer14.isPlaying()) {
                    mPlayer14.stop();
                    ivTk3.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivTk3.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer14);
                    mPlayer14 = MediaPlayer.create(context, R.raw.t3);
                    mPlayer14.start();
                }
            }
        });

        ivTk4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer15 != null && mPlayer15.isPlaying()) {
                    mPlayer15.stop();
                    ivTk4.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivTk4.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer15);
                    mPlayer15 = MediaPlayer.create(context, R.raw.t4);
                    mPlayer15.start();
                }
            }
        });

        ivTk5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPlayer16 != null && mPlayer16.isPlaying()) {
                    mPlayer16.stop();
                    ivTk5.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    ivTk5.setImageResource(R.mipmap.icon_pause);
                    releasePlayer(mPlayer16);
                    mPlayer16 = MediaPlayer.create(context, R.raw.t5);
                    mPlayer16.start();
                }
            }
        });
    }

    /**
     * Turns a stored index back into a checked button in the same order the save handler writes;
     * for example 11 checks rbBeap3. Any other value checks nothing here.
     */
    private void setCheckedRadioButton(int id) {

        if (id == 0) {
            rbAzan1.setChecked(true);
        } else if (id == 1) {
            rbAzan2.setChecked(true);
        } else if (id == 2) {
            rbAzan3.setChecked(true);
        } else if (id == 3) {
            rbAzan4.setChecked(true);
        } else if (id == 4) {
            rbAzan5.setChecked(true);
        } else if (id == 5) {
            rbAzan6.setChecked(true);
        } else if (id == 6) {
            rbAzan7.setChecked(true);
        } else if (id == 7) {
            rbAzan8.setChecked(true);
        } else if (id == 8) {
            rbAzan9.setChecked(true);
        } else if (id == 9) {
            rbBeap1.setChecked(true);
        } else if (id == 10) {
            rbBeap2.setChecked(true);
        } else if (id == 11) {
            rbBeap3.setChecked(true);
        } else if (id == 12) {
            rbTk1.setChecked(true);
        } else if (id == 13) {
            rbTk2.setChecked(true);
        } else if (id == 14) {
            rbTk3.setChecked(true);
        } else if (id == 15) {
            rbTk4.setChecked(true);
        } else if (id == 16) {
            rbTk5.setChecked(true);
        }
    }

    /**
     * Walks the players in field order, stops only the first one found playing and sets that
     * player's icon back to play. Every start in the toggles comes right after a call to this
     * method, so at most one clip is ever playing, and a single stop is enough. The last branch
     * pairs mPlayer17 with ivAzan9, matching the ninth azan toggle.
     */
    private void closePlayer() {

        if (mPlayer1 != null && mPlayer1.isPlaying()) {
            ivAzan1.setImageResource(R.mipmap.icon_play);
            mPlayer1.stop();
        } else if (mPlayer2 != null && mPlayer2.isPlaying()) {
            ivAzan2.setImageResource(R.mipmap.icon_play);
            mPlayer2.stop();
        } else if (mPlayer3 != null && mPlayer3.isPlaying()) {
            ivAzan3.setImageResource(R.mipmap.icon_play);
            mPlayer3.stop();
        } else if (mPlayer4 != null && mPlayer4.isPlaying()) {
            ivAzan4.setImageResource(R.mipmap.icon_play);
            mPlayer4.stop();
        } else if (mPlayer5 != null && mPlayer5.isPlaying()) {
            ivAzan5.setImageResource(R.mipmap.icon_play);
            mPlayer5.stop();
        } else if (mPlayer6 != null && mPlayer6.isPlaying()) {
            ivAzan6.setImageResource(R.mipmap.icon_play);
            mPlayer6.stop();
        } else if (mPlayer7 != null && mPlayer7.isPlaying()) {
            ivAzan7.setImageResource(R.mipmap.icon_play);
            mPlayer7.stop();
        } else if (mPlayer8 != null && mPlayer8.isPlaying()) {
            ivAzan8.setImageResource(R.mipmap.icon_play);
            mPlayer8.stop();
        } else if (mPlayer9 != null && mPlayer9.isPlaying()) {
            ivBeap1.setImageResource(R.mipmap.icon_play);
            mPlayer9.stop();
        } else if (mPlayer10 != null && mPlayer10.isPlaying()) {
            ivBeap2.setImageResource(R.mipmap.icon_play);
            mPlayer10.stop();
        } else if (mPlayer11 != null && mPlayer11.isPlaying()) {
            ivBeap3.setImageResource(R.mipmap.icon_play);
            mPlayer11.stop();
        } else if (mPlayer12 != null && mPlayer12.isPlaying()) {
            ivTk1.setImageResource(R.mipmap.icon_play);
            mPlayer12.stop();
        } else if (mPlayer13 != null && mPlayer13.isPlaying()) {
            ivTk2.setImageResource(R.mipmap.icon_play);
            mPlayer13.stop();
        } else if (mPlayer14 != null && mPlayer14.isPlaying()) {
            ivTk3.setImageResource(R.mipmap.icon_play);
            mPlayer14.stop();
        } else if (mPlayer15 != null && mPlayer15.isPlaying()) {
            ivTk4.setImageResource(R.mipmap.icon_play);
            mPlayer15.stop();
        } else if (mPlayer16 != null && mPlayer16.isPlaying()) {
            ivTk5.setImageResource(R.mipmap.icon_play);
            mPlayer16.stop();
        } else if (mPlayer17 != null && mPlayer17.isPlaying()) {
            ivAzan9.setImageResource(R.mipmap.icon_play);
            mPlayer17.stop();
        }
    }

    /**
     * Accepts null, so callers can pass any player field without checking it first.
     */
    private void releasePlayer(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onDetach() {
        // Stops any clip still playing and releases every player when the fragment leaves its
        // activity, before the base class detaches.
        closePlayer();
        // Every player is released, including ones already stopped, because stop only halts
        // playback and does not free the player's resources.
        releasePlayer(mPlayer1);
        releasePlayer(mPlayer2);
        releasePlayer(mPlayer3);
        releasePlayer(mPlayer4);
        releasePlayer(mPlayer5);
        releasePlayer(mPlayer6);
        releasePlayer(mPlayer7);
        releasePlayer(mPlayer8);
        releasePlayer(mPlayer9);
        releasePlayer(mPlayer10);
        releasePlayer(mPlayer11);
        releasePlayer(mPlayer12);
        releasePlayer(mPlayer13);
        releasePlayer(mPlayer14);
        releasePlayer(mPlayer15);
        releasePlayer(mPlayer16);
        releasePlayer(mPlayer17);
        super.onDetach();
    }
}
