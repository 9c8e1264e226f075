package app.screens;

import com.zenvavio.yorname.model.SearchJob;

/**
 * Fixes the type argument of i2.a_2 to SearchJob[] and adds no members.
 */
public final class SearchJobsResult extends i2.a_2<SearchJob[]> {
}
