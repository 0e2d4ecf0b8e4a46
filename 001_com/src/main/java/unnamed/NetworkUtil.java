package unnamed;

import com.calvivik.util.android.ConnectionDetector;

/** ConnectionDetector 的另一个名字。 */
public class NetworkUtil extends ConnectionDetector {
}
