package netscape.javascript;

/**
 * JSException.java : stand-in for the browser plug-in's JavaScript bridge error.
 *
 */
public class JSException extends RuntimeException
{
}
