package com.nordenix.intergration.bean.movie;

import com.nordenix.library.appmodule.AppModuleFilmInfo;
import com.nordenix.library.appmodule.FilmSearchInfo;

import java.io.Serializable;

/**
 * A film: one of the box's collection, or one found by a film search (id 0 until collected).
 */
public class MovieBean implements Serializable {
    private long id;
    private String name;
    private String cover_url;
    private String info;
    private String actors;
    private String directors;
    private String year;
    private String rating;
    private String stars;

    public MovieBean(AppModuleFilmInfo info) {
        this.id = info.id;
        set(info.name, info.cover_url, info.info, info.actors, info.directors, info.year, info.rating, info.stars);
    }

    public MovieBean(FilmSearchInfo info) {
        set(info.name, info.cover_url, info.info, info.actors, info.directors, info.year, info.rating, info.stars);
    }

    private void set(String name, String cover_url, String info, String actors, String directors, String year, String rating, String stars) {
        this.name = name;
        this.cover_url = cover_url;
        this.info = info;
        this.actors = actors;
        this.directors = directors;
        this.year = year;
        this.rating = rating;
        this.stars = stars;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getInfo() {
        return info;
    }

    public String getActors() {
        return actors;
    }

    public String getDirectors() {
        return directors;
    }

    public String getYear() {
        return year;
    }

    public String getRating() {
        return rating;
    }

    public String getStars() {
        return stars;
    }
}
