/*
 * Tests PriorityRow as a goal whose variables each carry a vector of float slots. The tests cover
 * substituting a defining row into the goal, choosing a pivot, zeroing tiny products, and keeping
 * entries ordered by id. Each test builds variables with var() and a fresh Cache, then checks the
 * goal's printed form, its size, its variable array and each variable's inGoal flag.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.core.Cache;

import org.junit.Test;

public class PriorityRowTest {
    /** A variable whose values fill the slots from 0 up. */
    private static SolverVariable var(int id, float... values) {
        SolverVariable variable = new SolverVariable();
        variable.id = id;
        // Slots past the given values keep their defaults; passing more values than
        // variable.values holds makes arraycopy throw.
        System.arraycopy(values, 0, variable.values, 0, values.length);
        return variable;
    }

    @Test
    public void substitutesARowAndPicksThePivot() {
        PriorityRow goal = new PriorityRow(new Cache());
        SolverVariable g = var(5, 2, -1);
        goal.addVariable(g);
        SolverVariable a = var(1);
        SolverVariable b = var(3);
        ArrayRow row = new PriorityRow(new Cache());
        row.variable = g;
        row.constantValue = 4;
        row.variables.put(b, -2);
        row.variables.put(a, 1);

        // Row coefficients scale g's vector [2, -1]: a (×1) gets [2, -1] and b (×-2) gets [-4, 2],
        // while g itself leaves the goal.
        goal.updateFromRow(new LinearSystem(), row, false);

        // Entries print by id, a (1) before b (3), although b was put into the row first.
        assertEquals(" goal -> (-4.0) : [ 2.0 -1.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] 1 "
                + "[ -4.0 2.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] 3 ", goal.toString());
        assertFalse(g.inGoal);
        // The boolean array is indexed by id. a wins because its highest nonzero slot, -1, is
        // negative, while b's highest, 2, is positive.
        assertSame(a, goal.pickPivot(new boolean[6]));
        assertEquals("[ ] null", new PriorityRow(new Cache()).candidate.toString());
    }

    @Test
    public void pickPivotTakesTheSmallestNegativeLeadingVector() {
        PriorityRow goal = new PriorityRow(new Cache());
        goal.addVariable(var(0, -5, 0, 0, 0, 0, 0, 0, 0, 1));
        goal.addVariable(var(1));
        // Id 0's highest nonzero slot (the ninth) is positive and id 1 is all zero, so neither
        // qualifies.
        assertNull(goal.pickPivot(new boolean[5]));
        SolverVariable first = var(2, -1);
        goal.addVariable(first);
        goal.addVariable(var(3, -1));
        SolverVariable smallest = var(4, 0, -1);
        goal.addVariable(smallest);

        // A negative entry in slot 1 outranks the slot-0 entries of ids 2 and 3.
        assertSame(smallest, goal.pickPivot(new boolean[5]));
        // With id 4 excluded, ids 2 and 3 tie and the lower id, 2, is returned.
        assertSame(first, goal.pickPivot(new boolean[] {false, false, false, false, true}));
    }

    @Test
    public void updateFromRowSnapsAndRemovesEmptiedVariables() {
        PriorityRow goal = new PriorityRow(new Cache());
        SolverVariable g = var(9, 1, 0.49995f, 10);
        SolverVariable c = var(2, 1, 0.5f, 10);
        goal.addVariable(g);
        goal.addVariable(c);
        SolverVariable d = var(4);
        ArrayRow row = new PriorityRow(new Cache());
        row.variable = g;
        row.constantValue = 3;
        row.variables.put(c, -1);
        row.variables.put(d, 5E-5f);

        // c becomes c + (-1)·g = [0, 0.00005, 0] and leaves the goal. d gets 5E-5·g = [5E-5,
        // ≈2.5E-5, 5E-4]: the two tiny slots snap to 0 and 5E-4 stays.
        goal.updateFromRow(null, row, false);

        assertEquals(1, goal.size);
        assertSame(d, goal.variables[0]);
        assertFalse(c.inGoal);
        assertFalse(g.inGoal);
        assertEquals(0, d.values[0], 0);
        assertEquals(0, d.values[1], 0);
        assertEquals(5E-4f, d.values[2], 1E-7f);
        assertEquals(-2.99985f, goal.constantValue, 1E-5f);

        row.variable = null;
        // A row with no variable leaves the goal unchanged.
        goal.updateFromRow(null, row, false);
        assertEquals(1, goal.size);
    }

    @Test
    public void addGrowsAndSortsByIdAndRemoveKeepsOrder() {
        PriorityRow goal = new PriorityRow(new Cache());
        SolverVariable five = null;
        // Twenty variables are added in descending id order.
        for (int id = 19; id >= 0; id--) {
            SolverVariable variable = var(id);
            goal.addVariable(variable);
            if (id == 5) {
                five = variable;
            }
        }
        goal.removeVariable(five);
        assertFalse(five.inGoal);
        SolverVariable absent = var(30);
        absent.inGoal = true;
        // Removing a variable that is not in the goal changes neither its inGoal flag nor the
        // size.
        goal.removeVariable(absent);

        assertTrue(absent.inGoal);
        assertEquals(19, goal.size);
        for (int i = 0; i < 19; i++) {
            assertEquals(i < 5 ? i : i + 1, goal.variables[i].id);
        }
    }
}
