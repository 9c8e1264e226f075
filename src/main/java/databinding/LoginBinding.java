/*
 * When bind is called, finds each view of the login layout by id under the given root. It fails at
 * once if any view is missing, so no field is ever left null. The private constructor does all the
 * lookups, and bind is the public way to get a binding.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zenvavio.yorname.R;

/** Views of the login layout. */
public final class LoginBinding {
    public final View root;
    public final EditText emailInput;
    public final EditText passwordInput;
    public final CompoundButton passwordVisibility;
    public final CompoundButton rememberSwitch;
    public final Button loginButton;
    public final TextView forwardLink;
    public final TextView backLink;

    private LoginBinding(View root) {
        this.root = root;
        // The lookups run in field order, so the first missing view stops construction before the
        // later views are searched.
        emailInput = required(root, R.id.email_input);
        passwordInput = required(root, R.id.password_input);
        passwordVisibility = required(root, R.id.password_visibility);
        rememberSwitch = required(root, R.id.remember_switch);
        loginButton = required(root, R.id.login_button);
        forwardLink = required(root, R.id.forward_link);
        backLink = required(root, R.id.back_link);
    }

    /**
     * Searches the descendants of root for the id. A missing view throws NullPointerException with
     * the full resource name, so a layout without back_link fails naming that id.
     */
    private static <T extends View> T required(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static LoginBinding bind(View view) {
        return new LoginBinding(view);
    }
}
