/*
 * Checks the launcher's first started intent targets MainActivity. It then builds MainActivity
 * from that same intent, and asserts the labels of its two tabs and that the home list view
 * exists.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valvatec.xtee.ui.activity.MainActivity;
import com.valvatec.xtee.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainScreenWithHomeAndMeTabs() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Only the first started activity is checked, so the launcher must open MainActivity
        // directly, with no screen in between.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.rb_home)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.rb_me)).getText().toString());
        assertNotNull(main.findViewById(R.id.rv_home));
    }
}
