/*
 * Drives the main screen through Start without any station playing: launching, starring rows, the
 * favourites view, the menu, and the consent form. Each test ends with stopProcess(), so it starts
 * as a fresh process. Files written by one launch are read again after a stop and a relaunch to
 * check what a later start keeps.
 */
package com.bririzo.alljazzradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

/** The main screen's jobs that need no station to play. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stop() {
        // Clears the activities, the service and the static status that a test leaves behind.
        Start.stopProcess();
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView1);
        // With a null convertView the adapter builds a new row on each call, so the row reflects
        // the adapter's current state.
        return list.getAdapter().getView(position, null, list);
    }

    private static int star(View row) {
        // Gives the resource id the drawable was loaded from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithStatusTabsStationsAndMenu() throws Exception {
        Activity activity = Start.launch();

        assertEquals("select station:", MainActivity.statusView.getText().toString());
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        TextView jazz = tabs.getChildTabViewAt(0).findViewById(android.R.id.title);
        TextView classical = tabs.getChildTabViewAt(1).findViewById(android.R.id.title);
        assertEquals("Jazz", jazz.getText().toString());
        assertEquals(Color.parseColor("#CEAA00"), jazz.getCurrentTextColor());
        assertEquals("Classical", classical.getText().toString());
        assertEquals(Color.parseColor("#00A11A"), classical.getCurrentTextColor());
        // Each list name begins with its position and a dot.
        assertEquals("1.1.FM Adore Jazz 128k", ((TextView) row(activity, 0).findViewById(R.id.textView11)).getText().toString());
        assertEquals("2.1.FM Bay Smooth Jazz 128k", ((TextView) row(activity, 1).findViewById(R.id.textView11)).getText().toString());
        assertEquals(R.drawable.star_off, star(row(activity, 0)));

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(6, menu.size());
        // Hidden because nothing is registered for the audio effect panel here; PlaybackTest
        // registers one and then sees the item.
        assertFalse(menu.findItem(R.id.action_Eq).isVisible());
        assertTrue(menu.findItem(R.id.action_Exits).isVisible());
    }

    @Test
    public void starTogglesAFavouriteAndRefusesASixteenth() throws Exception {
        Activity activity = Start.launch();
        View first = row(activity, 0);
        first.findViewById(R.id.imageView).performClick();
        assertEquals(R.drawable.star_on, star(first));
        first.findViewById(R.id.imageView).performClick();
        assertEquals(R.drawable.star_off, star(first));

        // The first row was starred twice and is off again, so these clicks make exactly 15
        // favourites.
        for (int position = 0; position < 15; position++) row(activity, position).findViewById(R.id.imageView).performClick();
        View sixteenth = row(activity, 15);
        sixteenth.findViewById(R.id.imageView).performClick();

        assertEquals(R.drawable.star_off, star(sixteenth));
        assertEquals("Max 15 favorites!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreShownPlayedAndKeptForTheNextStart() throws Exception {
        Activity activity = Start.launch();
        row(activity, 2).findViewById(R.id.imageView).performClick();
        row(activity, 4).findViewById(R.id.imageView).performClick();

        // The button switches the list to favourites only, in the order they were starred.
        activity.findViewById(R.id.imageButton2).performClick();
        ListView list = activity.findViewById(R.id.listView1);
        ListAdapter favourites = list.getAdapter();
        assertEquals(2, favourites.getCount());
        assertEquals(RadioStations.jazzStationNames[4], favourites.getItem(1));
        assertEquals(android.R.drawable.btn_star_big_on,
                shadowOf(((ImageView) activity.findViewById(R.id.imageButton2)).getDrawable()).getCreatedFromResId());
        // Position 1 in the favourites list plays the station at index 4 of the full list.
        shadowOf(list).performItemClick(1);
        assertEquals(RadioStations.jazzStationNames[4], MyService.stationName);
        assertEquals(RadioStations.jazzStreamUrls[4], MyService.streamUrl);
        // The start request is queued but not carried out, since no step() runs.
        assertNotNull(shadowOf(activity).getNextStartedService());
        // A second click restores the full station list.
        activity.findViewById(R.id.imageButton2).performClick();
        assertEquals(RadioStations.jazzStationNames.length, list.getAdapter().getCount());

        Start.stopProcess();
        Activity next = Start.launch();
        // The file holds one station name per line, in the order the stars were added.
        assertEquals(Arrays.asList(RadioStations.jazzStationNames[2], RadioStations.jazzStationNames[4]),
                Files.readAllLines(next.getFileStreamPath("dr_radio.fav").toPath()));
        assertEquals(R.drawable.star_on, star(row(next, 4)));
        assertEquals(R.drawable.star_off, star(row(next, 3)));

        row(next, 5).findViewById(R.id.imageView).performClick();
        // The favourite added after the relaunch is found in the file once Exit has been chosen.
        shadowOf(next).clickMenuItem(R.id.action_Exits);
        assertEquals(Arrays.asList(RadioStations.jazzStationNames[2], RadioStations.jazzStationNames[4], RadioStations.jazzStationNames[5]),
                Files.readAllLines(next.getFileStreamPath("dr_radio.fav").toPath()));
    }

    @Test
    public void noNetworkStartsNothing() throws Exception {
        Activity activity = Start.launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app behave as if it were offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Start.tap(activity, 0, 1);

        assertEquals("No internet connection", MainActivity.statusView.getText().toString());
        // The tap starts no service when there is no network.
        assertNull(Start.service());
    }

    @Test
    public void menuItemsWithNoStationPlaying() throws Exception {
        Activity activity = Start.launch();

        shadowOf(activity).clickMenuItem(R.id.action_St);
        assertEquals("select station", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_Eq);
        // The toast count shows that Eq showed its own toast rather than leaving the earlier one
        // in place.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("select station", ShadowToast.getTextOfLatestToast());
        // Neither item started an activity while nothing was playing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.action_About);
        assertEquals("Contact e-mail: support@radio.example (ver 2.0.3)", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_Pp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://radio.example/privacy_policy.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void consentFormOnFirstStartAndItsChoiceForTheNextBanner() throws Exception {
        Activity activity = Start.launch();
        // The consent form appears on the first start.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal runs on the main looper, so a step is needed before it is checked.
        Start.step();
        assertFalse(form.isShowing());

        Start.stopProcess();
        activity = Start.launch();
        // No new dialog was shown on the second start, because the choice was saved.
        assertEquals(form, ShadowAlertDialog.getLatestAlertDialog());
        TextView banner = (TextView) ((LinearLayout) activity.findViewById(R.id.layout_admob)).getChildAt(0);
        // The banner shows which kind of ads was chosen.
        assertEquals("Ad: non-personalized", banner.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_Eu);
        // The menu item opens a new form even though a choice has already been saved.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != form);
    }
}
