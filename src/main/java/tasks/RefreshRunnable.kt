package tasks

import com.zenvavio.yorname.MainActivity

/**
 * Rebuilds the options menu; MainActivity posts it after changes of screen or loading state.
 */
class RefreshRunnable(val activity: MainActivity) : Runnable {

    override fun run() {
        activity.invalidateOptionsMenu()
    }
}
