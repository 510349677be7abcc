package com.nordenix.intergration.module.file.model;

import c.c.f;

import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

/**
 * Each abstract method keeps the same type in and out. Being package-private, they can only be
 * implemented inside this package.
 */
public abstract class BaseFilter {
    abstract f<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getFilesFilter();
    abstract f<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter();
}
