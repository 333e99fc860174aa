/*
 * Checks that MainActivity shows the ROM list, that each tab's top icon has a fixed size in
 * pixels, and that the two other tabs start their activities while the ROM tab stays checked.
 */
package com.belberel.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void startShowsRomListAndTabsOpenTheOtherScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.wiki_list));
        float density = activity.getResources().getDisplayMetrics().density;
        for (int id : new int[]{R.id.tab_roms, R.id.tab_more_games, R.id.tab_more_games2}) {
            // Index 1 of getCompoundDrawables is the top drawable.
            Rect bounds = ((MyRadioButton) activity.findViewById(id)).getCompoundDrawables()[1].getBounds();
            assertEquals((int) (32 * density + 0.5f), bounds.width());
            assertEquals((int) (28 * density + 0.5f), bounds.height());
        }
        MyRadioButton roms = activity.findViewById(R.id.tab_roms);
        assertTrue(roms.isChecked());

        // performClick checks the radio button, which fires MainActivity's listener.
        activity.findViewById(R.id.tab_more_games).performClick();
        assertEquals(MoreGamesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tab_more_games2).performClick();
        assertEquals(MoreGames2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The listener has checked the ROM tab again after each start.
        assertTrue(roms.isChecked());
    }
}
