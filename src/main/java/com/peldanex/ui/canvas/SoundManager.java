/*
 * Keeps every sound player it makes and restarts a sound by id, reusing the first player that was
 * made for that id.
 */
package com.peldanex.ui.canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's sound players, reached through FrameClock.getSoundManager().
 */
public class SoundManager {
    /**
     * Folder of the sound clips; SoundPlayer appends the id and the file ending.
     */
    static final String DIR = "data/snd/";
    private final List<SoundPlayer> players = new ArrayList<SoundPlayer>();

    /**
     * A new player of the sound id; channel 0 is the effect channel, the only one the game uses.
     */
    public SoundPlayer createPlayer(short soundId, int channel) {
        SoundPlayer player = new SoundPlayer(soundId);
        // Every call adds a new player, so two calls for one id keep two players, but play only
        // ever reuses the first.
        players.add(player);
        return player;
    }

    /** Plays the id, restarting the first player of it (a new one when there is none). */
    public void play(int soundId) {
        SoundPlayer player = null;
        for (SoundPlayer p : players) {
            if (p.getSoundId() == soundId) {
                player = p;
                break;
            }
        }
        if (player == null) {
            player = createPlayer((short) soundId, 0);
        }
        // Stopping first makes start play from the beginning, even while the sound is already
        // playing.
        player.stop();
        player.start();
    }
}
