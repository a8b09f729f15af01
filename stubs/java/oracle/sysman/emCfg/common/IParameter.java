/*
 * Stand-in for the installer framework's IParameter, which no registry serves: one parameter of
 * the installation and its value.
 */
package oracle.sysman.emCfg.common;

import oracle.sysman.emCfg.types.ParameterStatus;

public interface IParameter
{
	ParameterStatus getParameterStatus();
	
	String getValueAsSimplestString();
	
	boolean getValueAsSimplestBoolean();
}
