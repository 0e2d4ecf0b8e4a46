package unnamed;

/**
 * The product catalogue of the proposal detail; its items fill the detail's insurance lists.
 */
public class ProductCatalog {

    public static class ProductItem {
    }
}
