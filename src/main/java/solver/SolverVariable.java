package solver;

import java.util.ArrayList;

/**
 * A variable of the system. Rows order it by id; a goal row reads its nine-slot vector.
 */
public final class SolverVariable {
    public int id;
    public final float[] values = new float[9];
    public boolean inGoal;
    public final ArrayList<ArrayRow> rows = new ArrayList<>();

    /**
     * Records a row this variable takes part in, once.
     */
    public final void addToRow(ArrayRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    @Override
    public final String toString() {
        return "" + id;
    }
}
