/*
 * Firebase component DependencyException that keeps the list of components forming a detected
 * cycle and puts them in its message through Arrays.toString.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.DependencyException;

import java.util.Arrays;
import java.util.List;

/**
 * An exception that indicates a cyclic dependency.
 */
public class CyclicDependencyException extends DependencyException {
  /**
   * Holds the same list object the caller passed in, so later changes to that list show here.
   */
  public final List<Component<?>> dependencies;

  public CyclicDependencyException(List<Component<?>> dependencies) {
    super("Dependency cycle detected: " + Arrays.toString(dependencies.toArray()));
    this.dependencies = dependencies;
  }
};
