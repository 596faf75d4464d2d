/*
 * Opens each navigation-drawer page in turn under Robolectric, once with empty stores and once
 * after seeding. For every page it checks that a fragment with a view fills the container, and
 * that MainActivity's static position and the drawer's checked row match the page.
 */
package com.jaldafen.patrick.mscompanion;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The checks read static fields through MainActivity, so each test begins from resetApp
        // instead of whatever the previous test left behind.
        AppTestSupport.resetApp();
    }

    /**
     * Opens every drawer page by position and asserts, after each open, that the container holds a
     * fragment with a view and that both currentPosition and the checked row equal that position.
     */
    private void openEveryPage() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        ListView list = MainActivity.navigationDrawerFragment.drawerListView;
        // The drawer has exactly nine entries; adding or removing one changes this count.
        assertEquals(9, list.getAdapter().getCount());
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            AppTestSupport.openPage(activity, position);
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(page);
            assertNotNull(page.getView());
            assertEquals(position, MainActivity.currentPosition);
            assertEquals(position, list.getCheckedItemPosition());
        }
    }

    @Test
    public void opensEveryDrawerPageWithNoData() throws Exception {
        openEveryPage();
    }

    @Test
    public void opensEveryDrawerPageWithData() throws Exception {
        AppTestSupport.seedStores();
        openEveryPage();
        // Opening every page leaves the seeded DataManager holding sixteen monsters.
        assertEquals(16, MainActivity.dataManager.monstersById.size());
    }
}
