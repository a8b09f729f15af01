/*
 * Upgrades the collector of a home. It first checks that the home holds a collector to upgrade,
 * the emCCR program in ccr/bin (emCCR.bat on Windows); without one it logs that and runs nothing.
 * The update command then runs through ConfigOCM on this machine, or through ConfigureOcmOPS
 * across the nodes, with the home name as the service name and the home taken as not shared.
 */
package oracle.sysman.ccr.configCCR;

import java.io.File;
import java.util.logging.Logger;

/**
 * The CheckVersion class checks the CCR home and upgrades it.
 * 
 */

public class CheckVersion
{
	
	// Contains the Home name
	private String oraName;
	
	// Contains the Oracle home
	private String oraHome;
	
	// Platform file separater
	private static final String FS = File.separator;
	
	/**
	 * Constructor for an upgrade on this machine or across nodes.
	 *
	 * @param oraName String containing the home name.
	 * @param oraHome String containing the home to upgrade.
	 */
	public CheckVersion(String oraName, String oraHome)
	{
	this.oraName = oraName;
	this.oraHome = oraHome;
	}
	
	/**
	 * Runs the update command on this machine if the home holds a collector.
	 *
	 * @return whether the update was a success.
	 */
	public boolean doUpgrade(String command, Logger logger)
	{
	// Constructing the runner sets the logger that ConfigOCM.log writes to.
	ConfigOCM runner = new ConfigOCM( command, logger, "" );
	return hasCollector( Platform.IS_WINDOWS ) && runner.execCommand();
	}
	
	/**
	 * Runs the update command here and then on the other nodes if the home holds a collector.
	 *
	 * @return whether the update was a success.
	 */
	public boolean doUpgrade(String command, Logger logger, String[] nodes, boolean isWindows)
	{
	ConfigureOcmOPS runner = new ConfigureOcmOPS( command, logger, nodes, "" );
	return hasCollector( isWindows ) && runner.execCommand( isWindows, oraName, oraHome, false );
	}
	
	/**
	 * Checks that ccr/bin of the home holds the emCCR program, and logs it when it does not.
	 */
	private boolean hasCollector(boolean isWindows)
	{
	boolean found = new File( oraHome + FS + "ccr" + FS + "bin" + FS + (isWindows ? "emCCR.bat" : "emCCR") ).exists();
	if( ! found )
		{
		ConfigOCM.log( "No collector to upgrade in " + oraHome );
		}
	return found;
	}
}
