package unnamed;

import com.calvivik.config.EbtConfig;

/** EbtConfig 的另一个名字。 */
public class ComplexInfoUtils extends EbtConfig {
}
