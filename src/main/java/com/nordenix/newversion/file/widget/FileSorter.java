/*
 * Each constant pairs a display label with a comparator over FileBean. sortList sorts a list in
 * place with directories always ahead of non-directories, applies the constant's comparator only
 * inside each group, and negates it when backOrder is true. A null list is returned untouched.
 */
package com.nordenix.newversion.file.widget;

import com.nordenix.intergration.bean.file.FileBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public enum FileSorter {
    /**
     * Compares o2 with o1 using a Collator for Locale.CHINA, so on its own this orders names from
     * later to earlier in collation order. A new Collator is fetched on every comparison.
     */
    NAME("名称", new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            Collator collator = Collator.getInstance(Locale.CHINA);
            return collator.compare(o2.getName(),o1.getName());
        }
    }),
    /**
     * Orders by modification time ascending, mapping the sign of the difference to -1, 0 or 1.
     */
    MODIFY_TIME("修改时间", new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            long diff = o1.getmTime() - o2.getmTime();
            if(diff>0){
                return 1;
            }else if(diff <0){
                return -1;
            }else {
                return 0;
            }
        }
    }),
    /**
     * Only o1 is checked. If o1 is a directory, names are compared o2 to o1; otherwise sizes are
     * compared ascending. Inside sortList both items are always directories or both are not.
     */
    SIZE("大小", new Comparator<FileBean>() {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            int result;
            if(o1.isDir()){
                result = o2.getName().compareTo(o1.getName());
            }else{
                long diff = o1.getSize() - o2.getSize();
                if(diff >0){
                    result = 1;
                }else if(diff <0){
                    result =-1;
                }else{
                    result =0;
                }
            }
            return result;
        }
    });
    private String name;
    private Comparator<FileBean> comparator;

    FileSorter(String name, Comparator<FileBean> comparator){
        this.name = name;
        this.comparator = comparator;
    }

    /**
     * For example, with directories B and A and files of size 3 and 1, SIZE without backOrder
     * gives B, A, then 1, 3. With backOrder it gives A, B, then 3, 1, and the directories stay
     * first either way.
     */
    public void sortList(List<FileBean> fileBeans, final boolean backOrder){
        if(fileBeans==null){
            return;
        }
        Collections.sort(fileBeans, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean o1, FileBean o2) {
                if(o1.isDir() && !o2.isDir()){
                    return -1;
                }else if(!o1.isDir() && o2.isDir()){
                    return 1;
                }else{
                    if(backOrder){
                        return -comparator.compare(o1,o2);
                    }else{
                        return comparator.compare(o1,o2);
                    }
                }
            }
        });
    }

    public String getName(){
        return name;
    }
}
