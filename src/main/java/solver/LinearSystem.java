package solver;

/**
 * The system a row belongs to. PriorityRow.updateFromRow takes it and reads nothing from it.
 */
public final class LinearSystem {
}
