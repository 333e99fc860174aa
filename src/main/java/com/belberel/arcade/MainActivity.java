/*
 * Shows the ROM list fragment and a bottom RadioGroup of tabs. Choosing either of the other tabs
 * starts its activity and then checks the ROM tab again, so the ROM tab always looks selected when
 * the user comes back.
 */
package com.belberel.arcade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: the ROM list above a bottom row of buttons, one per screen. The two More Games buttons
 * open their screens, and the ROM list's button stays checked.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Added only on the first creation; after a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, WikiFragment.newInstance())
                    .commit();
        }
        RadioGroup tabs = findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tab_roms) {
                    return;
                }
                // Any tab other than tab_more_games, including new ones, opens MoreGames2Activity.
                Class<?> screen = checkedId == R.id.tab_more_games ? MoreGamesActivity.class : MoreGames2Activity.class;
                startActivity(new Intent(MainActivity.this, screen));
                group.check(R.id.tab_roms);
            }
        });
    }
}
