package unnamed;

/** Marks what holds a page: a tab. */
public interface PageOwner {
}
