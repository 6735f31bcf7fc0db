/*
 * Runs the same six tests once for each belt screen. Each row of screens() gives the screen class,
 * its launcher button, its own henshin and final sounds, and its open and closed pictures. Before
 * each test, every MediaPlayer made is recorded in creation order and reports a 500 ms length. The
 * screen is then opened from the intent that MainActivity's button starts. Taps on b1, b2 and b3
 * drive the screen, and the tests read the shadow state of a sound's newest player and the
 * resource behind the object view's background.
 */
package com.ixravio.DemonsSPIDERGENOMF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Each belt screen, opened from MainActivity's button, with its own sounds and pictures. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BeltScreenTest {

    /**
     * Each row's values go to the constructor in order, and name = "{0}" labels each run with its
     * screen class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {Main3Activity.class, R.id.main3, R.raw.woz_henshin_complete, R.raw.final_attack_2,
                        R.drawable.beyondriver_open_miride_open, R.drawable.beyondriver_close_henshin},
                {KikaiBeltActivity.class, R.id.kikai_belt, R.raw.kikai_henshin, R.raw.kikai_final,
                        R.drawable.beyondriver_kikai_open_miride_open, R.drawable.beyondriver_kikai_close_henshin},
                {QuizBeltActivity.class, R.id.quiz_belt, R.raw.quiz_henshin, R.raw.quiz_final,
                        R.drawable.beyondriver_quiz_open_miride_open, R.drawable.beyondriver_quiz_close_henshin},
                {ShinobiBeltActivity.class, R.id.shinobi_belt, R.raw.shinobi_henshin, R.raw.shinobi_final,
                        R.drawable.beyondriver_shinobi_open_miride_open, R.drawable.beyondriver_shinobi_close_henshin},
        });
    }

    private final Class<? extends Activity> screen;
    private final int button, henshin, finalSound, openPicture, closePicture;
    /**
     * Filled by the create listener in creation order, which lets player() treat the last match as
     * the newest player of a sound.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Activity activity;

    public BeltScreenTest(Class<? extends Activity> screen, int button, int henshin, int finalSound,
                          int openPicture, int closePicture) {
        this.screen = screen;
        this.button = button;
        this.henshin = henshin;
        this.finalSound = finalSound;
        this.openPicture = openPicture;
        this.closePicture = closePicture;
    }

    @Before
    public void openFromMainActivity() {
        // Every sound reports 500 ms with no preparation delay, so idling 1200 ms lets any sound
        // started before that reach its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // Robolectric only records the intent that the click sent, so the screen is built from
        // that intent by hand.
        activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void henshinThenFinalAttackTwice() {
        // On opening, woz_miride_puton plays, and the henshin loop starts only after it has ended.
        assertEquals(State.STARTED, state(R.raw.woz_miride_puton));
        assertLoopsAfterTheEnd(R.raw.woz_henshin_loop);

        // The first b1 opens the belt and the second closes it. The loop pauses, the screen's
        // henshin sound starts, and its final sound is only prepared.
        tap(R.id.b1);
        assertEquals(openPicture, picture());
        tap(R.id.b1);
        assertEquals(closePicture, picture());
        assertEquals(State.PAUSED, state(R.raw.woz_henshin_loop));
        assertEquals(State.STARTED, state(henshin));
        assertEquals(State.PREPARED, state(finalSound));

        // Two rounds show that a final attack can follow another final attack, not only the
        // henshin.
        for (int attack = 0; attack < 2; attack++) {
            tap(R.id.b2);
            assertEquals(openPicture, picture());
            assertEquals(State.STARTED, state(R.raw.final_attack_1));
            assertLoopsAfterTheEnd(R.raw.final_attack_loop);

            tap(R.id.b1);
            assertEquals(closePicture, picture());
            assertEquals(State.PAUSED, state(R.raw.final_attack_loop));
            assertEquals(State.STARTED, state(finalSound));
        }
    }

    @Test
    public void finalAttackWaitsForAClose() {
        // Neither b2 before any henshin nor b2 while the belt is open starts final_attack_1, and
        // the picture stays open.
        tap(R.id.b2);
        tap(R.id.b1);
        tap(R.id.b2);
        assertEquals(openPicture, picture());
        assertEquals(State.PREPARED, state(R.raw.final_attack_1));
    }

    @Test
    public void aCloseBeforeTheSoundEndsKeepsItsLoopSilent() {
        // No time passes across these taps, so woz_miride_puton and final_attack_1 are still
        // playing when the belt closes. After both have ended, neither loop may be started.
        tap(R.id.b1);
        tap(R.id.b1);
        tap(R.id.b2);
        tap(R.id.b1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNotEquals(State.STARTED, state(R.raw.woz_henshin_loop));
        assertNotEquals(State.STARTED, state(R.raw.final_attack_loop));
    }

    @Test
    public void exitStartsMainActivityAndReleasesEveryPlayer() {
        // b3 must start MainActivity, finish this screen, and leave the newest player of each of
        // the six sounds released, in END state.
        tap(R.id.b3);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        for (int sound : sounds()) {
            assertEquals(State.END, state(sound));
        }
    }

    @Test
    public void backKeyLeavesTheScreenOpen() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void restartActivityRunsOnCreateAgainAndReleasesTheFirstPlayers() throws Exception {
        MediaPlayer[] first = Arrays.stream(sounds()).mapToObj(this::player).toArray(MediaPlayer[]::new);
        // restartActivity is a static method found on the screen class by reflection. The first
        // players are captured before the call because player() would afterwards return the new
        // ones.
        screen.getMethod("restartActivity", Activity.class).invoke(null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the restart, so a second onCreate makes a second woz_miride_puton player,
        // while each first player must reach END.
        assertEquals(2, players.stream().filter(p -> source(p) == R.raw.woz_miride_puton).count());
        for (MediaPlayer player : first) {
            assertEquals(State.END, shadowOf(player).getState());
        }
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private int picture() {
        View object = activity.findViewById(R.id.object);
        return shadowOf(object.getBackground()).getCreatedFromResId();
    }

    /**
     * The loop must not be playing yet. After 1200 ms, past the 500 ms sound before it, it must be
     * started and set to loop.
     */
    private void assertLoopsAfterTheEnd(int loop) {
        assertNotEquals(State.STARTED, state(loop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(State.STARTED, state(loop));
        assertTrue(player(loop).isLooping());
    }

    private int[] sounds() {
        return new int[] {R.raw.woz_miride_puton, R.raw.woz_henshin_loop, henshin,
                R.raw.final_attack_1, R.raw.final_attack_loop, finalSound};
    }

    private State state(int sound) {
        return shadowOf(player(sound)).getState();
    }

    /** The newest player of that sound. */
    private MediaPlayer player(int sound) {
        // Scans the whole list, so a later match replaces an earlier one. The assertion fails the
        // test when no player of that sound was made.
        MediaPlayer found = null;
        for (MediaPlayer player : players) {
            if (source(player) == sound) {
                found = player;
            }
        }
        assertNotNull(found);
        return found;
    }

    private static int source(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }
}
