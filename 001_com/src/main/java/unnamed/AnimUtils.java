package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a view out.
 */
public class AnimUtils {

    /** Fades the view from opaque to invisible over duration ms; it stays invisible afterwards. */
    public static void setHideAnimation(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
