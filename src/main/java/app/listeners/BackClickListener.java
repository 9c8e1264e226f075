package app.listeners;

import android.view.View;

import app.screens.BaseFragment;
import app.screens.IntroFragment;
import app.screens.ReadMoreFragment;
import app.screens.SearchFragment;
import app.screens.SearchMode;

/**
 * Mode 3 expects an IntroFragment owner (read more), mode 4 a ReadMoreFragment (close) and any
 * other mode a SearchFragment (a new search in TOP mode).
 */
public final class BackClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 3:
                IntroFragment.IntroListener introListener = ((IntroFragment) this.owner).listener;
                if (introListener != null) introListener.onReadMore();
                break;
            case 4:
                ReadMoreFragment.ReadMoreListener readMoreListener = ((ReadMoreFragment) this.owner).listener;
                if (readMoreListener != null) readMoreListener.onFinished();
                break;
            default:
                SearchFragment search = (SearchFragment) this.owner;
                String keyword = search.getKeyword();
                // A new search replaces the rows of the last one.
                search.viewModel.savedJobs.clear();
                search.adapter.notifyDataSetChanged();
                search.viewModel.sortOrder = SearchMode.TOP;
                search.binding.moreLink.setVisibility(View.GONE);
                search.new SearchTask().execute(keyword, "top");
                search.viewModel.lastKeyword = keyword;
                break;
        }
    }

    public final int mode;
    public final BaseFragment owner;

    public BackClickListener(int mode, BaseFragment fragment) {
        this.mode = mode;
        this.owner = fragment;
    }
}
