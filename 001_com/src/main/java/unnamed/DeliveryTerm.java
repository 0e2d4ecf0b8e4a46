package unnamed;

/**
 * A payment term offered in the proposal detail's term list.
 */
public class DeliveryTerm {
    private String name;

    public DeliveryTerm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
