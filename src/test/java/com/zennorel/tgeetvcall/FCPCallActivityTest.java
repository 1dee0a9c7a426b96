/*
 * Drives FCPCallActivity under Robolectric the way a user reaches it: setup taps the second Home
 * grid cell and builds the activity from the intent Home started. Each test then moves the main
 * looper's fake clock to check ringing, the notification, the answer and decline slider, the call
 * timer, the toggle buttons and the delayed return. Time passes only through idle, so every delay
 * in the activity fires exactly when a test asks for it.
 */
package com.zennorel.tgeetvcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zennorel.tgeetvcall.common.FCPAlarm;
import com.zennorel.tgeetvcall.common.FCPMyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FCPCallActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<FCPCallActivity> controller;
    private FCPCallActivity call;

    @Before
    public void startCallFromHome() {
        // The device's default ringtone, 30 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Going through Home's real click path means the call intent carries the Office caller's
        // extras that HomeTest checks.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        GridView grid = home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // setup runs create, start and resume; the controller is kept so a test can later drive
        // pause, stop and destroy.
        controller = Robolectric.buildActivity(FCPCallActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        call = controller.get();
        idle(0);
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due;
     * zero only flushes what is already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends press, move and release with one timestamp: press on the thumb's centre, then move and
     * release at toX on the same height. Tests pass 0 to answer and the view's width to decline.
     */
    private void drag(float toX) {
        android.graphics.Rect thumb = call.call.getThumb().getBounds();
        long now = SystemClock.uptimeMillis();
        for (MotionEvent event : new MotionEvent[] {
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY(), 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, thumb.centerY(), 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, thumb.centerY(), 0)}) {
            call.call.dispatchTouchEvent(event);
        }
    }

    /**
     * Null when nothing is posted under 1789456, which is how the end paths show the notification
     * was cancelled.
     */
    private Notification callNotification() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1789456);
    }

    private void assertStartedHome() {
        assertEquals(Home.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks for a launcher home-screen intent by category, as the timeout and back paths start,
     * rather than the Home activity checked by assertStartedHome.
     */
    private void assertStartedHomeScreen() {
        assertTrue(shadowOf(call).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void incomingCallShowsCallerRingsNotifiesAndDeletesItsAlarm() throws Exception {
        FCPMyDatabase db = new FCPMyDatabase(context, null);
        FCPAlarm alarm = new FCPAlarm();
        alarm.setType("Call");
        alarm.setTime("14 30 05 Jan 2030");
        db.addAlarm(alarm);
        // A copy of the Home intent plus the stored row's id, so the rebuilt activity can delete
        // that row on start.
        Intent intent = new Intent(call.getIntent()).putExtra("id", db.getAllAlarms().get(0).getId());
        call = Robolectric.buildActivity(FCPCallActivity.class, intent).setup().get();

        assertEquals("Office", call.name.getText().toString());
        assertEquals("+1 555 0142", call.number.getText().toString());
        assertNotSame(Typeface.DEFAULT, call.name.getTypeface());
        assertTrue(call.ringIt.isPlaying());
        assertEquals("Incoming Call", callNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, db.getNumbers());
        // The photo loads off the main thread, so this polls up to 200 times with 10 ms sleeps,
        // about 2 s, draining main-looper posts on each pass.
        for (int i = 0; i < 200 && call.imgCallerPhoto.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotNull("Glide shows the caller's photo", call.imgCallerPhoto.getDrawable());
    }

    @Test
    public void answeredCallRunsTimerAndTogglesMuteSpeakerHold() {
        drag(0);
        assertFalse(call.ringIt.isPlaying());
        idle(1000);
        assertEquals("Call In Progress", call.status.getText().toString());
        assertEquals(View.VISIBLE, call.buttonsLayout.getVisibility());
        assertEquals("Ongoing Call", callNotification().extras.getString(Notification.EXTRA_TITLE));
        idle(3000);
        // Worked timer values: 3 s shows 00:03 and 3603 s shows 01:00:03, so an hours field
        // appears once an hour has passed.
        assertEquals("00:03", call.duration.getText().toString());
        idle(3600 * 1000);
        assertEquals("01:00:03", call.duration.getText().toString());

        // Each of the three buttons toggles: the first click switches its icon or the status, the
        // second click restores it.
        call.mute.performClick();
        call.speaker.performClick();
        call.hold.performClick();
        assertEquals(R.drawable.unmute, shadowOf(call.mute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.spaker2, shadowOf(call.speaker.getDrawable()).getCreatedFromResId());
        assertEquals("Call On Hold", call.status.getText().toString());
        call.mute.performClick();
        call.speaker.performClick();
        call.hold.performClick();
        assertEquals(R.drawable.mute, shadowOf(call.mute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.spaker, shadowOf(call.speaker.getDrawable()).getCreatedFromResId());
        assertEquals("Call In Progress", call.status.getText().toString());
    }

    @Test
    public void endButtonEndsCallAndReturnsHome() {
        drag(0);
        // The end tap clears the duration, the mute row and the notification at once, while the
        // start of Home waits for a delay of at most 2 s.
        idle(1000);
        call.end.performClick();
        assertEquals("Call Ended", call.status.getText().toString());
        assertEquals(View.GONE, call.duration.getVisibility());
        assertEquals(View.GONE, call.lmute.getVisibility());
        assertNull(callNotification());
        idle(2000);
        assertStartedHome();
        assertTrue(call.isFinishing());
    }

    @Test
    public void declinedCallEndsAndReturnsHome() {
        drag(call.call.getWidth());
        assertEquals("Call Ended", call.status.getText().toString());
        assertFalse(call.ringIt.isPlaying());
        assertNull(callNotification());
        idle(1000);
        assertStartedHome();
        assertTrue(call.isFinishing());
    }

    @Test
    public void unansweredCallEndsAfterFifteenSeconds() {
        // Timeout boundary: still ringing at 14 s, ended at 15 s; this path goes to the launcher
        // home screen, not to Home.
        idle(14000);
        assertEquals("Incoming Call", call.status.getText().toString());
        idle(1000);
        assertEquals("Call Ended", call.status.getText().toString());
        assertNull(callNotification());
        idle(2000);
        assertStartedHomeScreen();
        assertTrue(call.isFinishing());
    }

    @Test
    public void unansweredCallStopsTheChosenRingtone() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ConstantData.ringSelect = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
        call = Robolectric.buildActivity(FCPCallActivity.class, call.getIntent()).setup().get();
        // ringSelect is static, so it is cleared at once to keep the chosen ringtone out of later
        // tests.
        ConstantData.ringSelect = null;
        assertTrue(call.ringTone.isPlaying());
        idle(15000);
        assertFalse(call.ringTone.isPlaying());
    }

    @Test
    public void destroyedCallLeavesNoTimeoutOrTimerRunning() {
        controller.pause().stop().destroy();
        // The first pass destroys while ringing, so the pending timeout must be removed; the
        // second answers first and checks that the duration timer is no longer posted.
        assertFalse(call.endHandler.hasCallbacks(call.endRunnable));

        controller = Robolectric.buildActivity(FCPCallActivity.class, call.getIntent()).setup();
        call = controller.get();
        drag(0);
        idle(1000);
        controller.pause().stop().destroy();
        assertFalse(call.handler.hasCallbacks(call.updateTimer));
    }

    @Test
    public void backStopsRingAndGoesToHomeScreen() {
        call.onBackPressed();
        assertFalse(call.ringIt.isPlaying());
        assertStartedHomeScreen();
    }
}
