/*
 * Tells the platform the tool runs on, so that the setup and update commands take the Windows form
 * (cmd /c and the .exe or .bat programs) only there.
 */
package oracle.sysman.ccr.configCCR;

/**
 * The Platform class holds facts about the running platform.
 * 
 */

public class Platform
{
	
	/** True when the running JVM's operating system is Windows. */
	public static final boolean IS_WINDOWS = System.getProperty( "os.name" ).startsWith( "Windows" );
}
