/*
 * Plays stations through StationServer as a user would: it taps a row, steps until the status line
 * or the service reaches the expected state, then stops playback by several routes. Each test gets
 * a fresh server, launch and status log, and stop() tears all of them down. statuses records every
 * change of the status line after launch, so the order of changes can be checked.
 */
package com.bririzo.alljazzradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stations.StationServer;

/** Stations played through the stand-in station server, as a user plays them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Status prefix for jazz station 1; the track title and a run of trailing spaces follow it.
     */
    private static final String FIRST = "(1.1.FM Adore Jazz 128k) *** ";
    private StationServer server;
    private Activity activity;
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new StationServer(Arrays.asList("Artist - Title", "Next - Song"), 1500);
        server.proxy();
        activity = Start.launch();
        // Registered after launch, so only changes made from here on are recorded.
        Start.watch(statuses::add);
    }

    @After
    public void stop() throws Exception {
        Start.stopProcess();
        server.close();
    }

    private static String status() {
        return MainActivity.statusView.getText().toString();
    }

    private static boolean shows(String status) throws InterruptedException {
        // Gives the status up to 10 seconds to reach the expected text.
        return Start.stepUntil(() -> status().equals(status), 10);
    }

    @Test
    public void stationGetsReadyFollowsTitlesAndStopsFromTheNotification() throws Exception {
        Start.tap(activity, 0, 1);

        // The station name with an empty title shows up before any title has arrived.
        assertTrue(Start.stepUntil(() -> statuses.contains(FIRST + "         "), 10));
        Notification notification = shadowOf(Start.service()).getLastForegroundNotification();
        // The first two characters of the notification title are skipped before comparing.
        assertEquals("1.FM Adore Jazz 128k", notification.extras.getString(Notification.EXTRA_TITLE).substring(2));
        assertTrue(shows(FIRST + "Artist - Title         "));
        assertTrue(shows(FIRST + "Next - Song         "));

        notification.actions[0].actionIntent.send();
        // The notification's first action ends the service within five seconds.
        assertTrue(Start.stepUntil(() -> Start.service() == null, 5));
        assertEquals("select station:", status());
    }

    @Test
    public void anAddressThatCannotBeOpenedIsRetriedThriceThenStops() throws Exception {
        // Station 160's address cannot be opened, so connecting fails on every attempt.
        Start.tap(activity, 0, 160);

        // 40 seconds leaves room for the three retries and their waits.
        assertTrue(Start.stepUntil(() -> Start.service() == null, 40));
        // Every status change in order: three failed reconnects, then the final error.
        assertEquals(Arrays.asList("Connect... 160.[r] 1 Jazz 128k", "Connection issues. Wait...",
                "Reconnect...1 Wait...", "Connection issues. Wait...", "Reconnect...2 Wait...",
                "Connection issues. Wait...", "Reconnect...3 Wait...", "Connection error"), statuses);
    }

    @Test
    public void stopButtonFocusLossAndExitStopPlaying() throws Exception {
        Start.tap(activity, 0, 1);
        assertTrue(Start.stepUntil(() -> MyService.playing, 10));
        ArrayList<View> stop = new ArrayList<>();
        // The Stop control is found by its text, as a user would find it.
        activity.getWindow().getDecorView().findViewsWithText(stop, "Stop", View.FIND_VIEWS_WITH_TEXT);
        stop.get(0).performClick();
        Start.step();
        assertEquals(null, Start.service());
        assertEquals("select station:", status());

        Start.tap(activity, 0, 2);
        assertTrue(Start.stepUntil(() -> MyService.playing, 10));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener the app passed with its last focus request, as the system does on a
        // permanent loss.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Start.step();
        assertFalse(MyService.playing);
        assertEquals("select station:", status());

        Start.tap(activity, 0, 3);
        assertTrue(Start.stepUntil(() -> MyService.playing, 10));
        shadowOf(activity).clickMenuItem(R.id.action_Exits);
        Start.step();
        assertEquals(null, Start.service());
        // Exit stops the service and puts the shared status back to the idle prompt.
        assertEquals("select station:", MyService.statusText);
    }

    @Test
    public void searchAndEqualizerActOnThePlayingStation() throws Exception {
        Intent panel = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        ResolveInfo equalizer = new ResolveInfo();
        equalizer.activityInfo = new android.content.pm.ActivityInfo();
        equalizer.activityInfo.packageName = "equalizer.example";
        equalizer.activityInfo.name = "Equalizer";
        // Registers an activity for the effect panel intent, which makes the Eq item visible.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(panel, equalizer);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_Eq).isVisible());

        Start.tap(activity, 0, 1);
        assertTrue(shows(FIRST + "Artist - Title         "));
        shadowOf(activity).clickMenuItem(R.id.action_St);
        Intent search = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The search uses the current title followed by " mp3", with spaces encoded as %20.
        assertEquals("https://www.google.com/search?q=Artist%20-%20Title%20mp3", search.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_Eq);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, opened.getAction());
        // The panel receives the player's own audio session, which is checked to be nonzero.
        assertEquals(MyService.audioSessionId, opened.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0));
        assertNotEquals(0, MyService.audioSessionId);
    }

    @Test
    public void reopeningWhilePlayingShowsTheTrackTabAndRow() throws Exception {
        // Station 20 of the classical tab.
        Start.tap(activity, 1, 20);
        assertTrue(Start.stepUntil(() -> status().endsWith("*** Artist - Title         "), 10));

        // A second launch while the service is still playing, with no stopProcess() in between.
        Activity reopened = Start.launch();

        assertEquals(MyService.nowPlaying, status());
        assertEquals(1, ((TabHost) reopened.findViewById(R.id.tabHost)).getCurrentTab());
        // The playing station's row, position 19 (station 20 counted from 1), is scrolled to the
        // top.
        assertEquals(19, ((ListView) reopened.findViewById(R.id.listView2)).getFirstVisiblePosition());
    }
}
