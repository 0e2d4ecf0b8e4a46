/*
 * Empty activity that adds nothing to what Activity itself provides.
 */
package com.calvivik.app.calendar2.alert.ui;

import android.app.Activity;

public class AlermActivity extends Activity {



		


}
