/*
 * An installer plugin that reads its settings from the framework's parameter aggregate when
 * constructed, and, when invoke is called, either upgrades an existing CCR home or runs first-time
 * setup. Parameter lookups that throw record the parameter name in badParams, and invoke refuses
 * to run while that list is non-empty; this is why fetching happens in the constructor and
 * checking happens later. A fresh install proceeds only when a response file and a setup
 * executable exist. It then builds a command specific to the platform and install type, and runs
 * it locally through ConfigOCM or across nodes through ConfigureOcmOPS, copying the response file
 * first when the home is not shared. Upgrades go through CheckVersion, using either its local
 * overload or its node-aware overload.
 */
package oracle.sysman.ccr.configCCR;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.sysman.ccr.configCCR.resource.ResourceBundleManager;
import oracle.sysman.emCfg.common.CfmInternalPlugIn;
import oracle.sysman.emCfg.common.CfwException;
import oracle.sysman.emCfg.common.IInternalPlugInContext;
import oracle.sysman.emCfg.common.IParameter;
import oracle.sysman.emCfg.logger.CfmLogger;
import oracle.sysman.emCfg.types.ParameterStatus;
import oracle.sysman.oii.oiic.OiicInstVersion;

/**
 * Installer plugin that configures or upgrades CCR.
 * 
 */


public class ConfigCCRPlugIn extends CfmInternalPlugIn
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
	private String rspFilePath; //Contains the path to the response file
	private String version; //Contains the OCM verison
	
	private boolean ccrUpgrade; //indicates if this is Upgrade
	private boolean localInstall; // Contains the single Node vs. cluster option
	private boolean acceptLicense; //Indicates response for the license agreement
	private  boolean isRdbmsInstall; // Indicates if this is a database
	
	/** This is the logger that this plugin will use. It is the logger
	 * provided by its parent.
	 */
	public static CfmLogger logger;
	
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
	* Constructor.
	*/

	public ConfigCCRPlugIn( IInternalPlugInContext context )
		{
		super( context );
		// The inherited plugin logger is copied into a static field, so getLogger and every
		// instance see the logger of the most recently constructed plugin.
		logger = plugInLogger;	
		// Parameters are read only once, at construction; invoke works from these cached fields
		// and from badParams.
		fetchParameters();
		}
	
// Over riden methods from CfmInternalPlugin
	
	public static CfmLogger getLogger()
		{
		return logger;
		}
	

	/**
	 * Returns the relative weight of this plugin. This is used by the
	 * plugin layer to do progress monitoring.
	 *
	 * @return   an int containing the weight of this plugin in the
	 *           installation process.
	 */
	public int getWeight()
	{
	// This is always 5, because nothing in this class changes weight.
	return weight;
	}


	/**
	 * The cluster plugin sends messages to the GUI when major
	 * milestones are reached. These are marked by calling
	 * this method.
	 *
	 * @param message the message to be sent to the GUI.
	 */
	public void reportProgress( String message )
	{
	// The message is logged at INFO and then forwarded to the framework's own handler.
	logger.info( message );
	super.reportProgress( message );
	}

	/**
	 * When errors occur, they should be reported to the GUI. This is how
	 * it is done.
	 *
	 * @param message the message to be sent
	 */
	public void reportError( String message )
	{
	logger.warning( message );
	// The message is logged at WARNING before the framework reports it.
	super.reportError( message );
	}

	/**
	 * Called whenever the installation is interrupted.
	 */
	public void abort()
	{
	// We will simply log and die....
	logger.warning( "ClusterPlugIn:abort:posted to die:attempting to terminate running commands..." );

	}
	
	/**
	 * This method is called by the constructor, and it aggregates the parameter values
	 * needed to complete the operation. If the fetch fails then the inaility to get the 
	 * parameter is logged and the process aborts 
	 */
	
	private void fetchParameters(){
		
		
		//Get the oracle home value
	try
		{
		// A failure here leaves oraHome empty and records the lookup name, so invoke throws later
		// instead of building commands from an empty home.
		oraHome = aggregate.getOracleHome();
		}
	catch( CfwException e)
		{
		badParams.add("aggregate.getOracleHome");
		oraHome = "";
		}
	// getParamBool returns false both when the parameter has no data and when the lookup throws,
	// but only the throw is recorded in badParams, so a parameter with no data quietly means a
	// fresh install.
	ccrUpgrade = getParamBool( "b_ccrUpgrade");
	       
	localInstall = getParamBool( "b_localInstall");
	
	// Unset string parameters come back as "", which is not recorded as a bad parameter.
	oraName = getParamString( "s_oraName" );
	OPSNodeInfoString = getParamString( "s_OPSNodeInfoString" );
	rspFilePath = getParamString("s_rspFilePath"); //Get the response file path
	isRdbmsInstall = getParamBool( "b_rdbmsInstall"); // Get is is a Rdbms Install
	// The version comes from the running installer, not from a parameter, and setup receives it
	// through -V.
	version = OiicInstVersion.getInstallerVersion().getVerString(); // Get the OCM verison
	// This is always "-c"; only the Windows non-database setup command appends it.
	clusterInstall =  "-c";
	//If any of the paramters are missing exit
	if( badParams.size() > 0 )
		{
		// Returning early leaves nodes null, but invoke throws on a non-empty badParams before any
		// install path can read it.
		return;
		}
	// Populate the node list if this is a cluster install.
	// Assumes this is a good string from subsystem.
	nodes = OPSNodeInfoString.split(","); // This is the perl split method in java
	
	// Check to see if this is master node only.
	if( nodes.length == 1 )
		{
		if( !nodes[0].equals("") )
			{
			
			// A single listed node leaves no remote targets, so the install is forced local
			// whatever b_localInstall said.
			localInstall = true; // No need to confuse things at this point
			}
		}

	}
	
	/**
	 * Returns the value of the named string parameter, or an empty string
	 * if it has no value.
	 */
	public String getParamString( String paramName )
		{
		
		try
			{
			// Both the reference lookup and the value fetch can throw CfwException, and either one
			// adds the name to badParams.
			IParameter param = aggregate.getParameter( aggregate.getParameterReference( paramName ) );
			
			ParameterStatus pStat = param.getParameterStatus();
			// NO_DATA and the literal text NO_VALUE both map to "", so callers cannot tell an
			// unset value from a blank one.
			if (  pStat.equals( ParameterStatus.NO_DATA ) )
				{
				// Return empty to signify does not exist...
				return "";
				}
				
			String val = param.getValueAsSimplestString();
			if( val.equals( "NO_VALUE" ) )
				{
				return "";
				}
			return val;
			}
		catch( CfwException cfw )
			{	
			badParams.add( paramName );
			return "";
			}
		}
	
	
	/**
	 * Returns the value of the named boolean parameter, or false if it has
	 * no value.
	 */
	public boolean getParamBool( String paramName )
		{
		try
			{
			IParameter param = aggregate.getParameter( aggregate.getParameterReference( paramName ) );

			ParameterStatus pStat = param.getParameterStatus();
			if (  pStat.equals( ParameterStatus.NO_DATA ) )
				{
				// Return false to signify does not exist...
				return false;
				}
			// Unlike getParamString, this method makes no NO_VALUE check; the framework's boolean
			// conversion decides the result.
			return param.getValueAsSimplestBoolean();
			}
		catch( CfwException cfw )
			{	
			badParams.add( paramName );
			return false;
			}
		}
	
	/**
	 * This is the actual work routine. This method is called by the base
	 * class, which does all the checks, such as getting the status of
	 * the requisite plugin.
	 * 
	 * @param actionId String containing the model parameter actionId
	 * @param stepIdx Int containing the step index for the Cluster Plugin
	 * @param microStepIdx Int containing the micro step index for a command
	 * @param args String of arguments for the command.
	 * @throws Exception the exception that occurs during installation.
	 * @return whether the command was a success.
	 */
  public boolean invoke( String actionId, int stepIdx,
						 int microStepIdx, String args[] )
		throws Exception
		 
	{
			// Local vars used by the invoke method.
			this.actionID      = actionId;
			// Nothing in this class reads these stored values back; the install logic depends only
			// on the fields filled at construction.
			this.stepIndex     = stepIdx;
			this.microStepIndex = microStepIdx;
			this.args          = args;
			// For example, badParams [s_oraName, b_localInstall] throws "invoke:Terminating on
			// Unspecified Input Parameters: s_oraName b_localInstall", because each name is
			// appended after a space.
			if (badParams.size()>0)
				{
				String emsg = "";
				for(String badParam: (List<String>)badParams)
					{
					emsg = emsg + " " + badParam;
					}
				throw new Exception( "invoke:Terminating on Unspecified Input Parameters:"  + emsg );
				}
			
			//Try to check if upgrade or a fresh install is needed
			if (checkInstall()){
			
				return true;
			}
			return false;
}
/**
	 * This method reads the input parameters and decides if it has to upgrade or fresh install.
	 */
	protected boolean checkInstall(){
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
		// CheckVersion receives both the home name and the home path here.
		CheckVersion version = new CheckVersion (oraName,oraHome);
		 // This updates the command to the right syntax for the OS in question 
		boolean isWindows = Platform.IS_WINDOWS;
		 String updateCommand=""; //Stores the configuration command
		 
		// Unix runs the emCCR script directly, while Windows needs cmd /c and the .bat name; for
		// example, home C:\h gives "cmd /c C:\h\ccr\bin\emCCR.bat update_components
		// -distribution=C:\h\sysman\install\ccr.zip".
		if (! isWindows) {
		updateCommand = oraHome + FS + "ccr" + FS + "bin" + FS + "emCCR update_components"+"  -distribution=" + oraHome + FS + "sysman"+ FS + "install" + FS
		+ "ccr.zip"; 
		}
		else{
			updateCommand = "cmd /c " + oraHome + FS  + "ccr" + FS + "bin"+ FS +"emCCR.bat update_components"+"  -distribution=" + oraHome + FS + "sysman"+ FS + "install" + FS
			+ "ccr.zip"; 
		}
		
		
		//If its not rac then perform the upgrade locally
		if (localInstall==true){
		
		// In the local case, a false result from the update fails the plugin.
		if (!version.doUpgrade(updateCommand, logger))
		
		{	
			return false;	
		}
		}
		
		//Else try it in a Rac environment
		else{
			
			// The node-aware overload also receives the node list and the platform flag, and a
			// false result from it fails the plugin.
			if (!version.doUpgrade(updateCommand, logger, nodes, isWindows)){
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
		
			// Setup runs only when the response file exists and at least one of setupCCR.exe or
			// setupCCR is present in ccr/bin; otherwise nothing runs and the method returns true
			// at the end.
			File rspFile = new File (rspFilePath);
			//If response file exists first check for the executable file
			if (rspFile.exists() && (((new File ((oraHome + FS + "ccr" + FS + "bin" + FS + "setupCCR.exe"))).exists()) || ((new File (oraHome + FS + "ccr" + FS + "bin" + FS + "setupCCR"))).exists()
		)){
		String command; //Stores the configuration command
		
		boolean isWindows = Platform.IS_WINDOWS;
		logger.log( Level.INFO, "Platform is windows " + isWindows );	
	// Non-database installs call setupCCR directly, while database installs call ocmCompatSetup
	// with the home and the response file as leading arguments.
	if (! isRdbmsInstall) { //If it is not a database install
	if(isWindows==true ) 
		{
		// For example, home H, version 1.2 and response file r.rsp on Windows give "cmd /c
		// H\ccr\bin\setupCCR.exe -S OUI -V 1.2 -R r.rsp -c".
		command = "cmd /c " + oraHome + FS + "ccr" + FS + "bin" + FS + "setupCCR.exe -S OUI -V " + version + " -R "
		                + rspFilePath + " " + clusterInstall;
		}
		else {
			// The Unix form has no clusterInstall flag; Runtime.exec splits on whitespace, so the
			// double space adds no empty argument.
			command = oraHome + FS + "ccr" + FS + "bin" + FS + "setupCCR  -S OUI -V " + version + " -R "
	         + rspFilePath;
		}
	} // if isRdbms
	else{
		if(isWindows==true ) 
		{
		// In this database form the home path and the response file come before the -S and -V
		// options.
		command = "cmd /c " + oraHome + FS + "ccr" + FS + "bin" + FS + "ocmCompatSetup.bat  " +oraHome + " " + rspFilePath
		                + " -S OUI -V " + version;
		}
		else {
			command = oraHome + FS + "ccr" + FS + "bin" + FS + "ocmCompatSetup.sh " + oraHome +" " + rspFilePath
	         + " -S OUI -V " + version;
		}	
	} // else rdbms
		 //If its local configure in Non Rac environment
		if (localInstall == false){
			
			// isShared asks the cluster library whether the home is shared among the listed nodes,
			// and treats any failure as not shared.
			boolean shared = isShared(nodes, oraHome); // Check if the environment is shared
			// A database install on a shared home runs setup once, locally, with no copy or remote
			// run. A shared non-database install still goes to the cluster runner below, where
			// shared=true makes the remote nodes run configCCR -a.
			if ((shared==true) && isRdbmsInstall) // If shared no need to copy across the response file
				{
				logger.log( Level.INFO, ResourceBundleManager.getString( "CONFG_RAC" ) );
				logger.log( Level.INFO, "Isshared " + shared);
				ccrLocal = new ConfigOCM(command , logger, rspFilePath);
				return ccrLocal.execCommand();	
			}
			
			//If not shared, copy the response file to the other nodes
			if (shared == false){
				
				// The file is copied to nodes[1..] at the same path before any node runs the
				// command; copy errors are swallowed, so the run continues regardless.
				copyResponseFileToAllNodes( nodes, rspFilePath, rspFilePath );	
			}
			logger.log( Level.INFO, ResourceBundleManager.getString( "CONFG_RAC" ) );
			ccrCluster = new ConfigureOcmOPS(command , logger,nodes, rspFilePath); // configure in Rac
			// The runner deletes the local response file after the first node has run, and removes
			// the remote copies afterwards.
			return ccrCluster.execCommand(isWindows,oraName,oraHome,shared);	
			
		}
		else {
			logger.log( Level.INFO, ResourceBundleManager.getString( "CONFG_NONRAC" ) );
			ccrLocal = new ConfigOCM(command , logger, rspFilePath);
			
			// ConfigOCM deletes the response file after the command exits, whatever the exit code.
			return ccrLocal.execCommand();
		}	
	}
	
		return true; 
	}
	
	/**
	 * This method attempts to copy the response file to all nodes except the
	 * first one. Failures are ignored.
	 */
	void copyResponseFileToAllNodes(String[] allNodes, String sourceFile, String destFile)
	{
		try
		{
			ClusterCmd clusterCmd = new ClusterCmd();
			// nodes[0] is skipped; for example, {n1,n2} copies to {n2}, and a one-node list gives
			// an empty target array.
			String[] targetNodes = new String[allNodes.length-1];
			
			for(int i = 1; i < allNodes.length; i++)
				targetNodes[i-1] = allNodes[i];
			// Any ClusterException from creating the command or copying the file is caught and
			// ignored.
			clusterCmd.copyFileToNodes(sourceFile, targetNodes, destFile);

		}
		catch (ClusterException e)
		{
			// Copy failures are ignored
		}
	} // copyResponseFileToAllNodes

	private boolean isShared(String []allNodes, String oracleHome)
	{
		boolean isShared = false;
		
			try
			{
	
				isShared = Cluster.isSharedPath(oracleHome, allNodes, allNodes[0]);
			}
			catch(Exception e)
			{
				// Any exception, including one from an empty node array, is logged at CONFIG level
				// and reported as not shared.
				logger.log( Level.CONFIG, "isShared:" +
					"Unable to determine if CFS is being used. Assuming " +
					"non-shared mode.", e );
				return false;
			}
		logger.info( "isShared: " + isShared );
		return isShared;
	}

	
	
}
