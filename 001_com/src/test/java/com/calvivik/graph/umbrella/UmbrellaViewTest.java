/*
 * Builds an UmbrellaView from three benefit nodes, open or closed at start, and checks that a
 * click on a row of the controlling ListView brings that node's name and descriptions into the
 * umbrella's text views. The umbrella helper ties the config to the list, records each index the
 * rolled listener reports, and drains the main looper once setup is done. Each test clicks a row
 * with performItemClick, waits in real time, drains the looper again and reads the texts back. In
 * the closed case the board holding those texts stays invisible until the click.
 */
package com.calvivik.graph.umbrella;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.graph.component.Sound;
import com.example.umbrellalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class UmbrellaViewTest {

    /** The umbrella of a product's benefits, set up as the wiki's benefit tab does. */
    private static UmbrellaView umbrella(Activity activity, ListView benefitList, int initState, List<Integer> rolled) {
        UmbrellaConfig config = new UmbrellaConfig();
        // Nodes keep the order they are added in, so list positions 0, 1 and 2 select these three
        // in turn.
        config.addNode(new Node("身故保险金", "终身", "按基本保额给付", "", 1));
        config.addNode(new Node("重疾保险金", "至70岁", "确诊即付", "", 2));
        config.addNode(new Node("满期金", "至80岁", "返还所交保费", "", 3));
        config.setUmbrellaInitState(initState);
        // Index 0 picks the first node, which the open umbrella shows before any click.
        config.setCurrentIndex(0);
        // The umbrella reacts to this ListView, so the tests click rows on this same instance.
        config.setCtrlListView(benefitList);
        // Each reported index is appended, so the last entry is the most recent roll.
        config.setOnUmbrellaRolledListener(rolled::add);
        UmbrellaView umbrella = new UmbrellaView(activity);
        umbrella.setWikiTab2View(new LinearLayout(activity), config, new Sound());
        // Runs the work queued during setup so the views hold their first texts before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return umbrella;
    }

    private static String text(View umbrella, int id) {
        return ((TextView) umbrella.findViewById(id)).getText().toString();
    }

    @Test
    public void anOpenUmbrellaExplainsTheBenefitPickedInTheList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView benefits = new ListView(activity);
        List<Integer> rolled = new ArrayList<>();
        UmbrellaView umbrella = umbrella(activity, benefits, UmbrellaConfig.OPEN, rolled);
        assertEquals("身故保险金", text(umbrella, R.id.a_01_umbrnodename1));

        // Position 2 is the third node; the clicked view is null and the id simply repeats the
        // position.
        benefits.performItemClick(null, 2, 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("满期金", text(umbrella, R.id.a_01_umbrnodename1));
        assertEquals("至80岁", text(umbrella, R.id.a_01_umbrNodeDesc1));
        assertEquals("返还所交保费", text(umbrella, R.id.a_01_umbrNodeDesc2));
        // The listener reports the clicked position, 2 here.
        assertEquals(2, (int) rolled.get(rolled.size() - 1));
    }

    @Test
    public void aClosedUmbrellaShowsNoBenefitUntilItOpens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView benefits = new ListView(activity);
        List<Integer> rolled = new ArrayList<>();
        UmbrellaView umbrella = umbrella(activity, benefits, UmbrellaConfig.CLOSE, rolled);
        // Starting closed, the board is hidden and so shows no node.
        assertEquals(View.INVISIBLE, umbrella.findViewById(R.id.a_01_umbrBoard).getVisibility());

        benefits.performItemClick(null, 1, 1);
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, umbrella.findViewById(R.id.a_01_umbrBoard).getVisibility());
        assertEquals("重疾保险金", text(umbrella, R.id.a_01_umbrnodename1));
    }
}
