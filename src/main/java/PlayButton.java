import java.awt.Graphics;
import java.awt.Image;

/**
 * PlayButton.java : the play/pause button.
 *
 */
public class PlayButton extends AudioButton
{
	private Image play;			// faces offering start
	private Image playPressed;
	private Image pause;			// faces offering pause
	private Image pausePressed;
	private boolean state;			// true while the button offers start

	///////////////////////////////////////////////////////////////////////
	// REQ: the applet
	// MOD: faces, state
	// EFF: load the faces; the button offers start
	///////////////////////////////////////////////////////////////////////
	public PlayButton(AudioPresentation appinst)
	{
		super(appinst);
		play = loadImage(appinst, "play.gif");
		playPressed = loadImage(appinst, "play_down.gif");
		pause = loadImage(appinst, "pause.gif");
		pausePressed = loadImage(appinst, "pause_down.gif");
		state = true;
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: return true while the button offers start, false for pause
	///////////////////////////////////////////////////////////////////////
	public boolean getState()
	{
		return state;
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: true to offer start, false to offer pause
	// MOD: state
	// EFF: set the state and show its face
	///////////////////////////////////////////////////////////////////////
	public void setState(boolean state)
	{
		this.state = state;
		repaint();
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: graphics context to paint on
	// EFF: draw the face for state and pressed state
	///////////////////////////////////////////////////////////////////////
	public void paint(Graphics g)
	{
		if (state)
			g.drawImage(getPressedState() == PRESSED ? playPressed : play, 0, 0, this);
		else
			g.drawImage(getPressedState() == PRESSED ? pausePressed : pause, 0, 0, this);
	}
}
