/*
 * Keeps one MIDP Player for background music in a single shared instance. load closes any earlier
 * player, builds a new one from a resource stream and prepares it; playMusic, stopMusic and
 * loopForever act only when a player exists. playerUpdate rewinds and restarts a player that
 * reaches end of media, but only for players it is registered on, and load does not register it.
 */
package Prism.Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener {

    private Player m_player = null;
    
    private static MusicPlayer instance = new MusicPlayer();
    
    public static MusicPlayer getInstance(){
        return instance;
    }
    
     public final void stopMusic() throws MediaException {
        if(m_player != null)m_player.stop();
    }
    public final void playMusic() throws MediaException {
       if(m_player != null)m_player.start();
    }
    public final void loopForever(int loops){
       // The loops argument is ignored; -1 repeats without end.
       if(m_player != null)m_player.setLoopCount(-1);
    }
    public final void load(String path,String format) throws IOException, MediaException {
      InputStream _stream = null;
      try {
            // The player of an earlier load is closed first, so if creation throws, none is left.
            if(m_player != null)m_player.close();
            m_player = null;
            _stream = getClass().getResourceAsStream(path);

            m_player = Manager.createPlayer(_stream, format);
            if (m_player == null) {
                return;
            }
            // prefetch realizes an unrealized player itself, so the realize that follows has
            // nothing left to do.
            m_player.prefetch();
            m_player.realize();
        } catch (IOException e) {

            // Load errors are printed, not thrown, which can leave m_player null.
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; an IOException from close leaves load as a
            // thrown exception.
            if(_stream != null)_stream.close();
        }
    
    }

    public final void playerUpdate(Player player, String eventType,
                                     Object eventData) {
        // The event is matched by reference to the END_OF_MEDIA constant, not by equals.
        if (player != null && eventType == PlayerListener.END_OF_MEDIA) {

            try {
                player.setMediaTime(0);
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
		
        }
    }
}
