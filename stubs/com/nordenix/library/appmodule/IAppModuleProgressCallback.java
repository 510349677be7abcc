// Stands in for the storage box's client SDK (README, "Stand-ins"): progress of a file operation.
package com.nordenix.library.appmodule;

public interface IAppModuleProgressCallback<T> {
    void start();

    /** state 1: current of total done; state 2: failed, msg says why and nothing follows. */
    void notifyProgress(int state, String msg, long current, long total);

    void notifyResult(T[] results);

    void complete();
}
