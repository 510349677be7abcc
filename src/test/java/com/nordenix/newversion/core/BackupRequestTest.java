/*
 * Calls BackupRequest against the vendor server started before each test and checks its replies.
 * It also parses a status-only ok reply through ResponseParser. The cluster id differs per test
 * through nanoTime, so backups the server keeps from one test are not counted in another.
 */
package com.nordenix.newversion.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordenix.common.request.ResponseParser;
import com.nordenix.newversion.file.bean.StorageBackupListBean;
import com.nordenix.newversion.file.bean.StorageBackupStateBean;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.server.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackupRequestTest {
    private final BackupRequest request = new BackupRequest();
    private final String clusterId = "cluster-" + System.nanoTime();

    @Before
    public void startServer() throws Exception {
        VendorServer.start();
    }

    @Test
    public void theServerKeepsTheBackupsItWasAskedForAndTheBeansReadThemBack() {
        // Backing up 11 and 12, then cancelling 11, leaves one backup. The state count is
        // therefore 1, and page 0 of the list holds only 12.
        assertTrue(request.backupFilesToStorage(clusterId, Arrays.asList("11", "12")).isOk());
        assertTrue(request.cancelBackupToStorage(clusterId, Collections.singletonList("11")).isOk());

        ResponseHttp state = request.getBackupState(clusterId);
        assertTrue(state.isOk());
        assertEquals(1, ((StorageBackupStateBean) state.getBaseBean()).getCount());
        ResponseHttp list = request.listBackupFiles(clusterId, 0);
        assertEquals(Collections.singletonList("12"), ((StorageBackupListBean) list.getBaseBean()).getFids());
    }

    @Test
    public void anErrorCodeFromTheServerReachesTheCallerAsResponseException() {
        // 99 was never backed up for this cluster, and the server's 404 comes back as the code of
        // the response's exception.
        ResponseHttp response = request.cancelBackupToStorage(clusterId, Collections.singletonList("99"));

        assertFalse(response.isOk());
        assertEquals(404, response.getException().getCode());
    }

    @Test
    public void anOkReplyWithoutAResultIsOk() {
        ResponseHttp response = new ResponseHttp("backup");
        response.setResult("{\"status\":\"ok\"}");
        // After a body with only a status is parsed, the result becomes the empty string and the
        // response counts as ok.
        new ResponseParser().parser(response, response.getResult());

        assertTrue(response.isOk());
        assertEquals("", response.getResult());
    }
}
