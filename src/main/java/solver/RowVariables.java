package solver;

import java.util.ArrayList;

/**
 * The variables of a row with their amounts, read by index in the order they were put.
 */
public final class RowVariables {
    private final ArrayList<SolverVariable> variables = new ArrayList<>();
    private final ArrayList<Float> amounts = new ArrayList<>();

    /**
     * Sets the amount of a variable; a new variable goes at the end.
     */
    public final void put(SolverVariable variable, float amount) {
        int index = variables.indexOf(variable);
        if (index < 0) {
            variables.add(variable);
            amounts.add(amount);
        } else {
            amounts.set(index, amount);
        }
    }

    public final int getSize() {
        return variables.size();
    }

    public final SolverVariable getVariable(int index) {
        return variables.get(index);
    }

    public final float getVariableValue(int index) {
        return amounts.get(index);
    }
}
