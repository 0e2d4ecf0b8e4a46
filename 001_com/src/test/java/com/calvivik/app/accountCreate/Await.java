package com.calvivik.app.accountCreate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Test helper: lets the screens' background tasks and the main looper run until a result shows. */
public final class Await {

    private Await() {
    }

    /** The tablet's Android id, which a device has and Robolectric leaves unset (keys and binding need it). */
    public static void tabletId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
    }

    /** Runs the main looper until value gives non-null (a minute at most: CI machines are slow and loaded). */
    public static <T> T until(String what, Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T t = value.call();
            if (t != null) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The next screen the activity starts. */
    public static Intent nextScreen(final Activity activity) throws Exception {
        return until("the screen after " + activity.getClass().getSimpleName(), new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** The next screen the activity starts, which must be the one given, created and shown. */
    public static <T extends Activity> T open(Class<T> screen, Activity from) throws Exception {
        Intent next = nextScreen(from);
        Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Types the text key by key, as the user does: the field takes only the keys its input type allows. */
    public static void typeKeys(Activity screen, int field, String text) {
        EditText edit = (EditText) screen.findViewById(field);
        edit.setText("");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            edit.dispatchKeyEvent(key);
        }
    }

    /** The message of the next alert (not a progress dialog) shown after the one given. */
    public static String alertAfter(final AlertDialog before) throws Exception {
        return until("an alert", new Callable<String>() {
            @Override
            public String call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d == null || d == before || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
            }
        });
    }

    /** The check code the stand-in sent to this phone or mail (EBTMsgSender), as the user reads it. */
    public static String codeSentTo(final String to) throws Exception {
        return until("the code sent to " + to, new Callable<String>() {
            @Override
            public String call() throws Exception {
                for (JSONObject r : StandInServer.received("EBTMsgSender")) {
                    JSONObject m = new JSONObject(r.getJSONObject("params").getString("MessageInfo"));
                    if (m.getJSONArray("To").getString(0).equals(to)) {
                        return m.getString("Message");
                    }
                }
                return null;
            }
        });
    }
}
