/*
 * Opens MainActivity signed in over a device calendar holding events the tests add, and checks the
 * desktop through its numbered hotspot views. These cover the event badge, the activity each
 * hotspot starts, and the photo hotspot's album pick. EventsActivity2 is driven alongside: its
 * option menu, its list of calendar events, the item clicks that hand off to the calendar app, and
 * the loading of earlier weeks. Each test signs in and installs the calendar itself; signOut
 * resets afterwards.
 */
package com.calvivik.app.mdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.calvivik.app.LicensedState;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.calendar2.DeviceCalendar;
import com.calvivik.app.common.bean.GoogleInstance;
import com.calvivik.app.mcustomer.ui.CustomerMain;
import com.calvivik.app.mdesktop.ui.EventsActivity2;
import com.calvivik.app.mmessage.MessageActivity;
import com.calvivik.app.mwiki.WikiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The desktop fragment in MainActivity: its hotspots, and the events of the device calendar it counts and lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DesktopFragmentTest {
    /** The hotspots, as DesktopFragment numbers them. */
    private static final int CUSTOMER = 1001, CALENDAR = 1002, EVENT_BADGE = 1009, MESSAGES = 1010, HELPER = 1012, PHOTO = 1003;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks a hotspot and returns the class name of the activity it started, read from the next
     * started intent.
     */
    private static String opens(MainActivity main, int hotspot) throws Exception {
        main.findViewById(hotspot).performClick();
        return Screens.nextStarted().getComponent().getClassName();
    }

    @After
    public void signOut() {
        Screens.signOut(app);
    }

    @Test
    public void theEventsMenuAddsThroughTheCalendarAndSetsHowManyDaysTheDesktopCounts() throws Exception {
        LicensedState.signIn(app);
        DeviceCalendar calendar = DeviceCalendar.install();
        long calendarId = calendar.addCalendar(LicensedState.USER, app.getString(R.string.ACCOUNT_TYPE));
        // Three days ahead is 3 × 86,400,000 ms; the event lasts 30 minutes (1,800,000 ms).
        long inThreeDays = System.currentTimeMillis() + 3 * 86400000L;
        calendar.addEvent(calendarId, "三天后", inThreeDays, inThreeDays + 1800000, null, 15);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With the event three days away, the badge is visible.
        assertEquals(View.VISIBLE, main.get().findViewById(EVENT_BADGE).getVisibility());

        // MainActivity is paused here and resumed after the setting changes. The final badge check
        // reads the state seen after that resume.
        main.pause();
        EventsActivity2 events = (EventsActivity2) Screens.open(new Intent(app, EventsActivity2.class));
        events.findViewById(R.id.desktop_events_option).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.customer_2_pop_listview);
        // Item 0 of the option menu starts the calendar's insert screen for a new event.
        menu.performItemClick(null, 0, 0);
        Intent add = Screens.nextStarted();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, add.getData());

        events.findViewById(R.id.desktop_events_option).performClick();
        menu.performItemClick(null, 1, 1);
        // Item 1 opens the day-count dialog. Setting it to 2 days leaves the event three days away
        // outside the range, so after resume the badge is GONE.
        Dialog days = ShadowDialog.getLatestDialog();
        ((NumberPicker) days.findViewById(R.id.dekstop_event_setting_numberpicker)).setValue(2);
        days.findViewById(R.id.message_setting_ok).performClick();
        main.resume();
        assertEquals(View.GONE, main.get().findViewById(EVENT_BADGE).getVisibility());
    }

    @Test
    public void theHotspotsOpenTheirModulesAndTheCalendarListsTodaysEvents() throws Exception {
        LicensedState.signIn(app);
        DeviceCalendar calendar = DeviceCalendar.install();
        long calendarId = calendar.addCalendar(LicensedState.USER, app.getString(R.string.ACCOUNT_TYPE));
        // One hour from now, so the event appears among today's events.
        long start = System.currentTimeMillis() + 3600000;
        long eventId = calendar.addEvent(calendarId, "拜访王女士", start, start + 1800000, null, 15);

        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(EVENT_BADGE).getVisibility());
        // CUSTOMER, MESSAGES and HELPER each start an activity. The calendar hotspot's intent is
        // opened below as EventsActivity2.
        assertEquals(CustomerMain.class.getName(), opens(main, CUSTOMER));
        assertEquals(MessageActivity.class.getName(), opens(main, MESSAGES));
        assertEquals(WikiActivity.class.getName(), opens(main, HELPER));
        main.findViewById(CALENDAR).performClick();
        EventsActivity2 events = (EventsActivity2) Screens.open(Screens.nextStarted());

        ListView list = (ListView) events.findViewById(R.id.desktop_events_listview);
        assertEquals("拜访王女士", ((GoogleInstance) list.getAdapter().getItem(0)).title);
        // Clicking an event opens it in the calendar app as a view intent on CONTENT_URI/eventId,
        // with its begin time as an extra.
        list.performItemClick(null, 0, 0);
        Intent view = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI + "/" + eventId, view.getData().toString());
        assertEquals(start, view.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void reachingTheTopOfTheEventsListBringsTheWeekBefore() throws Exception {
        LicensedState.signIn(app);
        DeviceCalendar calendar = DeviceCalendar.install();
        long calendarId = calendar.addCalendar(LicensedState.USER, app.getString(R.string.ACCOUNT_TYPE));
        // fiveDaysAgo is tomorrow minus six days: for a now of t, t + 1 day − 6 days = t − 5 days.
        long tomorrow = System.currentTimeMillis() + 86400000L, fiveDaysAgo = tomorrow - 6 * 86400000L;
        calendar.addEvent(calendarId, "明天", tomorrow, tomorrow + 1800000, null, 15);
        calendar.addEvent(calendarId, "五天前", fiveDaysAgo, fiveDaysAgo + 1800000, null, 15);
        EventsActivity2 events = (EventsActivity2) Screens.open(new Intent(app, EventsActivity2.class));
        ListView list = (ListView) events.findViewById(R.id.desktop_events_listview);
        // At first only the current range is listed, so tomorrow's event comes first. The list is
        // its own scroll listener, and an idle state loads the week before, which puts the event
        // five days ago at the head.
        assertEquals("明天", ((GoogleInstance) list.getAdapter().getItem(0)).title);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("五天前", ((GoogleInstance) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void anAlbumPickCancelledWithAnEmptyResultStartsNoCrop() throws Exception {
        LicensedState.signIn(app);
        DeviceCalendar.install();
        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class));
        // A long press on the photo hotspot opens a popup whose item 1 starts the album pick.
        main.findViewById(PHOTO).performLongClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.customer_2_pop_listview)).performItemClick(null, 1, 1);
        Intent pick = Screens.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled result with an empty intent carries no image, so no crop activity is started
        // next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
