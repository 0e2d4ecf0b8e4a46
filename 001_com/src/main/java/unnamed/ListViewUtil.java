package unnamed;

import com.calvivik.utils.EbtUtils;

/** EbtUtils 的另一个名字。 */
public class ListViewUtil extends EbtUtils {
}
