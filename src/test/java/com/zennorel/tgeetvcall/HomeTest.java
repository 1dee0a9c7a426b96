/*
 * Starts Home with the package's launch intent and checks that the grid shows four caller cells
 * with text from the resource arrays, and that tapping the second cell starts FCPCallActivity with
 * that caller's extras.
 */
package com.zennorel.tgeetvcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherShowsCallersAndTapStartsTheirCall() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zennorel.tgeetvcall");
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        // Drains posted work so the grid has laid out its child views before they are counted.
        ShadowLooper.idleMainLooper();

        GridView grid = home.findViewById(R.id.gridView);
        assertEquals(4, grid.getChildCount());
        TextView name = grid.getChildAt(1).findViewById(R.id.tv_like_num);
        TextView number = grid.getChildAt(1).findViewById(R.id.tvContactNum);
        assertEquals("Office", name.getText().toString());
        assertEquals("+1 555 0142", number.getText().toString());

        // Position and id 1 pick the second caller.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(FCPCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Office", call.getStringExtra("name"));
        assertEquals("+1 555 0142", call.getStringExtra("contact"));
        assertEquals("+1 555 0142", call.getStringExtra("number"));
        // The image extra is the drawable id itself, caller2 at index 1, with 0 as the default if
        // it were absent.
        assertEquals(R.drawable.caller2, call.getIntExtra("image", 0));
    }
}
