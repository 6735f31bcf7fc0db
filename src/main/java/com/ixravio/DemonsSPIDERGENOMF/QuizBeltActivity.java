package com.ixravio.DemonsSPIDERGENOMF;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Belt screen run by three buttons. putOn to openForFinalAttack are one-hot state flags. Only 0f and 1f are
 * ever assigned, so the exact float comparisons hold, and exactly one flag is 1f after each click.
 */
public class QuizBeltActivity extends AppCompatActivity {

    private MediaPlayer putOnSound, henshinLoop, henshinSound, finalAttackIntro, finalAttackLoop, finalSound;
    float putOn, openForHenshin, henshinDone, openForFinalAttack;
    Button b1, b2, b3;

    private AdView mAdView;

    /**
     * On API 11 and later the activity is recreated in place. Older versions finish it and start
     * it again with the same intent.
     */
    public static void restartActivity(Activity activity)    {
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB) {

            activity.recreate();

        }  else           {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    }

    /**
     * Left empty so the back key does nothing. b3 is the exit, and it also releases the players.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_belt);

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        putOnSound =  MediaPlayer.create(this, R.raw.woz_miride_puton);
        putOnSound.setAudioStreamType(AudioManager.STREAM_MUSIC); //Standard Android Music Channel



        henshinLoop =  MediaPlayer.create(this, R.raw.woz_henshin_loop);
        henshinLoop.setAudioStreamType(AudioManager.STREAM_MUSIC); //Standard Android Music Channel


        // When the put-on sound ends, the henshin loop is rewound and plays on repeat. A close
        // before that drops this listener.
        putOnSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                performOnEnd();
                henshinLoop.seekTo(0);
                henshinLoop.start();
                henshinLoop.setLooping(true);
            }
        });

        putOnSound.start();

        putOn = 1f;

        henshinSound = MediaPlayer.create(QuizBeltActivity.this, R.raw.quiz_henshin);
        finalSound = MediaPlayer.create(QuizBeltActivity.this, R.raw.quiz_final);

        findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // States in order: putOn opens, openForHenshin closes with henshinSound, and openForFinalAttack closes with
                // finalSound. Both closes leave henshinDone set.
                if (putOn == 1f){
                    ImageView img = findViewById(R.id.object);
                    img.setBackgroundResource(R.drawable.beyondriver_quiz_open_miride_open);

                    putOn = 0f;
                    openForHenshin = 1f;


                }
                else if (openForHenshin == 1f){
                    ImageView img = findViewById(R.id.object);
                    img.setBackgroundResource(R.drawable.beyondriver_quiz_close_henshin);

                    putOnSound.setOnCompletionListener(null);
                    henshinLoop.pause();
                    henshinSound.start();

                    putOn = 0f;
                    openForHenshin = 0f;
                    henshinDone = 1f;


                }
                else if (openForFinalAttack == 1f){
                    ImageView img = findViewById(R.id.object);
                    img.setBackgroundResource(R.drawable.beyondriver_quiz_close_henshin);

                    finalAttackIntro.setOnCompletionListener(null);
                    finalAttackLoop.pause();
                    finalSound.start();

                    putOn = 0f;
                    openForHenshin = 0f;
                    henshinDone = 1f;
                    openForFinalAttack = 0f;


                }

            }
        });



        // Assigned after the listeners are registered. This works because clicks are only
        // dispatched after onCreate returns.
        finalAttackIntro =  MediaPlayer.create(this, R.raw.final_attack_1);


        finalAttackLoop =  MediaPlayer.create(this, R.raw.final_attack_loop);


        findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only after a close (henshinDone). Pressing b2 in any other state does nothing.
                if (henshinDone == 1f){
                    ImageView img = findViewById(R.id.object);
                    img.setBackgroundResource(R.drawable.beyondriver_quiz_open_miride_open);
                    // When finalAttackIntro finishes, finalAttackLoop is rewound and loops,
                    // unless a close dropped this listener first.
                    finalAttackIntro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            performOnEnd();
                            finalAttackLoop.seekTo(0);
                            finalAttackLoop.start();
                            finalAttackLoop.setLooping(true);
                        }
                    });
                    finalAttackIntro.start();



                    putOn = 0f;
                    openForHenshin = 0f;
                    henshinDone = 0f;
                    openForFinalAttack = 1f;


                }

            }
        });

        findViewById(R.id.b3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // MainActivity starts first, then all six players are released and the screen
                // finishes, as none of them can be started again.
                openMainActivity();
                putOnSound.release();
                henshinLoop.release();
                henshinSound.release();
                finalAttackIntro.release();
                finalAttackLoop.release();
                finalSound.release();
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        putOnSound.release();
        henshinLoop.release();
        henshinSound.release();
        finalAttackIntro.release();
        finalAttackLoop.release();
        finalSound.release();
    }

    private void performOnEnd() {

    }


    public void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
