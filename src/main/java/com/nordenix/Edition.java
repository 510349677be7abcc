/*
 * Lists three editions by name; the enum carries no other data.
 */
package com.nordenix;

public enum Edition {
    lenovo,
    main,
    international
}
