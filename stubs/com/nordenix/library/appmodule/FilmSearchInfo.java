// Stands in for the storage box's client SDK (README, "Stand-ins"): a film found by a film search.
package com.nordenix.library.appmodule;

public class FilmSearchInfo {
    /** What searchFilmSummary takes to describe the film. */
    public String douban_id;
    public String name;
    public String cover_url;
    public String info;
    public String actors;
    public String directors;
    public String year;
    public String rating;
    public String stars;
}
