package unnamed;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class DisplayUtils {

    /** dp to whole pixels at the display's density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
