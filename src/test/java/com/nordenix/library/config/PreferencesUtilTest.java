package com.nordenix.library.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void eachUserReadsBackOnlyTheValuesWrittenForThem() {
        PreferencesUtil.setIntValue("u1", "file_sort_type", 2);
        PreferencesUtil.setBooleanValue("u1", "show_delete_dialog", false);

        assertEquals(2, PreferencesUtil.getIntValue("u1", "file_sort_type", 1));
        assertFalse(PreferencesUtil.getBooleanValue("u1", "show_delete_dialog", true));
        assertEquals(1, PreferencesUtil.getIntValue("u2", "file_sort_type", 1));
        assertTrue(PreferencesUtil.getBooleanValue("u2", "show_delete_dialog", true));
    }
}
