/*
 * Plays short sound effects through three Player slots used in turn, so a new sound replaces the
 * oldest one. Each playSound call steps to the next slot, stops and frees the player there, then
 * builds a new one from the resource for the given id, with a MIME type chosen from the file
 * extension, and starts it.
 */
package Prism.Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.GameSettings;

public final class SfxPlayer implements PlayerListener {
	private static final SfxPlayer instance = new SfxPlayer();

	private Player[] players = null;
	/**
	 * Starting at -1 makes the first sound use slot 0.
	 */
	private int count = -1;

    private SfxPlayer(){
        players = new Player[3];
    }
    public final void playerUpdate(Player player, String eventType, Object eventData) {}
	public static SfxPlayer getInstance() {
		return instance;
	}

	public final void playSound(int id) {
            // The sfx setting gates sound effects, so no effect plays while it is off.
            if (GameSettings.sfx) {
                
                // The slot cycles 0, 1, 2, 0: with count at 2 it wraps to 0.
                if (count < 2) {
                    count++;
                } else {
                    count = 0;
                }
                if (players[count] != null) {
                    if (players[count].getState() == Player.STARTED) {
                        try {
                            players[count].stop();
                        } catch (MediaException e) {

                            e.printStackTrace();
                        }
                    }
                    // Freed and closed before the slot is reused, so at most three players are
                    // held.
                    players[count].deallocate();
                    if (players[count].getState() != Player.CLOSED) {
                        players[count].close();
                    }
                    players[count] = null;
                }
                InputStream _stream = null;
                try {
                    // id must be a valid index into SoundPaths.paths.
                    _stream = getClass().getResourceAsStream(SoundPaths.paths[id]);
                    String s = SoundPaths.paths[id];
                    // "/click.aac" gives "audio/aac"; "/main_music.mid" matches none of the listed
                    // extensions and gets "audio/midi".
                    String format = s.endsWith(".aac") ? "audio/aac" : s.endsWith(".mp3") ? "audio/mpeg" : s.endsWith(".wav") ? "audio/wav" : s.endsWith(".mp4") ? "audio/m4a" : "audio/midi";
                    
                    players[count] = Manager.createPlayer(_stream, format);
                    
                    players[count].start();
                } catch (IOException e) {

                    // On failure the slot stays null and is skipped when next reused.
                    e.printStackTrace();
                } catch (MediaException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (_stream != null) _stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
	}
}
