package com.nordenix.intergration.module.common;

/**
 * A view that shows its content in one of three states: loading, the list, or empty.
 */
public interface CommonListContentView {
    void showLoading();

    void showList();

    void showEmpty();
}
