package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message with an OK button. Arguments: KEY_MSG (the unexpected-error text when null),
 * KEY_TITLE (no title when null or empty) and KEY_ERROR (an alert icon).
 */
class AlertDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
                .setMessage(args.getString("KEY_MSG") ?: getString(com.zenvavio.yorname.R.string.message_unexpected_error))
                .setPositiveButton(android.R.string.ok, onOkListener)
        args.getString("KEY_TITLE")?.takeIf { it.isNotEmpty() }?.let { builder.setTitle(it) }
        if (args.getBoolean("KEY_ERROR")) builder.setIcon(android.R.drawable.ic_dialog_alert)
        return builder.create()
    }

    companion object {
        /// Called by the OK button of the next dialog; the caller sets or clears it before adding one.
        @JvmField
        var onOkListener: DialogInterface.OnClickListener? = null
    }
}
