/*
 * Robolectric tests for SoftToolsMainActivity, which shows installed tool apps in a grid and opens
 * one on click. Each test first registers fake packages with the shadow package manager, then
 * starts the activity and waits for the grid's adapter. The tests check the order of the titles,
 * the intent a click starts, and the toast shown when a tool has no activity to open.
 */
package com.android.softwaretools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoftToolsMainActivityTest {

    /** Installs a tool app, with the named activities. */
    private static void install(String pkg, String... activities) {
        // Each name becomes one ActivityInfo. With no names the array is empty, so the package is
        // installed but has nothing to launch.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.activities = new ActivityInfo[activities.length];
        for (int i = 0; i < activities.length; i++) {
            info.activities[i] = new ActivityInfo();
            info.activities[i].packageName = pkg;
            info.activities[i].name = activities[i];
        }
        // Registering with the shadow package manager is what makes the package visible to the
        // activity's lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the activity and waits until its handler has set the grid's adapter. */
    private static GridView startGrid() throws InterruptedException {
        SoftToolsMainActivity activity = Robolectric.buildActivity(SoftToolsMainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView1);
        // This polls up to 250 times at 20 ms, about 5 seconds. The sleep gives background work
        // time, and idle runs what was posted to the main looper. If the adapter never appears,
        // the grid is returned anyway and the callers' assertions fail.
        for (int i = 0; i < 250 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    private static String title(GridView grid, int pos) {
        // getChildAt returns only laid-out children, so this relies on the item at pos being on
        // screen.
        return ((TextView) grid.getChildAt(pos).findViewById(R.id.textView_name)).getText().toString();
    }

    @Test
    public void gridShowsInstalledToolsInCheckOrder() throws Exception {
        // Install order differs from the expected title order, so the grid must follow the
        // activity's own order.
        install("com.zowee.zoweefirewall");
        install("com.zowee.notificatonmanager");
        install("com.zoweesoftwarelock");

        GridView grid = startGrid();

        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, grid.getChildCount());
        assertEquals("Notifications", title(grid, 0));
        assertEquals("Software locks", title(grid, 1));
        assertEquals("Firewall", title(grid, 2));
    }

    @Test
    public void clickOpensTheTool() throws Exception {
        install("com.zowee.autostartmanager", "com.zowee.autostartmanager.ManagerActivity");
        // Strict checking makes startActivity throw ActivityNotFoundException for intents the
        // package manager cannot resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GridView grid = startGrid();

        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zowee.autostartmanager", started.getComponent().getPackageName());
        assertEquals("com.zowee.autostartmanager.ManagerActivity", started.getComponent().getClassName());
        // Masking allows other flags to be set alongside NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void clickOnToolWithoutItsActivityToasts() throws Exception {
        // This package has no activities, so its launch cannot resolve under strict checking.
        install("com.zowee.siri");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GridView grid = startGrid();

        grid.performItemClick(grid.getChildAt(0), 0, 0);

        assertEquals("This tool is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
