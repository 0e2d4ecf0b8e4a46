package unnamed;

/**
 * RpFuzhuActivity only declares a field of this type and calls nothing on it.
 */
public class RepositoryHelper {
}
