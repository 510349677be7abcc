package com.nordenix.intergration.common;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.event.MessageType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

/**
 * 影视中的事件发布: a film added to, changed in or gone from the box's collection. Receivers read
 * "movieBean", and "id" for a deleted film.
 */
public class MovieMsgSender {

    public static void addMovie(MovieBean movieBean) {
        MsgMgr.getInstance().post(MessageType.movie_add.toString(), new Msg().put("movieBean", movieBean));
    }

    public static void deleteMovie(MovieBean movieBean) {
        MsgMgr.getInstance().post(MessageType.movie_delete.toString(), new Msg().put("id", movieBean.getId()));
    }

    public static void updateMovie(MovieBean movieBean) {
        MsgMgr.getInstance().post(MessageType.movie_update.toString(), new Msg().put("movieBean", movieBean));
    }
}
