/*
 * Switches the register password field between hidden and visible text when the check box changes.
 * The owner is read as a RegisterFragment to reach the field.
 */
package toggles;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.screens.BaseFragment;
import app.screens.RegisterFragment;

/**
 * Mode 1 shows or hides the register password; the cursor stays where it was.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText field = ((RegisterFragment) this.owner).binding.passwordField;
        // The selection end is saved before the input type changes and set again afterwards.
        int selectionEnd = field.getSelectionEnd();
        // TYPE_CLASS_TEXT is ORed with the variation, because a variation has no class of its own.
        // For example, a checked box gives visible-password text.
        field.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
        field.setSelection(selectionEnd);
    }

    public final int mode;
    public final BaseFragment owner;

    public CheckedChangeListener(int mode, BaseFragment fragment) {
        this.mode = mode;
        this.owner = fragment;
    }
}
