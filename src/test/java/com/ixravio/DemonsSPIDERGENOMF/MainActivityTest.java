/*
 * Checks that the app's launch intent names MainActivity and that each of its four buttons starts
 * the matching belt screen.
 */
package com.ixravio.DemonsSPIDERGENOMF;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherScreenStartsEachBeltScreenFromItsButton() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Reading the launch intent from the package manager ties the check to the manifest's
        // launcher entry rather than to a hand-built intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        int[] buttons = {R.id.main3, R.id.kikai_belt, R.id.quiz_belt, R.id.shinobi_belt};
        Class<?>[] screens = {Main3Activity.class, KikaiBeltActivity.class, QuizBeltActivity.class,
                ShinobiBeltActivity.class};
        // Buttons and screens pair by index. getNextStartedActivity takes each started intent off
        // the queue, so every click is checked against its own intent only.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(new ComponentName(main, screens[i]),
                    shadowOf(main).getNextStartedActivity().getComponent());
        }
    }
}
