/*
 * Shows a simulated incoming phone call. On start it reads the caller details from the launch
 * intent, deletes a database row by id, posts a notification, starts ringing and schedules an
 * automatic end after 15 seconds. A slider that rests in the middle is dragged left to answer,
 * which starts a running duration timer and shows the in-call buttons, or right to decline, which
 * returns to Home. The sound fields, endHandler with endRunnable, handler with updateTimer, the
 * notification builder and the wake lock are shared by these callbacks. Mute, speaker and hold
 * change only icons, status text and their own flags.
 */
package com.zennorel.tgeetvcall;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennorel.tgeetvcall.common.FCPMyDatabase;
import com.zennorel.tgeetvcall.common.FCPSlider;
import com.bumptech.glide.Glide;

public class FCPCallActivity extends AppCompatActivity implements  SensorEventListener {

    /**
     * Used as a SeekBar with progress 0 to 100; it rests at 50, and progress below 11 answers
     * while progress above 89 declines.
     */
    FCPSlider call;
    LinearLayout ldial,laddcall,lvcall,lmute,lhold,lspeaker,buttonsLayout;
    int colorPrimary = Color.parseColor("#555555");
    int colorPrimaryDark = Color.parseColor("#000000");
    TextView status,number,name,duration;
    ImageView img,answerImage,declineImage,dialer,speaker,end,mute,hold,imgCallerPhoto;
    String callerName,callerNo,picData,contactNumber,ringtone,photo;
    int animationTimes;
    long time;
    /**
     * Carries endRunnable; the answer, decline and end-button paths and onDestroy remove it, so
     * the timeout cannot end a call that was already handled.
     */
    Handler endHandler = new Handler();
    Runnable endRunnable;
    /**
     * Plays the device default ringtone when no ringtone was chosen; ringTone is used instead when
     * ConstantData.ringSelect is set, so only one of the two is created per launch.
     */
    MediaPlayer ringIt;

    Sensor mProximity;
    SensorManager mSensorManager;

    PowerManager.WakeLock wakeLock;
    boolean muted,speakerState,held;
    public Ringtone ringTone;
    Uri ringtoneUri;
    Handler handler = new Handler();
    /**
     * starttime is the uptime when the call is answered; timeSwapBuff stays 0 in this class, so
     * updatedtime equals the time elapsed since answering.
     */
    long starttime = 0,timeInMilliseconds = 0,timeSwapBuff = 0,updatedtime = 0;
    int hours=0,mins=0,secs=0;

    Notification.Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the screen turn on and the call show over the lock screen, so it
        // appears even when the device is asleep or locked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.fcp_call_activity);
        // The activity must be launched with extras including a non-null "name", since getExtras
        // returns null without extras and callerName.equals is called below.
        Bundle b = this.getIntent().getExtras();
        callerName = b.getString("name");
        callerNo = b.getString("number");
        contactNumber = b.getString("contact");
        picData = b.getString("photo");
        // The ringtone comes from the shared static field, not from the intent.
        ringtone = ConstantData.ringSelect;
        // A drawable resource id for the caller photo, 0 when absent; this local int hides the
        // ImageView field of the same name.
        int img = b.getInt("image", 0);
        animationTimes = 0;
        // 15000 ms, so an unanswered call ends on its own after 15 seconds.
        time = 15000;
        muted = false;
        speakerState = false;
        held = false;
        ldial = findViewById(R.id.ldial);
        laddcall = findViewById(R.id.laddcall);
        lvcall = findViewById(R.id.lvcall);
        lmute = findViewById(R.id.lmute);
        lhold = findViewById(R.id.lhold);
        lspeaker = findViewById(R.id.lspeaker);
        status = findViewById(R.id.status);
        number = findViewById(R.id.number);
        name = findViewById(R.id.name);
        duration = findViewById(R.id.duration);
        imgCallerPhoto = findViewById(R.id.image);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "light.ttf");
        name.setTypeface(tfLight);
        number.setTypeface(tfLight);
        duration.setTypeface(tfLight);
        if(callerName.equals("") || callerName.equals("unknown") || callerName.equals("Unknown")){
            name.setText(callerName);
            number.setText(contactNumber);
        }else{
            name.setText(callerName);
            number.setText(contactNumber);
        }

        Glide.with(this).load(img).into(imgCallerPhoto);

        // Deletes the row for this launch's "id" extra; getInt returns 0 when that extra is
        // absent.
        FCPMyDatabase db = new FCPMyDatabase(this, null);
        db.deleteAlarm(b.getInt("id"));
        // Must run before updateNotification, which reuses the builder created here.
        showNotification();
        dialer = findViewById(R.id.dialer);
        speaker = findViewById(R.id.speaker);
        end = findViewById(R.id.end);
        mute = findViewById(R.id.mute);
        hold = findViewById(R.id.hold);


        // Scales a 36 px bottom padding from a 1280 px-high design; on a 1920 px-high display this
        // gives 54 px.
        buttonsLayout.setPadding(0, 0, 0, getH(36));


        try {
            // A chosen ringtone URI plays through Ringtone; otherwise a MediaPlayer plays the
            // default ringtone.
            if (ringtone != null) {
                ringtoneUri = Uri.parse(ringtone);
                ringTone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                ringTone.play();
            } else {
                ringIt = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringIt.start();
            }
        } catch (Exception e) {
            Log.i("Exception", "Error-->" + b.toString(), e);
        }


        call = findViewById(R.id.call);

        answerImage = findViewById(R.id.answerImage);
        declineImage = findViewById(R.id.declineImage);

        // Starting at 50 puts the thumb 40 steps from either threshold, 10 for answer and 90 for
        // decline.
        call.setProgress(50);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The proximity wake lock blanks the screen when something covers the sensor; it exists
        // only on API 21 and up where the level is supported, so wakeLock stays null otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                this.wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                // Not reference-counted, so one release frees it however many times it was
                // acquired.
                wakeLock.setReferenceCounted(false);
                try {
                    this.wakeLock.acquire();
                } catch (Exception e) {
                }
            }
        }

        // Ends the incoming call automatically when it is not answered in time
        endRunnable = new Runnable() {
            // Stops the sound, hides the slider and its hints, shows "Call Ended", removes the
            // notification and releases the wake lock, then after 2 seconds opens the home screen
            // and finishes.
            public void run() {

                try {
                    if (ringTone != null) ringTone.stop();
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique","error is ->"+e.toString());
                }
                answerImage.setVisibility(View.GONE);
                declineImage.setVisibility(View.GONE);
                call.setEnabled(false);
                call.setVisibility(View.GONE);
                findViewById(R.id.loadingCircle).setVisibility(View.GONE);
                status.setText("Call Ended");
                deleteNotification();

                try {
                    // The try also covers wakeLock being null, which happens below API 21 or when
                    // the proximity level is unsupported.
                    if (FCPCallActivity.this.wakeLock.isHeld()) {
                        FCPCallActivity.this.wakeLock.release();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                        Log.d("MyLog","111");
                        // Sends the user to the launcher's home screen rather than to Home, unlike
                        // the decline and end-button paths.
                        Intent intent2 = new Intent(Intent.ACTION_MAIN);
                        intent2.addCategory(Intent.CATEGORY_HOME);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);

                        endHandler.removeCallbacks(endRunnable);

                        FCPCallActivity.this.finish();
                    }
                }, 2000);
            }
        };
        endHandler = new Handler();
        endHandler.postDelayed(endRunnable, time);




        // On a press inside the thumb it shows the answer and decline hints and the pressed thumb;
        // on release it puts the slider back at 50 and restores the idle look.
        call.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only a press that lands on the thumb's current bounds counts, so touching
                    // the track elsewhere shows nothing.
                    if (call.getThumb().getBounds().contains((int) event.getX(), (int) event.getY())) {
                        answerImage.setVisibility(View.VISIBLE);
                        declineImage.setVisibility(View.VISIBLE);
                        call.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));
                        findViewById(R.id.loadingCircle).setVisibility(View.INVISIBLE);
                        try {
                            // Only the chosen ringtone is stopped here; the default MediaPlayer
                            // keeps playing until answer, decline or the timeout.
                            ringTone.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (call.getProgress() != 0 || call.getProgress() != 100) {
                        call.setProgress(50);
                        answerImage.setVisibility(View.GONE);
                        declineImage.setVisibility(View.GONE);
                        call.setThumb(getResources().getDrawable(R.drawable.thumb));
                        findViewById(R.id.loadingCircle).setVisibility(View.VISIBLE);
                        try {
                            ringTone.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Returning false leaves the event to the SeekBar itself, so the thumb still
                // follows the drag.
                return false;
            }
        });

        call.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 to 10 answers; for example a drag from 50 down to 8 lands here.
                if (i < 11) {

                    try {
                        if (ringTone != null) ringTone.stop();
                        ringIt.stop();
                    } catch (Exception e) {
                        Log.d("MyLogUnique", "error is ->" + e.toString());
                    }

                    // Disabling the slider stops further progress changes from also reaching the
                    // decline branch.
                    call.setEnabled(false);
                    declineImage.setVisibility(View.GONE);
                    answerImage.setBackgroundResource(R.drawable.thumb_pressed);
                    // The answer image fades out over one second, and the delayed runnable below
                    // starts the call as that fade finishes.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(answerImage, "alpha", 1f, 0f);
                    fadeOut.setDuration(1000);
                    fadeOut.start();
                    call.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Taking starttime here makes the shown duration count from when "Call
                            // In Progress" appears, not from the drag.
                            starttime = SystemClock.uptimeMillis();
                            handler.postDelayed(updateTimer, 0);
                            // Cancels the timeout so an answered call is not ended after 15
                            // seconds.
                            endHandler.removeCallbacks(endRunnable);
                            duration.setVisibility(View.VISIBLE);
                            status.setText("Call In Progress");
                            // Reposts under the same id, so the incoming-call notification is
                            // replaced rather than joined by a second one.
                            updateNotification();
                            answerImage.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                            // The in-call buttons slide up from 200 px below their place over one
                            // second.
                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(buttonsLayout, "translationY", 200f, 0f);
                            fadeOut.setDuration(1000);
                            fadeOut.start();
                        }
                    }, 1000);
                } else if (i > 89) {

                    try {
                        if (ringTone != null) ringTone.stop();
                        ringIt.stop();
                    } catch (Exception e) {
                        Log.d("MyLogUnique", "error is ->" + e.toString());
                    }

                    call.setVisibility(View.GONE);
                    answerImage.setVisibility(View.GONE);
                    call.setEnabled(false);
                    declineImage.setBackgroundResource(R.drawable.thumb_pressed);
                    status.setText("Call Ended");
                    deleteNotification();


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (wakeLock != null) {
                                wakeLock.release();
                            }

                            // Clearing the task means Back from Home does not return to this call
                            // screen.
                            Intent intent2 = new Intent(FCPCallActivity.this, Home.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);


                            endHandler.removeCallbacks(endRunnable);
                            FCPCallActivity.this.finish();

                        }
                    }, 1000);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Sizes scale from a 720 px-wide design; on a 1080 px-wide display getW(100) is 150 px.
        LinearLayout.LayoutParams dialParams = new LinearLayout.LayoutParams(getW(100), getW(100));      //Width and height
        dialer.setLayoutParams(dialParams);
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(getW(100), getW(100));      //Width and height
        addParams.setMargins(getW(24), 0, 0, 0);                      //Margin(left, top, right, bottom)
        LinearLayout.LayoutParams vcallParams = new LinearLayout.LayoutParams(getW(112), getW(112));      //Width and height
        vcallParams.setMargins(getW(24), 0, 0, 0);                      //Margin(left, top, right, bottom)

        // Hides the in-call controls and duration, removes the notification and releases the wake
        // lock, then after 2 seconds opens Home and finishes.
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status.setText("Call Ended");
                duration.setVisibility(View.GONE);
                dialer.setVisibility(View.GONE);
                speaker.setVisibility(View.GONE);
                mute.setVisibility(View.GONE);
                hold.setVisibility(View.GONE);
                lspeaker.setVisibility(View.GONE);
                lhold.setVisibility(View.GONE);
                ldial.setVisibility(View.GONE);
                lmute.setVisibility(View.GONE);
                lvcall.setVisibility(View.GONE);
                laddcall.setVisibility(View.GONE);
                // Making the button unclickable stops a second tap from scheduling a second return
                // to Home.
                end.setClickable(false);

                LinearLayout.LayoutParams dialParams = (LinearLayout.LayoutParams) end.getLayoutParams();
                dialParams.setMargins(0, 0, 0, 0);
                deleteNotification();
                try {
                    if (FCPCallActivity.this.wakeLock.isHeld()) {
                        FCPCallActivity.this.wakeLock.release();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wakeLock != null) {
                            wakeLock.release();
                        }

                        Intent intent2 = new Intent(FCPCallActivity.this, Home.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent2);



                        endHandler.removeCallbacks(endRunnable);
                        FCPCallActivity.this.finish();
                    }
                }, 2000);
            }
        });

        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // muted is read only here, so the toggle changes the icon and flag and nothing
                // else.
                if (muted) {
                    mute.setImageResource(R.drawable.mute);
                    muted = false;
                } else {
                    mute.setImageResource(R.drawable.unmute);
                    muted = true;
                }

            }
        });


        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // speakerState is read only here, so the toggle changes the icon and flag and
                // nothing else.
                if (speakerState) {
                    speaker.setImageResource(R.drawable.spaker);
                    speakerState = false;
                } else {
                    speaker.setImageResource(R.drawable.spaker2);
                    speakerState = true;
                }
            }
        });
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // held only switches the status text between in progress and on hold.
                if (held) {
                    status.setText("Call In Progress");
                    held = false;
                } else {
                    status.setText("Call On Hold");
                    held = true;
                }
            }
        });

    }

    /**
     * Scales a size from a 720 px-wide design to the display width; float division keeps the
     * ratio, so 1080 / 720f is 1.5 instead of the integer 1.
     */
    public int getW(int x) {
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        double responsiveWidth = (displayWidth / 720f) * x;
        return (int) Math.round(responsiveWidth);
    }

    /**
     * Same scaling against a 1280 px-high design; on a 2560 px-high display getH(36) is 72.
     */
    public int getH(int x) {
        int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        double responsiveHeight = (displayHeight / 1280f) * x;
        return (int) Math.round(responsiveHeight);
    }

    public void showNotification() {
        // A tap reopens this activity with only the name, number and photo extras;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0.
        Intent notificationIntent = new Intent(this, FCPCallActivity.class);
        notificationIntent.putExtra("name", callerName);
        notificationIntent.putExtra("number", callerNo);
        notificationIntent.putExtra("photo", picData);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new Notification.Builder(this);
        builder.setContentTitle("Incoming Call").setContentText("There's a call for you");
        builder.setSmallIcon(R.drawable.call_notification);
        // A tap does not remove it; it goes away only through deleteNotification or onDestroy.
        builder.setAutoCancel(false);
        builder.setContentIntent(contentIntent);
        Notification n = builder.build();
        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1789456 lets updateNotification replace this notification and
        // deleteNotification and onDestroy remove it.
        nManager.notify(1789456, n);
    }

    public void updateNotification() {
        // Relies on builder from showNotification, which onCreate calls first.
        builder.setContentTitle("Ongoing Call");
        builder.setContentText("You are connected to a call");
        NotificationManager nNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nNotifyMgr.notify(1789456, builder.build());
    }

    public void deleteNotification() {
        NotificationManager nNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nNotifyMgr.cancel(1789456);
    }

    /**
     * Stops the duration timer, the timeout and the sound and cancels the notification, covering a
     * destroy that happens before any end path runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTimer);
        endHandler.removeCallbacks(endRunnable);

        try {
            if (ringTone != null) ringTone.stop();
            if (ringIt.isPlaying()) {
                ringIt.stop();
            }
            // Releasing the MediaPlayer frees its player resources; the activity is being
            // destroyed, so it is not used again.
            ringIt.release();
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);

    }

    @Override
    public void onBackPressed() {
        try {
            // Sound is stopped only while the slider is still visible, that is, before answer,
            // decline or the timeout.
            if (call.getVisibility() == View.VISIBLE) {
                if (ringTone != null) ringTone.stop();
                if (ringIt.isPlaying()) {
                    ringIt.stop();
                }
            }
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Redraws the elapsed time every second; for example 3725000 ms gives secs 3725, mins 62,
     * hours 1, then mins 2 and secs 5, shown as 01:02:05.
     */
    public Runnable updateTimer = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            hours = mins / 60;
            mins = mins % 60;
            secs = secs % 60;
            String formatted = "";
            // Under an hour only minutes and seconds show, so 65000 ms reads 01:05.
            if (hours == 0) {
                formatted = String.format("%02d", mins) + ":" + String.format("%02d", secs);
            } else {
                formatted = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
            }
            duration.setText(formatted);
            // The shown time changes once a second, so the text is redone once a second.
            handler.postDelayed(this, 1000);
        }
    };

}
