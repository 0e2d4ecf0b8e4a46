package unnamed;

import com.calvivik.utils.UIHelper;

/** UIHelper 的另一个名字。 */
public class UiUtils extends UIHelper {
}
