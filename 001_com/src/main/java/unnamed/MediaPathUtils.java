package unnamed;

import com.calvivik.utils.FileUtils;

/** FileUtils 的另一个名字。 */
public class MediaPathUtils extends FileUtils {
}
