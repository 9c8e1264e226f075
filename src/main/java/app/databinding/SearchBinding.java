/*
 * Groups the search screen's views as final fields, each set once by the constructor in the order
 * it lists them. The banner is a nested IncludedBinding rather than a bare view, so its
 * LinearLayout is reached through banner.root.
 */
package app.databinding;

import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/** Views of fragment_search. */
public final class SearchBinding {
    public final ConstraintLayout root;
    public final MaterialButton actionButton;
    public final MaterialButton searchButton;
    public final EditText keywordInput;
    public final IncludedBinding banner;
    public final RecyclerView resultList;
    /**
     * Both search click listeners set this link to GONE before they start a new search task.
     */
    public final TextView moreLink;

    public SearchBinding(ConstraintLayout root, MaterialButton actionButton, MaterialButton searchButton, EditText keywordInput,
                         IncludedBinding banner, RecyclerView resultList, TextView moreLink) {
        this.root = root;
        this.actionButton = actionButton;
        this.searchButton = searchButton;
        this.keywordInput = keywordInput;
        this.banner = banner;
        this.resultList = resultList;
        this.moreLink = moreLink;
    }
}
