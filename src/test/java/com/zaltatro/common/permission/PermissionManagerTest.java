package com.zaltatro.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final AppHost host = new AppHost();
    private List<String> granted;
    private List<String> denied;

    private void request(String... permissions) throws Exception {
        granted = null;
        denied = null;
        PermissionManager.with(host.app).runtime().permission(permissions)
                .onGranted(data -> granted = data).onDenied(data -> denied = data).start();
        host.settle();
    }

    @Test
    public void missingPermissionsAreAskedForThroughPermissionActivity() throws Exception {
        request(STORAGE, PHONE);
        assertEquals(Arrays.asList(STORAGE, PHONE), granted);
        assertNull(denied);
        assertTrue(PermissionManager.hasPermission(host.app, PHONE));
        assertTrue("PermissionActivity finished", host.stack.isEmpty());
    }

    @Test
    public void refusedPermissionsGoToOnDenied() throws Exception {
        shadowOf(host.app).grantPermissions(STORAGE);
        host.allowPermissions = false;
        request(STORAGE, PHONE);
        assertEquals(Collections.singletonList(PHONE), denied);
        assertNull(granted);
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void grantedPermissionsNeedNoPrompt() throws Exception {
        shadowOf(host.app).grantPermissions(STORAGE);
        request(STORAGE);
        assertEquals(Collections.singletonList(STORAGE), granted);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
