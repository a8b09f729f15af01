/*
 * Reads eight positional command-line arguments into fields, then either runs a component update
 * or builds a setup command and runs it on this machine or across cluster nodes. main must call
 * fetchParameters before checkInstall, because checkInstall and both install paths read only the
 * fields that fetchParameters fills. Execution is handed to helper objects: CheckVersion runs the
 * update command, ConfigOCM runs a single-node setup, and ConfigureOcmOPS runs the setup over the
 * split node list. Nothing in this class assigns the static logger, so ConfigOCM and
 * ConfigureOcmOPS are given whatever value it holds and print to standard output when it is null.
 */
package oracle.sysman.ccr.configCCR;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.ccr.configCCR.resource.ResourceBundleManager;

/**
 * The ConfigCCR class configures or upgrades CCR from command line arguments.
 * 
 */


public class ConfigCCR
{
		
	// Contains the action ID for a command
	protected String actionID = null;

	// Contains the step index for the Cluster Plugin
	protected int stepIndex;
	
	//Contains the micro step index for a command
	protected int microStepIndex;
	
	//Contains the arguments
	protected String[] args;
	
	// The relative weight of this plugin in the overall installation process. 
	protected int weight = 5;
	
	// Parameter variables 
	private String oraHome; // Oracle home passed in
	private String csiNumber; //CSI number passed
	private String metaLink; // Metalink User name passed
	private String countryCode; //Country code passed
	private String OPSNodeInfoString; // String containing the OPS node names list
	private String clusterInstall; // String containing the -c flag vs. null
	private String oraName; //Contains the Home name
	private boolean ccrUpgrade; //indicates if this is Upgrade
	private boolean localInstall; // Contains the single Node vs. cluster option
	
	/** This is the logger that this class will use. When it is null,
	 * messages go to standard output.
	 */
	public static Logger logger = null;
	
	// Contains the nodes in the RAC environment
	private String[] nodes;
	
	// This is a  list of parameters that are needed but weren't specified.
	private List badParams = new Vector();
	
	// Configures OCM on OPS systems
	protected ConfigureOcmOPS ccrCluster;
	
	// Configures OCM locally
	protected ConfigOCM ccrLocal;
	
	// Platform file separater
	private static final String FS = File.separator;
	
	/**
	 * Starts the module which starts OCM configuration
	 * 
	 * @param args String[] containing command line argument
	 *           
	 */
		public static void main(String[]args)
		{
		
		ConfigCCR cc = new ConfigCCR();
		
		// Each step is announced on standard output before it runs, whether or not a logger is
		// set.
		System.out.println( ResourceBundleManager.getString( "FETCH" ) );
		cc.fetchParameters(args);
		System.out.println( ResourceBundleManager.getString( "CONFIG" ) );
		cc.checkInstall();
		
		}
	
	/**
	 * Reads the parameter values needed to complete the operation from the
	 * command line arguments.
	 * 
	 * @param args String[] containing the command line arguments
	 */
	
	private void fetchParameters(String[] args){
		// Arguments are positional, and indices 0 to 7 must all be present; fewer arguments throw
		// ArrayIndexOutOfBoundsException before any work starts.
		oraHome = args[0]; 
		 oraName = args[1];
		 // new Boolean(String) yields true only for a case-insensitive "true"; any other text,
		 // such as "yes" or "1", gives false and routes to a fresh install.
		 ccrUpgrade = new Boolean(args[2]).booleanValue();
		 csiNumber = args[3];
		 metaLink = args[4];
		 countryCode = args[5];	
		 clusterInstall =  "-c";	
		         
		// This value is parsed the same way as args[2], so only "true" selects the single-node
		// path; the node-list check below can still override it.
		localInstall = new Boolean (args[6]).booleanValue();
		OPSNodeInfoString = args[7];
		// Populate the node list if this is a cluster install.
		// Assumes this is a good string from subsystem.
		nodes = OPSNodeInfoString.split(","); // This is the perl split method in java
		
		// Check to see if this is master node only.
		if (nodes.length == 1){
			
			if( !nodes[0].equals("") ){
				// With one listed node there are no remote targets, so the local path is chosen
				// even if args[6] asked for a cluster install.
				localInstall = true; // No need to confuse things at this point	
			}
			
		}

	}
	/**
	 * This method reads the input parameters and decides if it has to upgrade or fresh install.
	 */
	protected boolean checkInstall(){
		// The helper's success flag is returned, but main discards it.
		if (ccrUpgrade==true){
			return upgradeInstall();
			
		}
		else{
			return freshInstall();
		}
	
	 }
	
	/**
	 * This method checks for the version of the CCR home and proceeds to upgrade
	 */
	protected boolean upgradeInstall(){
		CheckVersion version = new CheckVersion (oraName,oraHome);
		
		// For example, home /h gives "/h/ccr/bin/emCCR update_components
		// -distribution=/h/sysman/install/ccr.zip".
		String updateCommand = oraHome + FS + "ccr" + FS + "bin" + FS + "emCCR update_components"+"  -distribution=" + oraHome + FS + "sysman"+ FS + "install" + FS
		+ "ccr.zip"; 
		
		
		if (localInstall==true){
		
		if (!version.doUpgrade(updateCommand, logger))
		
		{	
			return false;	
		}
		}
		else{
			if (!version.doUpgrade(updateCommand, logger, nodes, Platform.IS_WINDOWS)){
				return false;
			}
		}
		return true;
	}
	/**
	 * This method checks if it is a cluster ( OPS ) environment and depending on the 
	 * out come executes either configureNonRac or configureRac
	 */
	protected boolean freshInstall(){
		String command; //Stores the configuration command
		
		// Runtime.exec later splits the command on whitespace, so the order here matters: the
		// setup program, then -s -S OUI, then the CSI number, user name and country code as
		// separate tokens.
		boolean isWindows = Platform.IS_WINDOWS;
		System.out.println( ResourceBundleManager.getString( "ISWIN", new String[] { (isWindows) + "" } ) );
	if(isWindows==true )
		{
		 command = "cmd /c " + oraHome + FS + "ccr" + FS + "bin" + FS + "setupCCR.exe -s -S OUI " + csiNumber + " "
		                + metaLink + " "  + countryCode;
		}
		else {
		command = oraHome + FS + "ccr" + FS + "bin" + FS + "setupCCR -s -S OUI " + csiNumber + " "
		            + metaLink + " "  + countryCode;
		}
		System.out.println( ResourceBundleManager.getString( "EXEC_CMD", new String[] { command } ) );
		 //If its local configure in Non Rac environment
		if (localInstall == true){
			
			System.out.println(  ResourceBundleManager.getString( "CONFG_NONRAC" ) );
			// No response file is used on this path, so an empty path is passed.
			ccrLocal = new ConfigOCM(command , logger, "");
			
			return ccrLocal.execCommand();		
		}
		else {
			System.out.println(  ResourceBundleManager.getString( "CONFG_RAC" ) );
			ccrCluster = new ConfigureOcmOPS(command , logger,nodes, ""); // configure in Rac
			// shared is passed as false, so ConfigureOcmOPS runs the same full setup command on
			// the remote nodes rather than the configCCR -a form.
			return ccrCluster.execCommand(isWindows,oraName,oraHome, false);
		}
	
		
	}
}
