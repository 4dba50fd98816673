/*
 * Plays short sound effects through one SoundPool. init creates the pool and loads seven clips on
 * a separate thread into the static sound ids. The volatile soundsLoaded flag, set after the last
 * load call, tells other threads that the ids are ready. Each playSound overload stays silent
 * until that flag is set, and also while sounds are disabled in the game settings.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.prideto.R;

public class AudioEngine {
    private SoundPool soundPool;
    private Context context;

    public volatile boolean soundsLoaded = false;

    public boolean isSoundOn() {
        GameEngine game = GameEngine.getInstance();
        return game.settings.enableSounds;
    }

    public static class SoundData {

    }

    /**
     * Ids assigned by the pool, zero until the loader thread stores them; these are the values to
     * pass to playSound.
     */
    public static int buttonSound;
    public static int boxHitSound;
    public static int gemGetSound;
    public static int nextLevel;
    public static int teleport;
    public static int spring;
    public static int jump;

    public static void load() {

    }

    public void init(Context context) {
        this.context = context;
        // At most five sounds play at once, on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // sounds load in the background; playback is skipped until done
        Thread t = new Thread() {
            public void run() {
                buttonSound = soundPool.load(context, R.raw.lightswitch1, 1);
                boxHitSound = soundPool.load(context, R.raw.metalbutton, 1);
                gemGetSound = soundPool.load(context, R.raw.coin4, 1);
                nextLevel = soundPool.load(context, R.raw.magicwand1, 1);
                jump = soundPool.load(context, R.raw.cartoon008, 1);
                spring = soundPool.load(context, R.raw.spring1, 1);
                teleport = soundPool.load(context, R.raw.teleport, 1);

                // Written last, so a thread that reads true through this volatile write also sees
                // all seven ids assigned above.
                soundsLoaded = true;
            }
        };

        t.start();

    }

    public SoundData getSoundData(String name) {
        return null;
    }

    public void playSound(int sound) {
        playSound(sound, 1);
    }

    public void playSound(int sound, float volume) {
        if (!soundsLoaded)
            return;

        if (!isSoundOn()) {
            return;
        }

        // Same volume on left and right, priority 1, no looping (0) and normal playback rate (1f).
        soundPool.play(sound, volume, volume, 1, 0, 1f);

    }

    public void playSound(int sound, float volume, float x, float y) {
        if (!soundsLoaded)
            return;

        if (!isSoundOn()) {
            return;
        }

        soundPool.play(sound, volume, volume, 1, 0, 1f);

    }

}
