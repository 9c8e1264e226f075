package app.listeners;

import android.view.View;

import app.screens.BaseFragment;
import app.screens.IntroFragment;
import app.screens.ResetPasswordFragment;
import app.screens.SearchFragment;
import app.screens.SearchMode;

/**
 * Mode 4 expects an IntroFragment owner (open login), mode 5 a ResetPasswordFragment (close) and
 * any other mode a SearchFragment (search the last keyword again in MORE mode).
 */
public final class LoginClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 4:
                IntroFragment.IntroListener introListener = ((IntroFragment) this.owner).listener;
                if (introListener != null) introListener.onForgotPassword();
                break;
            case 5:
                ResetPasswordFragment.ResetPasswordListener resetListener = ((ResetPasswordFragment) this.owner).listener;
                if (resetListener != null) resetListener.onFinished();
                break;
            default:
                SearchFragment search = (SearchFragment) this.owner;
                // The rows found so far stay; MORE adds the further ones.
                search.viewModel.sortOrder = SearchMode.MORE;
                search.binding.moreLink.setVisibility(View.GONE);
                search.new SearchTask().execute(search.viewModel.lastKeyword, "more");
                break;
        }
    }

    public final int mode;
    public final BaseFragment owner;

    public LoginClickListener(int mode, BaseFragment fragment) {
        this.mode = mode;
        this.owner = fragment;
    }
}
