/*
 * Adds nothing to the Material floating action button behavior it extends.
 */
package fab.animation;

public final class FabBehavior extends com.google.android.material.floatingactionbutton.FloatingActionButton.Behavior {
}
