package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A yes/no question. Arguments: KEY_MSG, KEY_TITLE (no title when null or empty) and KEY_ERROR
 * (an alert icon). Both buttons call [yesOrNoListener] with their BUTTON_ value.
 */
class ErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
                .setMessage(args.getString("KEY_MSG"))
                .setPositiveButton(android.R.string.yes, yesOrNoListener)
                .setNegativeButton(android.R.string.no, yesOrNoListener)
        args.getString("KEY_TITLE")?.takeIf { it.isNotEmpty() }?.let { builder.setTitle(it) }
        if (args.getBoolean("KEY_ERROR")) builder.setIcon(android.R.drawable.ic_dialog_alert)
        return builder.create()
    }

    companion object {
        @JvmField
        var yesOrNoListener: DialogInterface.OnClickListener? = null
    }
}
