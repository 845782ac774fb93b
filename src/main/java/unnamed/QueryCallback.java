/*
 * Reports one of two outcomes: onResult with a query and a list, or onError with a message.
 */
package unnamed;

import java.util.List;

public interface QueryCallback{
    void onResult(String query, List<?> list);
    void onError(String error);
}
