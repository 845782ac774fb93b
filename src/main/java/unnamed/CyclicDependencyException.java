package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * An exception that indicates a cyclic dependency.
 */
public class CyclicDependencyException extends DependencyGraphException {
  public final List<DependencyNode<?>> dependencies;

  public CyclicDependencyException(List<DependencyNode<?>> dependencies) {
    // Each node shows in the message through its own toString. The list is stored as given.
    super("Dependency cycle detected: " + Arrays.toString(dependencies.toArray()));
    this.dependencies = dependencies;
  }
};
