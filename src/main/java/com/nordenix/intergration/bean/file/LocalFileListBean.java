/*
 * Holds a list of local file entries plus a count of those that are not directories. init sorts
 * the given list in place with one of the LocalFileSorter orders and then counts. Each order keeps
 * directories above files and compares within a group by name, modification time or size, reversed
 * when isPositiveOrder is true.
 */
package com.nordenix.intergration.bean.file;

import com.nordenix.log.LogUtil;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalFileListBean {

    /**
     * Starts at the constructor value or 0; init adds to it instead of resetting it.
     */
    private int fileNum;
    private List<LocalFileBean> localFileBeanList;

    public LocalFileListBean() {

    }

    public LocalFileListBean(int fileNum, List<LocalFileBean> localFileBeanList) {
        this.fileNum = fileNum;
        this.localFileBeanList = localFileBeanList;
    }

    /**
     * The caller's list is sorted in place and kept by reference; counting runs after the sort,
     * and the order does not affect the count.
     */
    public void init(List<LocalFileBean> localFileBeanList, LocalFileSorter localFileSorter,boolean isPositiveOrder) {
        this.localFileBeanList = localFileBeanList;
        localFileSorter.sortList(localFileBeanList,isPositiveOrder);
        for (LocalFileBean bean : localFileBeanList) {
            if (!bean.getFile().isDirectory()) {
                fileNum++;
            }
        }
        LogUtil.log("LocalFileNum " + fileNum);
    }

    public int getFileNum() {
        return fileNum;
    }

    public List<LocalFileBean> getLocalFileBeanList() {
        return localFileBeanList;
    }

    public enum LocalFileSorter {
        NAME("名称", new Comparator<LocalFileBean>() {
            @Override
            public int compare(LocalFileBean o1, LocalFileBean o2) {
                // Compares names with collation rules for Locale.CHINA; a new Collator is obtained
                // on every comparison.
                Collator collator = Collator.getInstance(Locale.CHINA);
                return collator.compare(o1.getFile().getName(),o2.getFile().getName());
            }
        }),
        MODIFY_TIME("修改时间", new Comparator<LocalFileBean>() {
            @Override
            public int compare(LocalFileBean o1, LocalFileBean o2) {
                // Returns only the sign of the long difference, because casting it to int could
                // overflow and flip the order.
                long diff = o1.getFile().lastModified() - o2.getFile().lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        }), SIZE("大小", new Comparator<LocalFileBean>() {
            @Override
            public int compare(LocalFileBean o1, LocalFileBean o2) {
                // Two directories are compared by name in reverse, since a directory's length is
                // not a content size; sortList has already handled a directory paired with a file.
                if(o1.getFile().isDirectory()){
                    return o2.getFile().getName().compareTo(o1.getFile().getName());
                }else{
                    long diff = o1.getFile().length() - o2.getFile().length();
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                }
                return 0;
            }
        });

        private String name;
        private Comparator<LocalFileBean> comparator;

        LocalFileSorter(String name, Comparator<LocalFileBean> comparator) {
            this.name = name;
            this.comparator = comparator;
        }

        /**
         * Example: SIZE with isPositiveOrder true compares files of 5 and 10 bytes as -1, negated
         * to 1, so the 10-byte file comes first; directories stay above files in either order.
         */
        public void sortList(List<LocalFileBean> localFileBeans,final boolean isPositiveOrder) {
            Collections.sort(localFileBeans, new Comparator<LocalFileBean>() {
                @Override
                public int compare(LocalFileBean o1, LocalFileBean o2) {
                    //文件夹在上
                    if (o1.getFile().isDirectory() && o2.getFile().isFile()) {
                        return -1;
                    } else if (o1.getFile().isFile() && o2.getFile().isDirectory()) {
                        return 1;
                    } else {
                        if (isPositiveOrder) {
                            return -comparator.compare(o1, o2);
                        } else {
                            return comparator.compare(o1, o2);
                        }
                    }
                }
            });
        }

        public String getName() {
            return name;
        }
    }

}
