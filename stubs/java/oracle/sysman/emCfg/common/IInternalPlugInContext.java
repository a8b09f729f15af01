/*
 * Stand-in for the installer framework's plug-in context, which no registry serves: what the
 * framework hands a plug-in when it constructs it. The host implements it.
 */
package oracle.sysman.emCfg.common;

import oracle.sysman.emCfg.logger.CfmLogger;

public interface IInternalPlugInContext
{
	/** The logger the plug-in writes to. */
	CfmLogger getLogger();
	
	/** The parameters of the installation. */
	ParameterAggregate getAggregate();
	
	/** Shows the progress message to the user. */
	void reportProgress( String message );
	
	/** Shows the error message to the user. */
	void reportError( String message );
}
