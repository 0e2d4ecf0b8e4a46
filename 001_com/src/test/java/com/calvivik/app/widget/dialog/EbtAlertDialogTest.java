/*
 * Checks EbtAlertDialog built through its Builder with a title, an inflated content view and two
 * buttons. The positive button has a listener, and the negative has none. One test shows a
 * listened button reports BUTTON_POSITIVE and leaves the dialog open. The other shows a button
 * without a listener just dismisses it.
 */
package com.calvivik.app.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class EbtAlertDialogTest {

    /** The warning the login screen builds before deleting another account's data. */
    private static EbtAlertDialog askForDeletion(Activity activity, final List<Integer> answers) {
        // A null root means the layout's own root parameters are not applied; the dialog supplies
        // the parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_image_text, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText("本机有其他账号的数据，是否删除？");
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setContentView(view);
        // The positive label comes from a string resource, and the listener records the button
        // code it receives.
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                answers.add(which);
            }
        });
        // A null listener makes this button the dismiss-only case of the second test.
        builder.setNegativeButton("取消", null);
        EbtAlertDialog dialog = builder.create();
        // Not cancelable means the back key or an outside touch cannot close it, so only the
        // buttons change its state.
        dialog.setCancelable(false);
        // Shown before returning so the views can be found through the dialog and isShowing starts
        // true.
        dialog.show();
        return dialog;
    }

    @Test
    public void aButtonTellsItsListenerAndLeavesClosingToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        EbtAlertDialog dialog = askForDeletion(activity, answers);
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.ebt_alert_title)).getText().toString());
        assertEquals("本机有其他账号的数据，是否删除？",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(activity.getString(R.string.sure),
                ((TextView) dialog.findViewById(R.id.ebt_alert_positive)).getText().toString());

        dialog.findViewById(R.id.ebt_alert_positive).performClick();

        // which is DialogInterface.BUTTON_POSITIVE, the constant -1.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) answers.get(0));
        // Still showing, so closing after a positive answer is left to the listener.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutListenerOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        EbtAlertDialog dialog = askForDeletion(activity, answers);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ebt_alert_negative).performClick();

        assertTrue(answers.isEmpty());
        // With no listener, the click records nothing and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
