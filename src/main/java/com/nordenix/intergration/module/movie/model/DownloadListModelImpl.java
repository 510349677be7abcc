package com.nordenix.intergration.module.movie.model;

import c.b_2;
import c.f_2;

import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

/**
 * Each method wraps one call on the current movie manager inside the a(...) callback. Any
 * exception is printed and passed to subscriber.a(e) rather than escaping.
 */
public class DownloadListModelImpl implements DownloadListPresenter.DownloadListModel {

    @Override
    public b_2<DownloadTaskDoubleListBean> reqDownloadList() {
        // Both lists are read in one callback with the same token and a size of 100. If either
        // call fails, the whole result fails and no half-filled bean is emitted.
        return b_2.a(new b_2.a_2<DownloadTaskDoubleListBean>() {
            @Override
            public void a(f_2<? super DownloadTaskDoubleListBean> subscriber) {
                try {
                    DownloadTaskDoubleListBean downloadTaskDoubleListBean = new DownloadTaskDoubleListBean();
                    downloadTaskDoubleListBean.init(CoreRegistry.getCurrent().getMovieManager().getDownloadingTasks("", 100),
                            CoreRegistry.getCurrent().getMovieManager().getDownloadedTasks("",100));
                    // The bean goes out first, then the no-argument a(). Neither happens if init
                    // or a manager call throws.
                    subscriber.a(downloadTaskDoubleListBean);
                    subscriber.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    @Override
    public List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> task_ids) throws Exception {
        return CoreRegistry.getCurrent().getMovieManager().getDownloadProgress(task_ids);
    }

    @Override
    public b_2<DownloadTaskProgressBean> pauseDownloadTask(final DownloadTaskBean downloadTaskBean) {
        return b_2.a(new b_2.a_2<DownloadTaskProgressBean>() {
            @Override
            public void a(f_2<? super DownloadTaskProgressBean> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().pauseDownloadTask(downloadTaskBean.getId()));
                    subscriber.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    @Override
    public b_2<DownloadTaskProgressBean> resumeDownloadTask(final DownloadTaskBean downloadTaskBean) {
        return b_2.a(new b_2.a_2<DownloadTaskProgressBean>() {
            @Override
            public void a(f_2<? super DownloadTaskProgressBean> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().resumeDownloadTask(downloadTaskBean.getId()));
                    subscriber.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * The manager call's outcome is not used. True is emitted whenever the call returns without
     * throwing.
     */
    @Override
    public b_2<Boolean> deleteDownloadTask(final DownloadTaskBean downloadTaskBean) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().deleteDownloadTask(downloadTaskBean.getId());
                    subscriber.a(true);
                    subscriber.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * page_token and page_size go to the manager unchanged. Unlike reqDownloadList, nothing here
     * fixes the size.
     */
    @Override
    public b_2<PageInfo<DownloadTaskBean>> appendDownloadedList(final String page_token, final int page_size) {
        return b_2.a(new b_2.a_2<PageInfo<DownloadTaskBean>>() {
            @Override
            public void a(f_2<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().getDownloadedTasks(page_token, page_size));
                    subscriber.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    @Override
    public b_2<PageInfo<DownloadTaskBean>> appendDownloadingList(final String page_token, final int page_size) {
        return b_2.a(new b_2.a_2<PageInfo<DownloadTaskBean>>() {
            @Override
            public void a(f_2<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().getDownloadingTasks(page_token, page_size));
                    subscriber.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }
}
