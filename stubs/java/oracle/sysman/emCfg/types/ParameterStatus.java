/*
 * Stand-in for the installer framework's ParameterStatus, which no registry serves: whether a
 * parameter holds a value.
 */
package oracle.sysman.emCfg.types;

public enum ParameterStatus
{
	HAS_DATA, NO_DATA
}
