/*
 * Full-screen GameCanvas, created once, that runs the game loop and routes input to a Game scene.
 * The constructor builds the scene, starts its sensors and draws one frame; run, on a separate
 * thread, measures the seconds since the last frame, updates the scene and draws, until running
 * turns false. hideNotify and showNotify pause the loop and reset its timer. setMidlet must be
 * called before openUrl or exit.
 */
package Prism.Core;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Game;

public final class PrismCanvas extends GameCanvas implements Runnable
{
    private static PrismCanvas instance = null;

    /**
     * Call to get instance
     * @return     The instance
     */
    public static PrismCanvas getInstance(){
        if(instance==null)
            instance = new PrismCanvas();
        return instance;
    }

    private PrismMidlet midlet;
    private Game oScene;
    public volatile boolean running = true;
    private volatile boolean bPaused = false;
    /**
     * Truncated to int; the subtraction in run still gives the right gap, because int wraparound
     * cancels out.
     */
    private int iPrevTime = (int)System.currentTimeMillis();

    private PrismCanvas()
    {
        // false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
        oScene = new Game();
        oScene.initSensors();
        renderFrame();
    }

    public final Game getScene()
    {
        return oScene;
    }

    public static PrismCanvas peekInstance()
    {
        return instance;
    }

    public final boolean openUrl(String url)
    {
        try
        {
            return midlet.platformRequest(url);
        }
        catch(Throwable t)
        {
            // Any failure is reported as true.
            return true;
        }
    }

    public final void setMidlet(PrismMidlet midlet)
    {
        this.midlet = midlet;
    }

    public final void exit()
    {
        // The loop ends once it next checks running.
        midlet.quit();
        running = false;
    }

    private void renderFrame()
    {
        Graphics oGraphics = getGraphics();
        oScene.paintScreen(oGraphics);
        flushGraphics();
    }

    public final synchronized void pointerPressed(int x, int y)
    {
        oScene.onPointerPressed(x, y);
    }

    public final synchronized void pointerReleased(int x, int y)
    {
        oScene.onPointerReleased(x, y);
    }

    public final void pointerDragged(int x, int y)
    {
        oScene.onPointerDragged(x, y);
    }

    /**
     * The keypad digits '1' to '9' tilt. Corner keys apply two tilts at once, and
     * any other key, including '5', does nothing.
     */
    protected final void keyPressed(int keyCode) {
        // Tilt indices: 0 goes with keys 7, 8, 9, 1 with 1, 2, 3, 2 with 1, 4, 7 and 3 with 3, 6,
        // 9; each key passes its own colour index from 0 to 7.
        switch (keyCode) {
        case KEY_NUM3:
          this.oScene.tiltBall(1);
          this.oScene.tiltBall(3);
          this.oScene.setTiltColor(2);
          break;
        case KEY_NUM2:
          this.oScene.tiltBall(1);
          this.oScene.setTiltColor(0);
          break;
        case KEY_NUM1:
          this.oScene.tiltBall(1);
          this.oScene.tiltBall(2);
          this.oScene.setTiltColor(1);
          break;
        case KEY_NUM6:
          this.oScene.tiltBall(3);
          this.oScene.setTiltColor(7);
          break;
        case KEY_NUM4:
          this.oScene.tiltBall(2);
          this.oScene.setTiltColor(6);
          break;
        case KEY_NUM9:
          this.oScene.tiltBall(0);
          this.oScene.tiltBall(3);
          this.oScene.setTiltColor(5);
          break;
        case KEY_NUM8:
          this.oScene.tiltBall(0);
          this.oScene.setTiltColor(3);
          break;
        case KEY_NUM7:
          this.oScene.tiltBall(0);
          this.oScene.tiltBall(2);
          this.oScene.setTiltColor(4);
        }
    }

    protected final void keyReleased(int keyCode)
    {
        // Each key releases exactly the tilt indices that keyPressed applied for it.
        switch (keyCode) {
        case KEY_NUM3:
          this.oScene.releaseTilt(1);
          this.oScene.releaseTilt(3);
          break;
        case KEY_NUM2:
          this.oScene.releaseTilt(1);
          break;
        case KEY_NUM1:
          this.oScene.releaseTilt(1);
          this.oScene.releaseTilt(2);
          break;
        case KEY_NUM6:
          this.oScene.releaseTilt(3);
          break;
        case KEY_NUM4:
          this.oScene.releaseTilt(2);
          break;
        case KEY_NUM9:
          this.oScene.releaseTilt(0);
          this.oScene.releaseTilt(3);
          break;
        case KEY_NUM8:
          this.oScene.releaseTilt(0);
          break;
        case KEY_NUM7:
          this.oScene.releaseTilt(0);
          this.oScene.releaseTilt(2);
        }
    }

    public final void hideNotify()
    {
      bPaused = true;
      if (oScene != null)
          oScene.onVisibilityChanged(0);
    }

    public final void showNotify()
    {
      // Resetting the timer keeps the paused time out of the first dt after resuming.
      iPrevTime = (int)System.currentTimeMillis();
      bPaused = false;
      if (oScene != null)
          oScene.onVisibilityChanged(1);
    }

    public final void run()
    {
      while (running)
      {
          if (!bPaused)
          {
              // Light 0 is set to level 100 on each frame.
              DeviceControl.setLights(0, 100);
              int i = (int)System.currentTimeMillis();
              // A gap of 16 ms gives dt = 0.016 seconds.
              float dt = (i - iPrevTime) / 1000.0F;
              oScene.updateFrame(dt);
              iPrevTime = i;

              renderFrame();
              try {
                  // A short sleep after each frame gives other threads time to run.
                  Thread.sleep(5);
              }catch(Exception e){}
          }
      }
    }

}
