import java.applet.Applet;
import java.awt.Color;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * AudioPresentation.java : the Applet app.
 *
 */
public class AudioPresentation extends Applet implements 	ActionListener, 
								OggVorbisPlayerListener 
{
	private OggVorbisPlayer player;		// audio player - plays sources on demand
	private StopButton stop;		// stop button
	private PlayButton play;		// play/pause button
	private Label elapsedTime;		// ticking time display

	/**
	 * These are start offsets in milliseconds: times[n] is when slide n begins. updateTime
	 * compares them with the elapsed milliseconds.
	 */
	private int[] times;			// time to advance a slide
	private int[] subTimes;			// time to advance text highlight
	private int currentSlide;		// current slide number
	private int currentSubtitle;		// current highlighted slide text section
	private JSObject scrController;		// browser window for slide synchronisation

	///////////////////////////////////////////////////////////////////////
	// MOD: null
	// EFF: initialise Applet
	///////////////////////////////////////////////////////////////////////
	public void init()
	{
		// construct user interface and support objects
		setup();
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: null
	// MOD: player, *, Buttons, elapsedTime
	// EFF: construct layout
	///////////////////////////////////////////////////////////////////////
	private void setup()
	{
		// Any exception caught below skips the rest of this block, so the buttons and time label
		// are never added.
		try
		{
			// construct OggVorbisPlayer object for the audio source
			player = new OggVorbisPlayer(getParameter("audioSource"), 
					getCodeBase(), this);

			// read in slide and text times from embed tag
			times = readTimes("times");
			// readTimes never returns null. A missing PARAM gives an empty array, which updateTime
			// treats as having nothing to advance.
			subTimes = readTimes("subTimes");

			// set initial slide and subslide values
			currentSlide = 0;
			currentSubtitle = 0;

			// get JavaScript browser window
			try
			{ scrController = JSObject.getWindow(this); }
			catch (JSException jse)
			{
				// scrController stays null here, and syncSlide then does nothing.
				showMessage("Problem connecting to browser, slide "
						+ "synchronisation may fail.");
			}

			// set up Applet layout
			setLayout(null);
			setBackground(Color.black);

			// add PlayButton
			play = new PlayButton(this);
			play.setActionListener(this);
			add(play);
			// The bounds are absolute because the layout is null: play at x 2-32, stop at x 34-64,
			// and the label at x 68-125.
			play.setBounds(2, 2, 30, 30);

			// add StopButton
			stop = new StopButton(this);
			stop.setActionListener(this);
			add(stop);
			stop.setBounds(34, 2, 30, 30);

			// add elapsed time display
			elapsedTime = new Label("--:--");
			add(elapsedTime);
			elapsedTime.setBounds(68, 2, 57, 30);
			elapsedTime.setForeground(Color.white);
		}
		catch (MalformedURLException murle)
		{ showError(murle, "Initialisation Error."); }
		catch (UnsupportedAudioFileException usafe)
		{ showError(usafe, "Initialisation Error."); }
		catch (IOException ioe)
		{ showError(ioe, "Initialisation Error."); }
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: name of a PARAM holding comma separated times
	// EFF: read in PARAM values and store in array
	///////////////////////////////////////////////////////////////////////
	private int[] readTimes(String pName)
	{
		String t = getParameter(pName);

		if (null != t)
		{
			// Empty fields are skipped, so "0,,5000" gives two values. Spaces are not trimmed, so
			// "0, 5000" fails on " 5000".
			StringTokenizer st = new StringTokenizer(t, ",");

			int[] out = new int[st.countTokens()];

			for (int i = 0 ; i < out.length ; i++)
			{
				// A bad token shows an error and leaves 0 in that slot, so the array keeps its
				// full length.
				try
				{ out[i] = Integer.parseInt(st.nextToken()); }
				catch (NumberFormatException nfe)
				{ showError(nfe, "Initialisation Error."); }
			}

			return out;
		}
		else
			return new int[0];
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: player, play, stop
	// EFF: controls playback by receiving button actions
	///////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
	{
		// on start/pause button press - play, pause, unpause
		if (e.getSource() == play)
		{
			// A true state means the button currently offers start. Each branch flips the state
			// after acting.
			if (play.getState())
			{
				if (null != times)
				{
					// restart slide sequence when stopped (status 2)
					if (player.getStatus() == 2)
					{
						// reset slide and text highlight
						currentSlide = 0;
						currentSubtitle = 0;
						// The slide is synced before playback starts, so the browser shows slide 1
						// from the beginning.
						syncSlide();
					}
				}

				// resume when paused (status 0), otherwise start
				if (player.getStatus() == 0)
					player.resumePlayback();
				else
					player.startPlayback();

				// button now changes to pause
				play.setState(false);
			}
			else if (!play.getState())
			{
				// pause playback
				player.pausePlayback();

				// button now changes to start
				play.setState(true);
			}
		}

		// on stop button press - stop
		if (e.getSource() == stop)
		{
			// stop playback entirely
			stopPlayer();
		}
	}

	///////////////////////////////////////////////////////////////////////
	// MOD: player, play, elapsedTime
	// EFF: stop playback
	///////////////////////////////////////////////////////////////////////
	public void stopPlayer()
	{
		// stop the player
		player.stopPlayback();

		// return the pause button to play
		play.setState(true);

		// reset time display
		elapsedTime.setText("--:--");
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: current player time (in seconds)
	// MOD: elapsedTime
	// EFF: update the text with the current elapsed time
	///////////////////////////////////////////////////////////////////////
	public void updateTime(double seconds)
	{
		// if still buffering no time to display
		if (seconds < 0)
		{
			elapsedTime.setText("Buffering");

			// Returning here skips slide and subtitle advancing while the player is buffering.
			return;
		}

		// otherwise display and update time
		int min = (int) (seconds / 60);
		// For example, 125.7 seconds gives min 2 and sec 5, shown as "2:05" after zero-padding.
		int sec = (int) (seconds - min * 60);

		String time = min + ":";
		if (sec < 10)
			time += "0";

		time += sec;

		// show the time unless the player is stopped (status 2)
		if (player.getStatus() == 2)
			elapsedTime.setText("--:--");
		else
			elapsedTime.setText(time);

		// invalid slide data
		if (null == times) 
			return;

		// convert to milliseconds
		int msec = (int) (seconds * 1000);

		// if the time is past the start of the next slide
		if (	times.length > 0
		&&	currentSlide + 1 < times.length
		&&	msec > times[currentSlide + 1]
		)
		{
                        // move on to next slide
			currentSlide++;
			// At most one slide advances per call. A jump across several boundaries catches up
			// over the following updates.
			syncSlide();
		}

		// if the time is past the start of the next subtitle
		if (	subTimes.length > 0
		&&	currentSubtitle + 1 < subTimes.length
		&&	msec > subTimes[currentSubtitle + 1]
		)
		{
                        // move on to next subtitle
			currentSubtitle++;
			// syncSlide always sends both indices, so a subtitle step also resends the current
			// slide.
			syncSlide();
		}
	}

	///////////////////////////////////////////////////////////////////////
	// EFF: send slide and subtitle numbers to slide show controller
	///////////////////////////////////////////////////////////////////////
	public void syncSlide()
	{
		// if connection has been made
                // with javascript
		if (scrController != null)

			// call javascript function to update
                        // slide
			scrController.eval("setPosition("
					+ (currentSlide + 1) 
					+ ", "
					+ (currentSubtitle + 1) 
					+ ");"
				);
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: an exception to print to screen, and a message to say what
	// 	it is
	// EFF: display an error dialog box
	///////////////////////////////////////////////////////////////////////
	public void showError(Exception e, String msg)
	{
		// wrap long messages by breaking at a space after every 60 characters
		for (int i = 60 ; i < msg.length() ; i += 60)
			for (int j = i ; j < msg.length() ; j++)
				if (msg.charAt(j) == ' ')
				{
					// Replacing the space with a newline keeps the length the same, so later
					// indices stay valid. Only the first space at or after each 60-character mark
					// is broken.
					msg = msg.substring(0, j)
					   + "\n"
					   + msg.substring(j+1);
					break;
				}
			
		// convert exception's stacktrace to string
		StringWriter buffer = new StringWriter();
		PrintWriter out = new PrintWriter(buffer);
		e.printStackTrace(out);
		// Closing flushes the trace into the buffer before toString reads it.
		out.close();

		// show error message box
		JOptionPane.showMessageDialog(this, 
			msg + "\n\n" + buffer.toString()
		);
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: a message to display
	// EFF: display a message dialog box
	///////////////////////////////////////////////////////////////////////
	public void showMessage(String msg)
	{
		// wrap long messages by breaking at a space after every 60 characters
		for (int i = 60 ; i < msg.length() ; i += 60)
			for (int j = i ; j < msg.length() ; j++)
				if (msg.charAt(j) == ' ')
				{
					// This uses the same wrapping as showError, with one break at the first space
					// at or after each 60-character mark.
					msg = msg.substring(0, j)
					   + "\n"
					   + msg.substring(j+1);
					break;
				}
			
		// show message box
		JOptionPane.showMessageDialog(this, 
			msg
		);
	}

}
