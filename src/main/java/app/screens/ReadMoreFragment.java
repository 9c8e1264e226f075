/*
 * Shows a read-more screen. onAttach requires the host context to implement ReadMoreListener.
 * onCreateView builds a ReadMoreBinding from the required child views, and onActivityCreated then
 * fills the paragraph from an HTML string resource and wires the click handlers. That call order
 * is needed because binding is only set in onCreateView, and onDetach clears the listener.
 */
package app.screens;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.listeners.BackClickListener;
import app.listeners.ForgotPasswordClickListener;
import app.databinding.IncludedBinding;
import readmore.ReadMoreBinding;

public final class ReadMoreFragment extends BaseFragment {
    public ReadMoreBinding binding;
    public ReadMoreListener listener;

    /**
     * Callback the host context must implement; its single method, onFinished, is not called
     * anywhere in this class.
     */
    public interface ReadMoreListener {
        void onFinished();
    }

    @Override
    public final void onAttach(android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof ReadMoreListener) {
            this.listener = (ReadMoreListener) context;
            return;
        }
        // A host that does not implement ReadMoreListener fails attachment with this exception.
        throw new RuntimeException(context + " must implement OnFragmentCommunicationListener");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false, so the view is returned unattached for the fragment framework to
        // place in viewGroup.
        View view = layoutInflater.inflate(R.layout.fragment_read_more, viewGroup, false);
        // i holds the id reported when a required child view is missing
        int i = R.id.back_button;
        MaterialButton backButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.back_button);
        if (backButton != null) {
            i = R.id.included;
            // The included layout gets its own IncludedBinding, whose root later receives a click
            // listener.
            View includedView = ViewBindings.findChildViewById(view, R.id.included);
            if (includedView != null) {
                IncludedBinding includedBinding = IncludedBinding.bind(includedView);
                // The paragraph is the last required view, and its id is assigned to i only after
                // this lookup fails, so i still names it when the exception is built.
                TextView paragraph = (TextView) ViewBindings.findChildViewById(view, R.id.paragraph);
                if (paragraph != null) {
                    ConstraintLayout root = (ConstraintLayout) view;
                    this.binding = new ReadMoreBinding(root, backButton, includedBinding, paragraph);
                    Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                    return root;
                }
                i = R.id.paragraph;
            }
        }
        // Reached when any lookup returns null; the message carries the resource name of the first
        // missing id, for example included when the back button exists but the included view does
        // not.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Runs after onCreateView has set binding. Every re-read of binding that finds null ends in a
     * thrown NullPointerException.
     */
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ReadMoreBinding readMoreBinding = this.binding;
        if (readMoreBinding != null) {
            // RegisterFragment uses the same ForgotPasswordClickListener class with 5; here it
            // gets 4 and this fragment.
            readMoreBinding.included.root.setOnClickListener(new ForgotPasswordClickListener(4, this));
            ReadMoreBinding readMoreBinding2 = this.binding;
            if (readMoreBinding2 != null) {
                Spanned fromHtml = Html.fromHtml(getString(R.string.how_work_p_1));
                readMoreBinding2.paragraph.setText(fromHtml);
                ReadMoreBinding readMoreBinding3 = this.binding;
                if (readMoreBinding3 != null) {
                    readMoreBinding3.backButton.setOnClickListener(new BackClickListener(4, this));
                    logScreenView("ReadMore", this);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
