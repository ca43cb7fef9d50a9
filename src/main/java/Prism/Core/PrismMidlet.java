/*
 * Entry point. On its first call, startApp builds the canvas, links it back, adds an exit command
 * handled by the scene, shows the canvas and starts the loop thread; later calls do nothing.
 * destroyApp releases the accelerometer and stops the loop, and quit tells the platform the MIDlet
 * has ended.
 */
package Prism.Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PrismMidlet extends MIDlet
{
    private Thread tEngine = null;
    private PrismCanvas oCanvas = null;
    private Display dDisplay = null;
    
    public void startApp()
    {
        if(oCanvas == null)
        {
            oCanvas = PrismCanvas.getInstance();
            oCanvas.setMidlet(this);
            tEngine = new Thread(oCanvas);
            dDisplay = Display.getDisplay(this);
            // The exit command has an empty label.
            oCanvas.addCommand(new Command("", Command.EXIT, 0));
            oCanvas.setCommandListener(oCanvas.getScene());
            dDisplay.setCurrent(oCanvas);
            tEngine.start();
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        if(oCanvas != null)
        {
            if(PrismCanvas.peekInstance().getScene()!= null)
                PrismCanvas.peekInstance().getScene().releaseAccelerometer();
            oCanvas.running = false;
        }
    }

    public final void quit()
    {
        tEngine = null;
        notifyDestroyed();
    }
}
