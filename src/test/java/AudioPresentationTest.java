/*
 * Starts the applet as AppletViewer does, on the "web" folder with PARAMs, then drives it as a
 * user would. The stub JSObject prints each script the applet runs on the page to standard output,
 * so the tests capture that stream and read it as the page's record. Clicks are sent on the event
 * thread, and the tests poll for the scripts, the time label, the play button's state and any
 * dialog, each within a time limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AudioPresentationTest.java : the applet's jobs, started as AppletViewer starts it.
 *
 */
public class AudioPresentationTest
{
	/**
	 * Kept so close() can give back the real output after each test redirects it.
	 */
	private static final PrintStream STDOUT = System.out;
	private ByteArrayOutputStream page = new ByteArrayOutputStream();	// scripts the page runs
	private AudioPresentation applet;
	private PlayButton play;
	private StopButton stop;
	private Label time;

	@Before
	public void capturePage()
	{
		// With autoflush on, each println reaches the buffer at once, so polling from this thread
		// sees it without delay.
		System.setOut(new PrintStream(page, true));
	}

	@After
	public void close()
	{
		// Stops the applet's player and disposes every window, dialogs and the viewer frame
		// included, so nothing carries into the next test.
		if (applet != null)
			applet.stopPlayer();
		for (Window w : Window.getWindows())
			w.dispose();
		System.setOut(STDOUT);
	}

	private void startTalk() throws Exception
	{
		applet = (AudioPresentation) AppletViewer.start(new String[] { "web", "audioSource=talk.ogg",
			"times=0,2000,4000", "subTimes=0,1000,2000,3000" });
		// The casts expect the applet to add play, stop and the label in that order; any other
		// order fails here with a ClassCastException.
		play = (PlayButton) applet.getComponent(0);
		stop = (StopButton) applet.getComponent(1);
		time = (Label) applet.getComponent(2);
	}

	private static void mouse(Component c, int id) throws Exception
	{
		// invokeAndWait returns only after the event is handled, so a check on the next line sees
		// its effect.
		EventQueue.invokeAndWait(() ->
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false)));
	}

	private static void click(Component c) throws Exception
	{
		mouse(c, MouseEvent.MOUSE_PRESSED);
		mouse(c, MouseEvent.MOUSE_RELEASED);
		mouse(c, MouseEvent.MOUSE_CLICKED);
	}

	private static void waitFor(String what, long millis, BooleanSupplier done) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		// Polls every 20 ms; with 10000 ms that is about 500 checks before the assertion fails.
		while (!done.getAsBoolean())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	// runs action, which must show a dialog; returns its text and closes it
	private static String dialogText(Callable<?> action) throws Exception
	{
		// The action runs on its own thread, so a call that blocks while its dialog is open does
		// not hold up the search.
		Thread t = new Thread(() ->
		{
			try
			{ action.call(); }
			catch (Exception e)
			{ throw new RuntimeException(e); }
		});
		t.start();
		JDialog[] found = new JDialog[1];
		waitFor("a dialog", 10000, () ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		// The pane is kept, so its message can still be read after the dialog is disposed.
		JOptionPane pane = (JOptionPane) found[0].getContentPane().getComponent(0);
		found[0].dispose();
		// The timeout keeps a stuck action from hanging the test.
		t.join(10000);
		return pane.getMessage().toString();
	}

	// the colour of the face c paints
	private static int face(Component c)
	{
		BufferedImage img = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		// Only the centre pixel is compared, so two faces count as different only if they differ
		// there.
		return img.getRGB(15, 15);
	}

	private String page()
	{
		// Drops the carriage returns println may write, so the expected text can use \n alone.
		return page.toString().replace("\r", "");
	}

	@Test
	public void startShowsControlsAndNoDialog() throws Exception
	{
		startTalk();
		assertTrue(play.isShowing() && stop.isShowing());
		assertTrue(play.getState());
		assertEquals("--:--", time.getText());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
	}

	@Test
	public void badAudioOrTimesShowInitialisationError() throws Exception
	{
		String missing = dialogText(() -> AppletViewer.start(new String[] { "web", "audioSource=none.ogg" }));
		// The dialog text is the title, a blank line, then the exception.
		assertTrue(missing, missing.startsWith("Initialisation Error.\n\njava.io.FileNotFoundException"));

		String notAudio = dialogText(() -> AppletViewer.start(new String[] { "web", "audioSource=play.gif" }));
		assertTrue(notAudio, notAudio.contains("UnsupportedAudioFileException"));

		String badTimes = dialogText(() -> AppletViewer.start(new String[] { "web", "audioSource=talk.ogg", "times=0, 3000" }));
		assertTrue(badTimes, badTimes.startsWith("Initialisation Error.\n\njava.lang.NumberFormatException"));

		// "x58 one" fills 62 characters and adding " two" would make 66, so the test expects the
		// line to break before "two".
		String x58 = new String(new char[58]).replace('\0', 'x');
		startTalk();
		String wrapped = dialogText(() ->
		{
			applet.showError(new Exception(), x58 + " one two");
			return null;
		});
		assertTrue(wrapped, wrapped.startsWith(x58 + " one\ntwo\n\n"));
	}

	@Test
	public void buttonsShowPressedFaceWhileHeldAndActOnClick() throws Exception
	{
		startTalk();
		int playUp = face(play);
		mouse(play, MouseEvent.MOUSE_PRESSED);
		assertNotEquals(playUp, face(play));
		mouse(play, MouseEvent.MOUSE_RELEASED);
		assertEquals(playUp, face(play));
		assertTrue(play.getState());
		mouse(play, MouseEvent.MOUSE_CLICKED);
		assertFalse(play.getState());
		assertNotEquals(playUp, face(play));

		int stopUp = face(stop);
		mouse(stop, MouseEvent.MOUSE_PRESSED);
		assertNotEquals(stopUp, face(stop));
		mouse(stop, MouseEvent.MOUSE_RELEASED);
		mouse(stop, MouseEvent.MOUSE_CLICKED);
		assertTrue(play.getState());
		assertEquals(playUp, face(play));
	}

	@Test
	public void playTellsThePageEachSlideAndSection() throws Exception
	{
		startTalk();
		click(play);
		waitFor("slide 2, section 4", 10000, () -> page().contains("setPosition(2, 4);"));
		assertEquals("setPosition(1, 1);\nsetPosition(1, 2);\nsetPosition(2, 2);\n"
			+ "setPosition(2, 3);\nsetPosition(2, 4);\n", page());
		// Section 4 starts at 3000 ms, so the label reads 0:03, or 0:04 if it moved on before this
		// read.
		assertTrue(time.getText(), time.getText().matches("0:0[34]"));
	}

	@Test
	public void pauseHoldsTheTimeAndPlayGoesOnFromThere() throws Exception
	{
		startTalk();
		click(play);
		click(play);
		Thread.sleep(500);
		// While paused before any sound comes out, the position is still negative, so the label
		// shows Buffering.
		assertEquals("Buffering", time.getText());
		click(play);
		waitFor("0:01", 10000, () -> time.getText().equals("0:01"));
		click(play);
		Thread.sleep(1500);
		assertEquals("0:01", time.getText());
		click(play);
		waitFor("0:02", 3000, () ->
		{
			// After resuming, the time goes on from 0:01 and never falls back to 0:00.
			assertNotEquals("0:00", time.getText());
			return time.getText().equals("0:02");
		});
	}

	@Test
	public void stopResetsTheControlsAndPlayStartsAgain() throws Exception
	{
		startTalk();
		click(play);
		waitFor("section 3", 10000, () -> page().contains("setPosition(2, 3);"));
		click(stop);
		Thread.sleep(300);
		assertEquals("--:--", time.getText());
		assertTrue(play.getState());
		// Clears the record, so only the second run's scripts are checked.
		page.reset();
		click(play);
		waitFor("0:00", 3000, () -> time.getText().equals("0:00"));
		assertTrue(page(), page().startsWith("setPosition(1, 1);\n"));
	}

	@Test
	public void endOfAudioReturnsTheControls() throws Exception
	{
		startTalk();
		click(play);
		// Allows 15 s for the whole talk to play to its end.
		waitFor("the end", 15000, () -> play.getState() && time.getText().equals("--:--"));
		assertTrue(page(), page().endsWith("setPosition(3, 4);\n"));
	}
}
