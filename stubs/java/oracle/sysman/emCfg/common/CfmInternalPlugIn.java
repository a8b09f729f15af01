/*
 * Stand-in for the installer framework's CfmInternalPlugIn, which no registry serves: the base of
 * a plug-in. It takes the logger and the parameter aggregate from the context the framework hands
 * in, and passes progress and error messages back to that context.
 */
package oracle.sysman.emCfg.common;

import oracle.sysman.emCfg.logger.CfmLogger;

public abstract class CfmInternalPlugIn
{
	/** The logger the framework gives this plug-in. */
	protected CfmLogger plugInLogger;
	
	/** The parameters of the installation. */
	protected ParameterAggregate aggregate;
	
	// The framework's side of this plug-in
	private IInternalPlugInContext context;
	
	public CfmInternalPlugIn( IInternalPlugInContext context )
	{
	this.context = context;
	plugInLogger = context.getLogger();
	aggregate = context.getAggregate();
	}
	
	public void reportProgress( String message )
	{
	context.reportProgress( message );
	}
	
	public void reportError( String message )
	{
	context.reportError( message );
	}
	
	/**
	 * Does the plug-in's work when the framework reaches its step.
	 */
	public abstract boolean invoke( String actionId, int stepIdx, int microStepIdx, String args[] ) throws Exception;
}
