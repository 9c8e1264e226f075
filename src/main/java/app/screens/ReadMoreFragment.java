package app.screens;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.m_2;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.R;

import F2.h_2;
import M2.r_2;
import actions.BackClickListener;
import actions.ForgotPasswordClickListener;
import includes.IncludedBinding;
import readmore.ReadMoreBinding;

/**
 * Screen showing a formatted paragraph with a back button. The host must implement
 * ReadMoreListener.
 */
public final class ReadMoreFragment extends BaseFragment {
    public ReadMoreBinding binding;
    public ReadMoreListener listener;

    public interface ReadMoreListener {
        void onFinished();
    }

    /**
     * Attaching to a host that does not implement ReadMoreListener throws, so this screen never
     * runs attached without a listener.
     */
    @Override
    public final void p(m_2 context) {
        h_2.e("context", context);
        super.p(context);
        if (context instanceof ReadMoreListener) {
            this.listener = (ReadMoreListener) context;
            return;
        }
        throw new RuntimeException(context + " must implement OnFragmentCommunicationListener");
    }

    /**
     * Required views are looked up in order, and i is set before each lookup. The exception
     * therefore names the first view that was not found.
     */
    @Override
    public final View r(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        h_2.e("inflater", layoutInflater);
        View inflate = layoutInflater.inflate(R.layout.fragment_read_more, viewGroup, false);
        // i holds the id reported when a required child view is missing
        int i = R.id.back_button;
        MaterialButton materialButton = (MaterialButton) r_2.q(inflate, R.id.back_button);
        if (materialButton != null) {
            i = R.id.included;
            View includedView = r_2.q(inflate, R.id.included);
            if (includedView != null) {
                IncludedBinding includedBinding = IncludedBinding.bind(includedView);
                TextView textView = (TextView) r_2.q(inflate, R.id.paragraph);
                if (textView != null) {
                    // The root is cast directly, so fragment_read_more must have a
                    // ConstraintLayout root.
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    this.binding = new ReadMoreBinding(constraintLayout, materialButton, includedBinding, textView);
                    h_2.d("getRoot(...)", constraintLayout);
                    return constraintLayout;
                }
                i = R.id.paragraph;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Drops the host reference, so later callbacks from this screen reach no host.
     */
    @Override
    public final void t() {
        this.D = true;
        this.listener = null;
    }

    /**
     * Runs after r has set binding. Every re-read of binding that finds null ends in a thrown
     * NullPointerException.
     */
    @Override
    public final void n(Bundle bundle) {
        super.n(bundle);
        ReadMoreBinding readMoreBinding = this.binding;
        if (readMoreBinding != null) {
            ((LinearLayout) ((IncludedBinding) readMoreBinding.included).rootView).setOnClickListener(new ForgotPasswordClickListener(4, this));
            ReadMoreBinding readMoreBinding2 = this.binding;
            if (readMoreBinding2 != null) {
                // Html.fromHtml turns the markup inside the string resource into styled text.
                Spanned fromHtml = Html.fromHtml(m(R.string.how_work_p_1));
                ((TextView) readMoreBinding2.paragraph).setText(fromHtml);
                ReadMoreBinding readMoreBinding3 = this.binding;
                if (readMoreBinding3 != null) {
                    ((MaterialButton) readMoreBinding3.backButton).setOnClickListener(new BackClickListener(4, this));
                    logScreenView("ReadMore", this);
                    return;
                }
                h_2.i("binding");
                throw null;
            }
            h_2.i("binding");
            throw null;
        }
        h_2.i("binding");
        throw null;
    }
}
