/*
 * Holds a film for the film screens, built either from a collected film's record or from a search
 * hit. Both constructors pass the shared details through set, and only the collected one fills id,
 * share state and files. isCollected tells the two apart by id, since a search hit leaves it at 0.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.library.appmodule.AppModuleFilmInfo;
import com.nordenix.library.appmodule.FilmSearchInfo;

import com.nordenix.library.apputil.AppUtilFileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A film: one of the box's collection, or one found by a film search (id 0 until collected, known
 * by its douban id). A collected film keeps its share state and its source files.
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
    private boolean share;
    private String douban_id;
    /**
     * Starts empty, so a search hit has an empty list rather than null, and the collected
     * constructor only appends to it.
     */
    private List<DownloadFileBean> files = new ArrayList<>();

    public MovieBean(AppModuleFilmInfo info) {
        this.id = info.id;
        // The record's share flag is an int, and only 1 counts as shared, so 0 or any other value
        // gives false.
        this.share = info.share == 1;
        // Each box file becomes a DownloadFileBean of its fid, name and size, in the record's
        // order.
        for (AppUtilFileInfo file : info.files) {
            files.add(new DownloadFileBean(file.fid, file.name, file.size));
        }
        set(info.name, info.cover_url, info.info, info.actors, info.directors, info.year, info.rating, info.stars);
    }

    public MovieBean(FilmSearchInfo info) {
        // Apart from the shared details, only douban_id is kept from the search hit, so id stays 0
        // and share stays false.
        this.douban_id = info.douban_id;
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

    public boolean isCollected() {
        return id != 0;
    }

    public boolean isInShareList() {
        return share;
    }

    /**
     * Changes only this bean's flag.
     */
    public void setNormalShare(boolean share) {
        this.share = share;
    }

    public String getIdInDouban() {
        return douban_id;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
