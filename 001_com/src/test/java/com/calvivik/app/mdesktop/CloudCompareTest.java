/*
 * Opens MainActivity signed in and switches to its compare and cloud tabs through their radio
 * buttons, waiting each time until that tab's fragment is visible. It then checks that the cloud
 * service entry flips the cloud flipper to its inner page.
 */
package com.calvivik.app.mdesktop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.calvivik.app.LicensedState;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.calendar2.DeviceCalendar;
import com.calvivik.app.mcloud.ui.CloudFragment;
import com.calvivik.app.mcompare.ui.CompareFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MainActivity's compare and cloud tabs show their fragments; the cloud's service page leads to its inner page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CloudCompareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        Screens.signOut(app);
    }

    /**
     * True when any fragment in the activity's fragment manager is of the given class and visible.
     * waitFor polls it, because a tab switch may show its fragment later.
     */
    private static boolean shown(MainActivity main, Class<?> fragment) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCompareAndCloudTabsShowTheirFragments() throws Exception {
        LicensedState.signIn(app);
        // The device calendar is installed before MainActivity opens, since its desktop reads
        // calendar events.
        DeviceCalendar.install();
        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class));
        ((RadioButton) main.findViewById(R.id.main_radio_compare)).setChecked(true);
        Screens.waitFor(() -> shown(main, CompareFragment.class));
        assertEquals(true, shown(main, CompareFragment.class));
        ((RadioButton) main.findViewById(R.id.main_radio_cloud)).setChecked(true);
        Screens.waitFor(() -> shown(main, CloudFragment.class));
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.cloud_flipper);
        main.findViewById(R.id.cloud_service).performClick();
        // Checked right after the click, without waiting, so the flip must happen within
        // performClick.
        assertEquals(R.id.cloud_inner, flipper.getCurrentView().getId());
    }
}
