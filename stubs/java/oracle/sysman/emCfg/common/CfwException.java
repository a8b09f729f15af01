/*
 * Stand-in for the installer framework's CfwException, which no registry serves: a parameter or
 * value the framework cannot give.
 */
package oracle.sysman.emCfg.common;

public class CfwException extends Exception
{
	public CfwException( String message )
	{
	super( message );
	}
}
