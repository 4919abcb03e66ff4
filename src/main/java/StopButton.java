import java.awt.Graphics;
import java.awt.Image;

/**
 * StopButton.java : the stop button.
 *
 */
public class StopButton extends AudioButton
{
	private Image stop;			// face when up
	private Image stopPressed;		// face when held

	///////////////////////////////////////////////////////////////////////
	// REQ: the applet
	// MOD: faces
	// EFF: load the faces
	///////////////////////////////////////////////////////////////////////
	public StopButton(AudioPresentation appinst)
	{
		super(appinst);
		stop = loadImage(appinst, "stop.gif");
		stopPressed = loadImage(appinst, "stop_down.gif");
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: graphics context to paint on
	// EFF: draw the face for the pressed state
	///////////////////////////////////////////////////////////////////////
	public void paint(Graphics g)
	{
		g.drawImage(getPressedState() == PRESSED ? stopPressed : stop, 0, 0, this);
	}
}
