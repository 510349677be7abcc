/*
 * Wraps each movie download operation as one SDK request. A method picks the request type, builds
 * its parameter map with createParam and chained add calls, and hands it to the inherited sendSdk.
 * The ResponseSdk comes back unread, so callers check success and cast the result themselves. The
 * two enums turn the list kind and the delete behaviour into the integers sent as tp and
 * delete_file.
 */
package com.nordenix.newversion.core;

import com.nordenix.BaseManager;
import com.nordenix.intergration.event.MovieDownloadRequest;
import com.nordenix.request.sdk.ResponseSdk;

import java.util.List;

public class DownloadRequest extends BaseManager {
    @Override
    public void init() {

    }

    /**
     * start is passed through as a string cursor under start and pageSize under ps, along with the
     * list kind as tp (1 downloading, 2 completed).
     */
    public ResponseSdk getDownloadTasks(TaskType type, String start, int pageSize) {
        return sendSdk(MovieDownloadRequest.SDK_DownloadTaskList,
                createParam("tp", type.getType())
                        .add("start", start)
                        .add("ps", pageSize));
    }

    public ResponseSdk getDownloadProgress(List<Long> taskIds) {
        return sendSdk(MovieDownloadRequest.SDK_DownloadProgressList,
                createParam("ids", (Object) taskIds));
    }

    /**
     * Takes the raw tp integer rather than a TaskType, so any value reaches the request unchecked;
     * 1 matches DOWNLOADING.
     */
    public ResponseSdk getDownloadTaskCount(int type) {
        return sendSdk(MovieDownloadRequest.SDK_DownloadListNumber,
                createParam("tp", type));
    }

    /**
     * The keyword is sent under key_word here, while the URL resolution calls below use the key
     * keyword.
     */
    public ResponseSdk createDownloadTask(String url, String name, String keyword, long filmId) {
        return sendSdk(MovieDownloadRequest.SDK_CreateDownloadTask,
                createParam("url", url)
                        .add("name", name)
                        .add("key_word", keyword)
                        .add("film_id", filmId));
    }

    public ResponseSdk createBtDownloadTask(String name, long filmId, String btContent) {
        return sendSdk(MovieDownloadRequest.SDK_CreateBtDownloadTask,
                createParam("bt_content", btContent)
                        .add("name", name)
                        .add("film_id", filmId));
    }

    public ResponseSdk startDownloadTask(long id) {
        return sendSdk(MovieDownloadRequest.SDK_StartDownloadTask,
                createParam("id", id));
    }

    public ResponseSdk pauseDownloadTask(long id) {
        return sendSdk(MovieDownloadRequest.SDK_PauseDownloadTask,
                createParam("id", id));
    }

    /**
     * RESERVER sends delete_file 0 and DELETE sends 1, together with the task id.
     */
    public ResponseSdk deleteDownloadTask(DeleteMode mode, long id) {
        return sendSdk(MovieDownloadRequest.SDK_DeleteDownloadTask,
                createParam("id", id).add("delete_file", mode.getType()));
    }

    public ResponseSdk resolveUrl(String url) {
        return sendSdk(MovieDownloadRequest.SDK_UrlResolve,
                createParam("url", url));
    }


    /**
     * Sends all the URLs in one request together with keyword, the same parameter that
     * getUrlResolve sends.
     */
    public ResponseSdk resolveUrls(String keyword, List<String> urls) {
        return sendSdk(MovieDownloadRequest.SDK_UrlResolve2,
                createParam("urls", (Object) urls).add("keyword", keyword));
    }

    public ResponseSdk getUrlResolve(String keyword) {
        return sendSdk(MovieDownloadRequest.SDK_GetUrlResolve,
                createParam("keyword", keyword));
    }

    public ResponseSdk resolveBtContent(String content) {
        return sendSdk(MovieDownloadRequest.SDK_BtResolve,
                createParam("bt_content", content));
    }

    public ResponseSdk getKeyword(String name) {
        return sendSdk(MovieDownloadRequest.SDK_Keyword,
                createParam("name", name));
    }

    public enum TaskType {
        DOWNLOADING(1),
        COMPLETED(2);

        private int type;

        public int getType() {
            return type;
        }

        TaskType(int type) {
            this.type = type;
        }
    }

    public enum DeleteMode {
        RESERVER(0),
        DELETE(1);

        private int type;

        public int getType() {
            return type;
        }

        DeleteMode(int type) {
            this.type = type;
        }
    }
}
