/*
 * Plays one clip a set number of times through libGDX Music. The completion callback counts plays
 * down and replays the clip until the count is used up. The playing flag tracks the state whether
 * or not a clip exists.
 */
package com.peldanex.ui.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

/**
 * Plays one sound id a number of times. The clip "data/snd/&lt;id&gt;.ogg" is played through libGDX
 * audio when it is shipped; without a clip the player keeps only its state.
 */
public class SoundPlayer {
    private final short soundId;
    /**
     * Number of plays for each start; the default is one play.
     */
    private byte loopCount = 1;
    /** Plays left in the current start; loopCount 0 or less repeats until stop. */
    private int playsLeft;
    private boolean playing;
    private Music music;

    public SoundPlayer(short soundId) {
        this.soundId = soundId;
    }

    public short getSoundId() {
        return soundId;
    }

    public void setLoopCount(byte loopCount) {
        this.loopCount = loopCount;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        // Example: loopCount 3 gives playsLeft 3. The callback counts it down to 2 and then 1,
        // replaying each time, and at 0 sets playing to false after the third play. With loopCount
        // 0 the first count gives -1, not 0, so the clip keeps replaying.
        playsLeft = loopCount;
        playing = true;
        // The clip is looked up on every start until it is found; once loaded, the Music is kept
        // and reused.
        if (music == null) {
            // The short id is written in decimal, so a negative id gives a file name with a minus
            // sign.
            FileHandle clip = Gdx.files.classpath(SoundManager.DIR + soundId + ".ogg");
            if (clip.exists()) {
                music = Gdx.audio.newMusic(clip);
                music.setOnCompletionListener(new Music.OnCompletionListener() {
                    @Override
                    public void onCompletion(Music m) {
                        if (--playsLeft != 0) {
                            m.play();
                        } else {
                            playing = false;
                        }
                    }
                });
            }
        }
        if (music != null) {
            music.play();
        }
    }

    public void stop() {
        // Without a clip, playing stays true from start until stop.
        playing = false;
        if (music != null) {
            music.stop();
        }
    }
}
