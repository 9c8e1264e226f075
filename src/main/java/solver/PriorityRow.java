/*
 * Goal row for the constraint solver. It keeps its variables in an array sorted by ascending id,
 * and each variable carries nine strengths in values[0..8], where higher indexes weigh more.
 * updateFromRow substitutes a definition row into the goal, merging scaled strengths and dropping
 * variables whose strengths all reach zero. pickPivot then picks the negative variable whose
 * strengths, read from index 8 down, are smallest. Any call may overwrite the shared candidate
 * holder.
 */
package solver;

import androidx.constraintlayout.core.Cache;

import java.util.Arrays;

public final class PriorityRow extends ArrayRow {
    /**
     * The first size entries are the goal's variables in ascending id order.
     */
    public SolverVariable[] variables = new SolverVariable[8];
    public int size;
    public VariableHolder candidate = new VariableHolder();
    /**
     * Sort buffer, kept at least as long as variables.
     */
    public SolverVariable[] sortedVariables = new SolverVariable[8];

    public final class VariableHolder {
        public SolverVariable variable;

        @Override
        public final String toString() {
            SolverVariable variable = this.variable;
            String result = "[ ";
            if (variable != null) {
                // Prints the nine strengths and then the variable; a null variable prints "[ ]
                // null".
                for (int i = 0; i < 9; i++) {
                    result += variable.values[i] + " ";
                }
            }
            result += "] " + variable;
            return result;
        }

    }

    @Override
    public final SolverVariable pickPivot(boolean[] avoid) {
        int indexPivot = -1;
        for (int i = 0; i < size; i++) {
            final SolverVariable candidate = variables[i];
            // avoid is indexed by variable id, so it must be longer than the largest id in the
            // row.
            if (avoid[candidate.id]) {
                continue;
            }

            this.candidate.variable = candidate;

            if (indexPivot == -1) {
                // The first pivot is the first allowed variable whose highest nonzero strength is
                // negative; a positive leading strength, or all zeros, rules the variable out.
                for (int j = 8; j >= 0; j--) {
                    final float value = this.candidate.variable.values[j];
                    if (value > 0) {
                        break;
                    } else if (value < 0) {
                        indexPivot = i;
                        break;
                    }
                }
            } else {
                SolverVariable pivot = variables[indexPivot];
                // The first index that differs decides, and the smaller value wins. Example: pivot
                // values[3]=-5 and candidate values[5]=-1; at j=5, -1<0, so the candidate wins. On
                // a tie the earlier, lower-id variable stays.
                for (int j = 8; j >= 0; j--) {
                    final float cv = pivot.values[j];
                    final float value = this.candidate.variable.values[j];
                    if (value == cv) {
                        continue;
                    }

                    if (value < cv) {
                        indexPivot = i;
                    }
                    break;
                }
            }
        }
        if (indexPivot == -1) {
            return null;
        }
        return variables[indexPivot];
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final void updateFromRow(LinearSystem system, ArrayRow row, boolean removedFromDefinition) {
        // Extract the current goal variable
        SolverVariable goalVariable = row.variable;
        // A row with no defined variable has nothing to substitute, so the goal is left unchanged.
        if (goalVariable == null) {
            return;
        }

        final RowVariables rowVariables = row.variables;
        final int currentSize = rowVariables.getSize();
        for (int i = 0; i < currentSize; i++) {
            final SolverVariable variable = rowVariables.getVariable(i);
            final float amount = rowVariables.getVariableValue(i);

            this.candidate.variable = variable;

            if (variable.inGoal) {
                // the variable is in the goal already
                // let's just add it to the sum
                boolean empty = true;
                // Example: values[2]=-1.5 plus goal 3 × amount 0.5 gives 0; if every index ends at
                // zero, the variable leaves the row.
                for (int j = 0; j < 9; j++) {
                    candidate.variable.values[j] += goalVariable.values[j] * amount;
                    // Magnitudes under 1E-4 snap to zero so rounding residue cannot keep a
                    // variable in the row.
                    if (Math.abs(candidate.variable.values[j]) < 1E-4f) {
                        candidate.variable.values[j] = 0;
                    } else {
                        empty = false;
                    }
                }
                if (empty) {
                    removeVariable(candidate.variable);
                }
            } else {
                // the variable is not in the goal yet: take the scaled goal values and add it
                for (int j = 0; j < 9; j++) {
                    // A new variable's strengths are overwritten with the goal's scaled ones, for
                    // example goal 3 × 0.5 gives 1.5.
                    final float value = goalVariable.values[j];
                    if (value != 0) {
                        final float value2 = value * amount;
                        if (Math.abs(value2) < 1E-4f) {
                            candidate.variable.values[j] = 0;
                        } else {
                            candidate.variable.values[j] = value2;
                        }
                    } else {
                        candidate.variable.values[j] = 0;
                    }
                }
                addVariable(variable);
            }
            constantValue += row.constantValue * amount;
        }
        // The goal variable now stands replaced by its definition, so it is taken out; if it is
        // absent, nothing changes.
        removeVariable(goalVariable);
    }

    public final void addVariable(SolverVariable variable) {
        // When the array is full, capacity doubles, for example from 8 to 16, and sortedVariables
        // is regrown to keep pace.
        if (size + 1 > variables.length) {
            SolverVariable[] arrayCopy = Arrays.copyOf(variables, variables.length * 2);
            variables = arrayCopy;
            sortedVariables = Arrays.copyOf(variables, variables.length * 2);
        }
        variables[size] = variable;
        size++;
        // Sorting runs only when the new id is below the previous last one: ids 2,5 plus 3 become
        // 2,3,5, while appending 7 needs no sort. There is no duplicate check.
        if (size > 1 && variables[size - 2].id > variable.id) {
            for (int i = 0; i < size; i++) {
                sortedVariables[i] = variables[i];
            }
            Arrays.sort(sortedVariables, 0, size, new PriorityComparator());

            for (int i = 0; i < size; i++) {
                variables[i] = sortedVariables[i];
            }
        }
        variable.inGoal = true;
        variable.addToRow(this);
    }

    public final void removeVariable(SolverVariable variable) {
        // The variable is matched by identity. Only the first match is removed, shifting the rest
        // left, and an absent variable changes nothing.
        for (int i = 0; i < size; i++) {
            if (variables[i] == variable) {
                for (int j = i; j < size - 1; j++) { /*shift*/
                    variables[j] = variables[j + 1];
                }
                size--;
                variable.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        String result = " goal -> (" + constantValue + ") : ";
        for (int i = 0; i < size; i++) {
            final SolverVariable variable = variables[i];
            candidate.variable = variable;
            result += candidate + " ";
        }
        return result;
    }

    public PriorityRow(Cache cache) {
        super(cache);
    }
}
