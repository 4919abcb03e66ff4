import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AppletViewer.java : stand-in for the browser's applet host. Usage:
 * AppletViewer folder name=value ... (the folder is code base and document base, the rest PARAMs)
 *
 */
public class AppletViewer implements AppletStub, AppletContext
{
	private URL base;					// code base and document base
	private Map<String, String> params = new HashMap<String, String>();

	///////////////////////////////////////////////////////////////////////
	// REQ: base folder, then PARAMs as name=value
	// EFF: start the applet
	///////////////////////////////////////////////////////////////////////
	public static void main(String[] args) throws MalformedURLException
	{
		start(args);
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: base folder, then PARAMs as name=value
	// EFF: show the applet in a window that ends the program when closed,
	//	init and start it; return it
	///////////////////////////////////////////////////////////////////////
	public static Applet start(String[] args) throws MalformedURLException
	{
		AppletViewer viewer = new AppletViewer();
		viewer.base = new File(args[0]).toURI().toURL();
		for (int i = 1 ; i < args.length ; i++)
		{
			int eq = args[i].indexOf('=');
			viewer.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}

		Applet applet = new AudioPresentation();
		applet.setStub(viewer);
		applet.setPreferredSize(new Dimension(127, 34));
		Frame frame = new Frame("AudioPresentation");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{ System.exit(0); }
		});
		frame.pack();
		frame.setVisible(true);
		applet.init();
		applet.start();
		return applet;
	}

	public boolean isActive()
	{ return true; }

	public URL getDocumentBase()
	{ return base; }

	public URL getCodeBase()
	{ return base; }

	public String getParameter(String name)
	{ return params.get(name); }

	public AppletContext getAppletContext()
	{ return this; }

	public Image getImage(URL url)
	{ return Toolkit.getDefaultToolkit().getImage(url); }

	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
