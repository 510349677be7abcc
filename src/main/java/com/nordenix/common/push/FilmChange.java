/*
 * Handles a film-change push: send logs the uid, then has the current core's movie manager resync
 * movies, passing false.
 */
package com.nordenix.common.push;

import com.nordenix.log.LogUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.BaseModel;

public class FilmChange extends BaseModel {
    @Override
    public void send(String uid) {
        LogUtil.info("FilmChange " + uid);
        CoreRegistry.getCurrent().getMovieManager().syncMovies(false);
    }

}
