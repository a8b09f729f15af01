/*
 * Stand-in for the installer framework's CfmLogger, which no registry serves: the logger it gives
 * a plug-in, a java.util.logging.Logger under the root logger, so it writes to standard error.
 */
package oracle.sysman.emCfg.logger;

import java.util.logging.Logger;

public class CfmLogger extends Logger
{
	public CfmLogger( String name )
	{
	super( name, null );
	setParent( Logger.getLogger( "" ) );
	}
}
