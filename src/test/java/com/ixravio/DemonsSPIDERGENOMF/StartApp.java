/*
 * Gives each shadow MediaPlayer the real length of a raw sound file, keyed by that resource's
 * android.resource URI, and records every player as it is made. It then builds each activity from
 * the intent that started it. After each step it prints the front activity, its picture, and the
 * players in STARTED state.
 */
package com.ixravio.DemonsSPIDERGENOMF;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.io.BufferedInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app in Robolectric, its host here: launches the launcher activity, then taps the views
 * named in -Dtaps, one by one, following each activity that a tap starts, and prints what is in front;
 * then lets the clock run as long as the longest sound, so that the sounds play to their end.
 * Run: mvn test -Dtest=StartApp -Dtaps=main3,b1,b1,b2,b1,b3
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Every MediaPlayer created during the run, in order. print() reports those whose shadow state
     * is STARTED.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String packageName = app.getPackageName();
        // The host plays each sound for as long as its file lasts.
        Map<DataSource, ShadowMediaPlayer.MediaInfo> sounds = new HashMap<>();
        int longest = 0;
        // Every field of R.raw is a sound resource id, and each file is parsed with the desktop
        // javax.sound API to find its length.
        for (Field raw : R.raw.class.getFields()) {
            int sound = raw.getInt(null);
            AudioFileFormat format = AudioSystem.getAudioFileFormat(
                    new BufferedInputStream(app.getResources().openRawResource(sound)));
            // Milliseconds are frames × 1000 ÷ frame rate, truncated: 88200 frames at 44100 frames
            // per second gives 2000.
            int millis = (int) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate());
            longest = Math.max(longest, millis);
            // The key is built from the package name and the numeric id, so a player whose source
            // is that URI finds its length.
            sounds.put(DataSource.toDataSource("android.resource://" + packageName + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
        ShadowMediaPlayer.setMediaInfoProvider(sounds::get);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(packageName);
        Activity front = open(launch);
        print("start", front);
        String taps = System.getProperty("taps", "");
        // An unset or empty property gives no taps, because splitting an empty string would yield
        // one empty name.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            front.findViewById(app.getResources().getIdentifier(tap, "id", packageName)).performClick();
            // Only a tap that starts an activity moves the front. Otherwise the same activity
            // takes the next tap.
            Intent started = shadowOf(front).getNextStartedActivity();
            if (started != null) {
                front = open(started);
            }
            print(tap, front);
            // Advancing by the longest sound lets every sound started so far end before the next
            // tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longest));
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // The intent's component names the class, and asSubclass rejects a class that is not an
        // Activity.
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private void print(String step, Activity front) {
        StringBuilder line = new StringBuilder(step + ": " + front.getClass().getSimpleName());
        View object = front.findViewById(R.id.object);
        // The picture is printed only when the front activity has an object view with a
        // background.
        if (object != null && object.getBackground() != null) {
            line.append(", picture ").append(front.getResources().getResourceEntryName(
                    shadowOf(object.getBackground()).getCreatedFromResId()));
        }
        line.append(", playing:");
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                line.append(' ').append(front.getResources().getResourceEntryName(shadow.getSourceResId()))
                        .append(player.isLooping() ? " (loop)" : "");
            }
        }
        System.out.println(line);
    }
}
