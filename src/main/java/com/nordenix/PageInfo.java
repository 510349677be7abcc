package com.nordenix;

/**
 * One page of a paged list of T.
 */
public class PageInfo<T> {
}
