/*
 * Orders solver variables by ascending id for PriorityRow's sorting.
 */
package solver;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return (((SolverVariable) o1).id - ((SolverVariable) o2).id);
    }
}
