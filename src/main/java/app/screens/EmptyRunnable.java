/*
 * A Runnable whose run method does nothing when posted or called.
 */
package app.screens;

public final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
