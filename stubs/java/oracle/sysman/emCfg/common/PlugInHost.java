/*
 * Example host for ConfigCCRPlugIn, doing the part of the installer framework (a host program that
 * no registry serves): it builds the plug-in's context from name=value arguments, constructs the
 * plug-in on it, calls invoke and prints the result. The home is ORACLE_HOME=<path>; the
 * installer's version is the system property installer.version. Progress and error messages the
 * plug-in reports are printed.
 */
package oracle.sysman.emCfg.common;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.ccr.configCCR.ConfigCCRPlugIn;
import oracle.sysman.emCfg.logger.CfmLogger;

public class PlugInHost implements IInternalPlugInContext
{
	private CfmLogger logger = new CfmLogger( "ConfigCCRPlugIn" );
	
	private ParameterAggregate aggregate;
	
	public PlugInHost( Map<String, String> parameters )
	{
	aggregate = new ParameterAggregate( parameters );
	}
	
	public CfmLogger getLogger()
	{
	return logger;
	}
	
	public ParameterAggregate getAggregate()
	{
	return aggregate;
	}
	
	public void reportProgress( String message )
	{
	System.out.println( "Progress: " + message );
	}
	
	public void reportError( String message )
	{
	System.out.println( "Error: " + message );
	}
	
	public static void main( String[] args )
	{
	Map<String, String> parameters = new HashMap<String, String>();
	for( String arg : args )
		{
		parameters.put( arg.substring( 0, arg.indexOf( '=' ) ), arg.substring( arg.indexOf( '=' ) + 1 ) );
		}
	ConfigCCRPlugIn plugIn = new ConfigCCRPlugIn( new PlugInHost( parameters ) );
	try
		{
		System.out.println( "invoke returned " + plugIn.invoke( "configCCR", 0, 0, args ) );
		}
	catch( Exception e )
		{
		System.out.println( "invoke failed: " + e.getMessage() );
		}
	}
}
