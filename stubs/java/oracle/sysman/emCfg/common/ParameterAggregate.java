/*
 * Stand-in for the installer framework's parameter aggregate, which no registry serves: the
 * parameters of an installation, by name. The home is the parameter ORACLE_HOME. A name that was
 * not given is unknown and throws CfwException; one given with an empty value has NO_DATA.
 */
package oracle.sysman.emCfg.common;

import java.util.Map;

import oracle.sysman.emCfg.types.ParameterStatus;

public class ParameterAggregate
{
	// The value of each parameter, by name
	private Map<String, String> values;
	
	public ParameterAggregate( Map<String, String> values )
	{
	this.values = values;
	}
	
	public String getOracleHome() throws CfwException
	{
	return getParameter( getParameterReference( "ORACLE_HOME" ) ).getValueAsSimplestString();
	}
	
	/**
	 * Returns the reference of the named parameter, which here is its name.
	 */
	public String getParameterReference( String name ) throws CfwException
	{
	if( ! values.containsKey( name ) )
		{
		throw new CfwException( "Unknown parameter " + name );
		}
	return name;
	}
	
	public IParameter getParameter( String reference ) throws CfwException
	{
	final String value = values.get( getParameterReference( reference ) );
	return new IParameter()
		{
		public ParameterStatus getParameterStatus()
			{
			return value.isEmpty() ? ParameterStatus.NO_DATA : ParameterStatus.HAS_DATA;
			}
		
		public String getValueAsSimplestString()
			{
			return value;
			}
		
		public boolean getValueAsSimplestBoolean()
			{
			return Boolean.parseBoolean( value );
			}
		};
	}
}
