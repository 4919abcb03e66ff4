package netscape.javascript;

import java.applet.Applet;

/**
 * JSObject.java : stand-in for the browser plug-in's JavaScript bridge. The page's window
 * echoes each script it is asked to run on standard output.
 *
 */
public class JSObject
{
	///////////////////////////////////////////////////////////////////////
	// REQ: the applet on the page
	// EFF: return the page's window
	///////////////////////////////////////////////////////////////////////
	public static JSObject getWindow(Applet applet) throws JSException
	{
		return new JSObject();
	}

	///////////////////////////////////////////////////////////////////////
	// REQ: a script to run
	// EFF: print the script as one line, where a page would run it
	///////////////////////////////////////////////////////////////////////
	public Object eval(String script) throws JSException
	{
		System.out.println(script);
		return null;
	}
}
