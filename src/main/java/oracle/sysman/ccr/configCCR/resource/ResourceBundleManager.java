/*
 * Looks up the tool's messages by key in the message bundle of this package and fills in their
 * arguments with MessageFormat, so {0} takes the first argument, {1} the second, and so on.
 */
package oracle.sysman.ccr.configCCR.resource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The ResourceBundleManager class gives the messages of the tool.
 * 
 */

public class ResourceBundleManager
{
	
	// The message bundle, Messages.properties beside this class
	private static final ResourceBundle bundle =
		ResourceBundle.getBundle( "oracle.sysman.ccr.configCCR.resource.Messages" );
	
	/**
	 * Returns the message with the given key.
	 *
	 * @param key String naming the message.
	 */
	public static String getString( String key )
	{
	return bundle.getString( key );
	}
	
	/**
	 * Returns the message with the given key, its arguments filled in.
	 *
	 * @param key String naming the message.
	 * @param args String[] containing the arguments, in order.
	 */
	public static String getString( String key, String[] args )
	{
	return MessageFormat.format( bundle.getString( key ), (Object[]) args );
	}
}
