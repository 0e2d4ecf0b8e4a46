package unnamed;

import com.calvivik.utils.TimeUtils;

/** TimeUtils 的另一个名字。 */
public class DateUtils extends TimeUtils {
}
