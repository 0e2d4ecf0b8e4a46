package unnamed;

import com.calvivik.util.android.EBTUserInfoHelper;

/** EBTUserInfoHelper 的另一个名字。 */
public class UserKeyStore extends EBTUserInfoHelper {
}
