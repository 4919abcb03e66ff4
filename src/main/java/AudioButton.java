import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * AudioButton.java : base class for the applet's control buttons.
 *
 */
public class AudioButton extends Canvas implements MouseListener
{
	/**
	 * Subclasses compare getPressedState() against these two constants to pick which face to draw.
	 */
	public static final boolean PRESSED = true;
	public static final boolean UNPRESSED = false;

	private boolean pressedState;		// current state of the button (either up or down)
	private ActionListener al;		// action listener for the model object
	private AudioPresentation viewer;	// Player app instance, used for error dialogs

	///////////////////////////////////////////////////////////////////////
	// REQ: null
	// MOD: pressedState, viewer
	// EFF: complete construction of this button
	///////////////////////////////////////////////////////////////////////
	public AudioButton(AudioPresentation appinst)
	{
		viewer = appinst;
		pressedState = AudioButton.UNPRESSED;

		// The button handles its own mouse events, so pressedState changes without any outside
		// wiring.
		addMouseListener(this);
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: input action listener object
	// EFF: set the action listener for this button
	///////////////////////////////////////////////////////////////////////
	public void setActionListener(ActionListener al)
	{
		// mouseClicked calls this listener without a null check, so it must be set before the
		// button can be clicked.
		this.al = al;
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: graphics context to paint on
	// EFF: simply invoke the paint() routine
	///////////////////////////////////////////////////////////////////////
	public void update(Graphics g)
	{
		// Skipping the default background clear and drawing straight over the old contents avoids
		// a flash on each repaint.
		paint(g);
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: applet, image name relative to the document base
	// EFF: return loaded image
	///////////////////////////////////////////////////////////////////////
	protected Image loadImage(Applet applet, String name)
	{
		// getImage returns at once and loads in the background. The tracker below blocks until
		// loading ends, so the caller gets a ready image.
		Image img = applet.getImage(applet.getDocumentBase(), name);

		MediaTracker tracker = new MediaTracker(applet);
		tracker.addImage(img, 0);
		// If the wait is interrupted, the error is shown and the image is still returned, possibly
		// only partly loaded.
		try
			{ tracker.waitForAll(); }
		catch (InterruptedException e)
			{ viewer.showError(e, "Error Loading Image"); }

		return img;
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: return current pressed state for button
	///////////////////////////////////////////////////////////////////////
	public boolean getPressedState()
	{
		return pressedState;
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: simply inform listener that a button has been pressed
	///////////////////////////////////////////////////////////////////////
	public void mouseClicked(MouseEvent me)
	{
		// tell whoever's listening
		al.actionPerformed(new ActionEvent(this, 0, ""));
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: do nothing
	///////////////////////////////////////////////////////////////////////
	public void mouseEntered(MouseEvent me)
	{
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: do nothing
	///////////////////////////////////////////////////////////////////////
	public void mouseExited(MouseEvent me)
	{
	}

	///////////////////////////////////////////////////////////////////////
        // MOD: pressedState
	// EFF: simply change the button state
	///////////////////////////////////////////////////////////////////////
	public void mousePressed(MouseEvent me)
	{
		pressedState = AudioButton.PRESSED;
		// A repaint is needed so the pressed face appears while the mouse is held down. The action
		// itself fires only in mouseClicked, after release.
		repaint();
	}

	///////////////////////////////////////////////////////////////////////
        // MOD: pressedState
	// EFF: simply change the button state 
	///////////////////////////////////////////////////////////////////////
	public void mouseReleased(MouseEvent me)
	{
		pressedState = AudioButton.UNPRESSED;
		repaint();
	}
}
