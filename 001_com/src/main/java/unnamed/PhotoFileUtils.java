package unnamed;

import com.calvivik.utils.EBTInit;

/** EBTInit 的另一个名字（checkPHOTO）。 */
public class PhotoFileUtils extends EBTInit {
}
