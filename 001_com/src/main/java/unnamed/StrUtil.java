package unnamed;

import com.calvivik.utils.StringUtils;

/** StringUtils 的另一个名字。 */
public class StrUtil extends StringUtils {
}
