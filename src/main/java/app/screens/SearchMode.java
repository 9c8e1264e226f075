package app.screens;

/** The search type sent with a search: TOP first, MORE for the "more" link. */
public enum SearchMode {
    TOP, MORE
}
