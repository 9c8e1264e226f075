/*
 * Dialog button handler that, on the positive button, pops two back-stack entries and then shows a
 * LoginFragment carrying the stored email and a false Login flag.
 */
package app.billing;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.screens.LoginFragment;

import com.zenvavio.yorname.MainActivity;
import com.zenvavio.yorname.R;

public final class EmailLoginListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String email;

    public EmailLoginListener(MainActivity mainActivity, String email) {
        this.activity = mainActivity;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button opens Login; every other button does nothing.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            FragmentActivity activity = this.activity;
            // Both pops run synchronously before the transaction, so the new fragment lands over
            // whatever sat two entries down; on an empty stack a pop returns false and changes
            // nothing.
            activity.getSupportFragmentManager().popBackStackImmediate();
            activity.getSupportFragmentManager().popBackStackImmediate();
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("Login", false);
            bundle.putString("email", this.email);
            Fragment loginFragment = new LoginFragment();
            loginFragment.setArguments(bundle);
            // The fragment is added on top rather than replacing the container's content, and it
            // is tagged Login so it can be looked up by tag.
            transaction.add(R.id.content, loginFragment, "Login");
            // The back-stack entry lets Back remove the LoginFragment again.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
