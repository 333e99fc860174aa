/*
 * Stand-in for the emulator that plays a ROM, which is not rebuilt here: a plain screen that shows
 * the ROM file it was given (name and size read from disk) and the game type.
 */
package com.belberel.arcade.emulator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class EmulatorActivity extends Activity {

    public static final String EXTRA_ROM = "rom";
    public static final String EXTRA_GAME_TYPE = "game_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File rom = new File(getIntent().getStringExtra(EXTRA_ROM));
        TextView text = new TextView(this);
        text.setText(rom.getName() + " (" + rom.length() + " bytes)\n" + getIntent().getStringExtra(EXTRA_GAME_TYPE));
        setContentView(text);
    }
}
