package unnamed;

/**
 * A relationship to the applicant, as listed by RelationshipAdapter.
 */
public class Relationship {
    private String name;

    public Relationship(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
