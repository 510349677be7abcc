// Stands in for the storage box's client SDK (README, "Stand-ins"): answer to a listing or sync.
package com.nordenix.library.appmodule;

public interface IAppModuleSyncCallback<T> {
    /** errMsg is "" on success. */
    void indicateSyncResult(T[] infos, String errMsg);
}
