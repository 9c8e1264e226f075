package app.screens;

import com.zenvavio.yorname.model.SearchJob;

/**
 * Fixes the type argument of com.google.gson.reflect.TypeToken to SearchJob[] and adds no members.
 */
public final class JobsResult extends com.google.gson.reflect.TypeToken<SearchJob[]> {
}
