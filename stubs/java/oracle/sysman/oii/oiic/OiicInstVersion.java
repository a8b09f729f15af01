/*
 * Stand-in for the installer's OiicInstVersion, which no registry serves: the version of the
 * running installer, here the system property installer.version.
 */
package oracle.sysman.oii.oiic;

public class OiicInstVersion
{
	// The version text
	private String verString;
	
	private OiicInstVersion( String verString )
	{
	this.verString = verString;
	}
	
	public static OiicInstVersion getInstallerVersion()
	{
	return new OiicInstVersion( System.getProperty( "installer.version" ) );
	}
	
	public String getVerString()
	{
	return verString;
	}
}
