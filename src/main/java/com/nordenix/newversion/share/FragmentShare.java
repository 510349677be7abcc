package com.nordenix.newversion.share;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.FragmentFile;

/**
 * The share tab: the box's share space, the folders its members share, listed like the files tab.
 */
public class FragmentShare extends FragmentFile {

    @Override
    protected FileBean getRootDir() {
        return CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot();
    }
}
