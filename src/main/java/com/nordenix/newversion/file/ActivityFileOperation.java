package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.List;

/**
 * Picks the box folder that files are moved, copied, shared, kept or uploaded to. The files come
 * in the static lists (UIShowFile.showFileOperationActivity sets all three), what is done in the
 * extras "operationType" and "operationFromType" (FileOperationPresenter's enums).
 */
public class ActivityFileOperation extends BaseActivity {
    public static List<LocalFileBean> localFileBeanList;
    public static List<PhotoBean> photoBeanList;
    public static List<FileBean> fileBeanList;
}
