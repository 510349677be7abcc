package com.nordenix.newversion.more.movie.bean;

import com.nordenix.intergration.bean.movie.MovieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Film list kept newest-added first, with the film id as the unique key.
 */
public class MovieListBean {
    private List<MovieBean> movieBeanList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    /**
     * Adopts the given list reference rather than copying it, and does not notify.
     */
    public void init(List<MovieBean> movieBeanList) {
        this.movieBeanList = movieBeanList;
    }

    public List<MovieBean> getMovieBeanList() {
        return movieBeanList;
    }

    /**
     * New films go to the front; a known id is handed to update.
     */
    public void add(MovieBean movieBean) {
        if (findPosition(movieBean.getId()) == -1) {
            movieBeanList.add(0, movieBean);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            update(movieBean);
        }
    }

    /**
     * Replaces the whole entry in place; an unknown id is added.
     */
    public void update(MovieBean movieBean) {
        int position = findPosition(movieBean.getId());
        if (position != -1) {
            movieBeanList.set(position, movieBean);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            add(movieBean);
        }
    }

    /**
     * An unknown id is ignored without notifying.
     */
    public void delete(long id) {
        int position = findPosition(id);
        if (position != -1) {
            movieBeanList.remove(position);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    private int findPosition(long id) {
        for (int i = 0; i < movieBeanList.size(); i++) {
            if (movieBeanList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return movieBeanList.isEmpty();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange();
    }
}
