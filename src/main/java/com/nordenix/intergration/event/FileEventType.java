/*
 * Lists file-related event kinds, such as sync, transfer progress, selection and directory
 * navigation, as plain enum constants with no fields or methods.
 */
package com.nordenix.intergration.event;

/**
 * ordinal() follows this declaration order, so inserting or reordering constants shifts the
 * ordinals of the ones after them.
 */
public enum FileEventType {
    file_sync_dir_files,
    file_create,
    file_update_folder,
    file_update,
    file_update_disk_file,
    file_delete,
    file_move,
    file_clear_recycle,
    file_recycle_change,
    file_download_status_change,
    file_download_progress_change,
    file_upload_status_change,
    file_upload_progress_change,
    file_close_select,
    file_jump_by_crumbs,//点击路径面包屑进行目录跳转
    file_jump_to_dir,//点击我自己页面中的文件夹，进行目录跳转
    file_open_dir,//进入文件夹
    file_visit_encrypt_dir,//访问保险箱目录

    file_scroll_to_visible //列表滚动到某个条目可见的地方
}
