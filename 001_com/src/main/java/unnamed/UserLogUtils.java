package unnamed;

import com.calvivik.util.android.movement.EventLogUtils;

/** EventLogUtils 的另一个名字。 */
public class UserLogUtils extends EventLogUtils {
}
