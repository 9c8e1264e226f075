/*
 * Holds search screen state in a ViewModel so it survives configuration changes. The sort order
 * starts at TOP, the text fields start empty, and the job lists and the insertion-ordered filter
 * set start empty.
 */
package app.screens;

import androidx.lifecycle.ViewModel;

import com.zenvavio.yorname.model.SearchJob;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class SearchViewModel extends ViewModel {
    public SearchMode sortOrder = SearchMode.TOP;
    public String location = "";
    public String query = "";
    public String lastKeyword = "";
    public final ArrayList<SearchJob> jobs = new ArrayList<>();
    public final ArrayList<SearchJob> savedJobs = new ArrayList<>();
    public final LinkedHashSet selectedFilters = new LinkedHashSet();
}
