package com.calvivik.app.mcustomer;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for ViewAnimator, which Robolectric plays here: Robolectric's own shadow takes any index as the
 * displayed child, so a first child added at index 0 (CustomerMain's card in its flipper) leaves index 1 displayed
 * and the card gone. This one stands in its place for the customer tests (@Config shadows), so the framework's
 * ViewAnimator runs as on a device.
 */
@Implements(ViewAnimator.class)
public class ShadowViewAnimator extends ShadowViewGroup {
}
