/*
 * Sets the launcher layout and binds four of its buttons, each to one belt screen, so a tap sends
 * an explicit intent naming that screen's class. The layout must be set first, since openOnClick
 * looks each button up in it.
 */
package com.ixravio.DemonsSPIDERGENOMF;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen: one button for each belt screen, which starts it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        openOnClick(R.id.main3, Main3Activity.class);
        openOnClick(R.id.kikai_belt, KikaiBeltActivity.class);
        openOnClick(R.id.quiz_belt, QuizBeltActivity.class);
        openOnClick(R.id.shinobi_belt, ShinobiBeltActivity.class);
    }

    /**
     * The class parameter is final so that the anonymous listener can capture it for every later
     * tap.
     */
    private void openOnClick(int buttonId, final Class<?> beltActivity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, beltActivity));
            }
        });
    }
}
