/*
 * Runs the phone file picker in one of three modes chosen at construction: DOC and MUSIC each show
 * one listing found by category, and the default mode walks folders. In folder mode, path and the
 * view's guide change together: openFolder appends to both, and backToFolder and back remove from
 * both until the wanted folder is last. showFolder then lists the last entry, or the storages'
 * list when only the root remains. Every listing is loaded on the io scheduler and shown on the
 * main thread; FileOperationPresenter also calls the static uploadFiles.
 */
package com.nordenix.newversion.file.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.model.FilePickModel;
import com.nordenix.newversion.file.widget.FileListViewPick;

import java.util.LinkedList;
import java.util.List;

/**
 * The phone file picker (ActivityFilePicker): the phone's folders from its storages down, or its
 * documents or music found by their kind; the files and folders picked go up to a box folder.
 */
public class FilePickPresenter extends BasePresenter {
    private final IFilePickView pickView;
    private final IFilePickModel pickModel;
    private final FileListViewPick.PickListViewType pickType;
    /**
     * The folders open in the picker, the storages' list first.
     */
    private final LinkedList<LocalFileBean> path = new LinkedList<>();

    public FilePickPresenter(BaseActivity context, IFilePickView pickView, FileListViewPick.PickListViewType pickType) {
        super(context);
        this.pickView = pickView;
        // The model is always a new FilePickModel; only the view and the mode come from the
        // caller.
        this.pickModel = new FilePickModel();
        this.pickType = pickType;
    }

    @Override
    public void init() {
        switch (pickType) {
            case DOC:
                show(pickModel.getFileByCategory(FileClassification.ALL_DOCUMENT));
                break;
            case MUSIC:
                show(pickModel.getFileByCategory(FileClassification.MUSIC));
                break;
            default:
                // The root is fetched without subscribeOn, then stored as the first entry of path
                // and as the guide's root before the storages' list loads.
                pickModel.getRootFile().subscribe(new Action1<LocalFileBean>() {
                    @Override
                    public void call(LocalFileBean root) {
                        path.add(root);
                        pickView.setGuideRoot(root);
                        show(pickModel.reqRootFileList());
                    }
                });
                break;
        }
    }

    public void openFolder(LocalFileBean folder) {
        // The folder is appended without checking that it is a child of the last one; path and
        // guide stay the same length as long as every change goes through these methods.
        path.add(folder);
        pickView.addFileToGuide(folder);
        showFolder();
    }

    /**
     * Goes back up to a folder of the path (a tap on its name).
     */
    public void backToFolder(LocalFileBean folder) {
        // Folders are compared by reference, so the argument must be the very object held in path;
        // if it is absent, everything but the root is removed. Example: with path [root, A, B, C],
        // going back to A removes C and then B, with two guideViewBack calls.
        while (path.size() > 1 && path.getLast() != folder) {
            path.removeLast();
            pickView.guideViewBack();
        }
        showFolder();
    }

    /**
     * Goes up a folder; false at the top.
     */
    public boolean back() {
        // With only the storages' list open, or an empty path, false is returned and nothing
        // changes.
        if (path.size() <= 1) {
            return false;
        }
        // The second-to-last entry is the parent of the folder shown, so only the last one is
        // removed before the list is shown again.
        backToFolder(path.get(path.size() - 2));
        return true;
    }

    private void showFolder() {
        // A size of 1 means only the root is open, which lists storages rather than a folder;
        // deeper folders are sorted by name ascending, with hidden files left out.
        show(path.size() == 1 ? pickModel.reqRootFileList() : pickModel.reqFileList(path.getLast(), LocalFileListBean.LocalFileSorter.NAME, true, false));
    }

    private void show(Observable<LocalFileListBean> files) {
        files.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
            @Override
            public void call(LocalFileListBean localFileListBean) {
                pickView.showFileList(localFileListBean);
            }
        });
    }

    /**
     * Queues the phone's files and folders for upload into the box folder; they show in its list
     * while they go up.
     */
    public static void uploadFiles(List<LocalFileBean> localFiles, FileBean destination) {
        for (LocalFileBean localFile : localFiles) {
            // A folder goes up whole through uploadDir; a file goes through uploadFile with its
            // own name and an empty second argument. Every entry goes to the same destination fid.
            if (localFile.getFile().isDirectory()) {
                CoreRegistry.getCurrent().getFileManager().uploadDir(localFile.getFile().getPath(), destination.getFid());
            } else {
                CoreRegistry.getCurrent().getFileManager().uploadFile(localFile.getFile().getPath(), "", localFile.getFile().getName(), destination.getFid());
            }
        }
    }

    public interface IFilePickView {
        void setGuideRoot(LocalFileBean root);

        void addFileToGuide(LocalFileBean folder);

        void guideViewBack();

        void showFileList(LocalFileListBean files);
    }

    public interface IFilePickModel {
        Observable<LocalFileBean> getRootFile();

        Observable<LocalFileListBean> reqRootFileList();

        Observable<LocalFileListBean> getFileByCategory(FileClassification category);

        Observable<LocalFileListBean> reqFileList(LocalFileBean fileBean, LocalFileListBean.LocalFileSorter sorter, boolean isAsc, boolean isShowHiddenFile);
    }
}
