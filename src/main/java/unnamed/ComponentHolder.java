/*
 * Holds the ComponentDelegate given at construction in a public final field.
 */
package unnamed;

public final class ComponentHolder implements ComponentSource {
    public final ComponentDelegate delegate;

    public ComponentHolder(ComponentDelegate repo) {
        delegate = repo;
    }
}
