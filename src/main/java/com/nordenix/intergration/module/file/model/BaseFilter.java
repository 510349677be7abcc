/*
 * Pairs two Rx mapping functions a model can apply to its results: one rewrites each
 * folder-listing DirFileRequestBean, the other rewrites a directory-sync list.
 */
package com.nordenix.intergration.module.file.model;

import rx.functions.Func1;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;

import java.util.List;

public abstract class BaseFilter {
    abstract Func1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getFilesFilter();
    abstract Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter();
}
