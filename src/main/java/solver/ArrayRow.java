package solver;

import androidx.constraintlayout.core.Cache;

/**
 * A row of the system: variable = constantValue + the sum of each of variables times its amount.
 */
public abstract class ArrayRow {
    public SolverVariable variable;
    public RowVariables variables = new RowVariables();
    public float constantValue;

    public abstract SolverVariable pickPivot(boolean[] avoid);

    public abstract boolean isEmpty();

    public abstract void updateFromRow(LinearSystem system, ArrayRow row, boolean removedFromDefinition);

    /**
     * The cache's pools are the library's own, so nothing is taken from it here.
     */
    public ArrayRow(Cache cache) {
    }
}
