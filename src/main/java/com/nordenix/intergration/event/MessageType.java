package com.nordenix.intergration.event;

/**
 * Bus events of the films; listeners use toString() as the key.
 */
public enum MessageType {
    movie_add,
    movie_delete,
    movie_update
}
