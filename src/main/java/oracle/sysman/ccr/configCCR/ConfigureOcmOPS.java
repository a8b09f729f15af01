/*
 * Extends the single-machine runner to a cluster. It runs the setup on the current node through
 * the inherited execCommand, then runs a command on every other listed node, and finally removes
 * the response file from those nodes. On Windows the remote run uses a temporary service on each
 * target: the service is created, started, polled until an install status file appears, then
 * stopped and deleted. Elsewhere ClusterCmd runs the command on the targets directly. A shared
 * home replaces the remote command with configCCR -a, and a ClusterException is checked for known
 * success phrases before the run is judged to have failed.
 */
package oracle.sysman.ccr.configCCR;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.sysman.ccr.configCCR.resource.ResourceBundleManager;

/**
 * Configures OCM on the local node and then on the remaining cluster nodes.
 * 
 */
public class ConfigureOcmOPS extends ConfigOCM
{
	
	/**
	 * String array containing the list of nodes
	 */
	protected String[] nodes;
	
	/**
	 * This is a separate copy of the command for the remote nodes; the inherited command field is
	 * the one run locally and may gain a cmd /c prefix.
	 */
	private String cmd;
	
	/**
	 * How long checkInstallFile waits for the status files of all targets.
	 */
	private static final long INSTALL_WAIT_MILLIS = 30 * 60 * 1000L;
	
	/**
	 * Standard constructor, called by the plugin.
	 *
	 * @param cmd String containing the command to run.
	 * @param logger Logger for reporting and logging.
	 * @param nodes String[] listing the nodes against which to run the command.
	 * @param rspFilePath Contains the response file path
	 */
	public ConfigureOcmOPS(String cmd, Logger logger,
	                     	String[] nodes,  String rspFilePath)
	{
	
	super( cmd, logger,   rspFilePath);
	this.cmd = cmd;
	this.nodes = nodes;
	}

	/**
	 * Runs the command on the first node, then on all other nodes, and
	 * removes the response file from the other nodes afterwards.
	 */
	public boolean execCommand(boolean isWindows,String oraName,String oraHome, boolean shared)
	{
		
		if( logger != null )
			{
			logger.info( ResourceBundleManager.getString( "PROCESS_NODELIST", nodes ));
			}
		else
			{
			System.out.println( ResourceBundleManager.getString( "PROCESS_NODELIST", nodes ));
			}	
		
		
		boolean success = false;
		String fileSep = File.separator;
		ClusterWindows clusterWin = null;
		// The targets are nodes[1..], so {n1,n2,n3} gives {n2,n3}. The array is sized before the
		// try block so the catch block and the cleanup after it can use it.
		String[] targetNodes = new String[nodes.length-1];
		// Output logging for OPS stuff
	
		try
			{
			// First execute the command on this, the master node
			if( isWindows )
				command = "cmd /c " + this.command;

			// The inherited run also deletes the local response file; if it fails, no remote node
			// is touched.
			if( ! execCommand() )
				{
				return false;  // Already logged in base method
				}
			else
				{
				for(int i = 1; i < nodes.length; i++)
						targetNodes[i-1] = nodes[i];
				// With this node alone listed there are no targets, and the messages name none.
				String firstTarget = ( targetNodes.length > 0 ) ? targetNodes[0] : "";
							
				if( isWindows )
					{	
					clusterWin = new ClusterWindows();
					
					// On a shared home the remote nodes only run configCCR -a instead of the full
					// setup command.
					if (shared==true){
											
						this.cmd =  "cmd /c " + oraHome + fileSep + "ccr" + fileSep + "bin" + 
					    fileSep + "configCCR  -a";
			 
					}
					// The home name is also the service name, which is why the catch block stops
					// and deletes the service by oraName.
					String serviceName = oraName;			
				if( logger != null )
				{
				logger.info( ResourceBundleManager.getString( "OPS_EXEC_CMD",
															  new String[]
																{ cmd , firstTarget, targetNodes.length + "" }
															) );
				}
				else
					{
					System.out.println( ResourceBundleManager.getString( "OPS_EXEC_CMD",
															  new String[]
																{ cmd , firstTarget, targetNodes.length + "" }
															) );
					}
				// A service that runs cmd is created on each target and then started; it is torn
				// down only after checkInstallFile has seen a status file on every target.
				clusterWin.createServiceOnNodes(serviceName, cmd,  2, targetNodes);
				clusterWin.startServiceOnNodes(serviceName, targetNodes);
				String installDir = oraHome + fileSep + "ccr" + fileSep;
				// This blocks until each target has install.success or install.failed, so the
				// service is not stopped while setup is still running, and throws when a target
				// failed or the wait timed out.
				checkInstallFile(targetNodes, installDir);
				clusterWin.stopServiceOnNodes(serviceName, targetNodes);
				clusterWin.deleteServiceOnNodes(serviceName, targetNodes);
				success = true;
					}
				else
					{
					ClusterCmd clusterCmd = new ClusterCmd();
					log("isShared " + shared);
					if (shared==true){
						 
						this.cmd =   oraHome + fileSep + "ccr" + 
					    fileSep + "bin" + fileSep + "configCCR  -a";
			 			}
						 if( logger != null )
						{
						logger.info( ResourceBundleManager.getString( "OPS_EXEC_CMD",
																	  new String[]
																		{ cmd , firstTarget, targetNodes.length + "" }
																	) );
						}
					else
						{
						System.out.println( ResourceBundleManager.getString( "OPS_EXEC_CMD",
																	  new String[]
																		{ cmd , firstTarget, targetNodes.length + "" }
																	) );
						}
				// runCmd's result becomes the overall result, so local success alone is not
				// enough.
				success = clusterCmd.runCmd(this.cmd , null, null, targetNodes);
				}	
			}
		log("The File " + rspFilePath + " exists " + targetNodes);
		// Remote copies are removed here on a normal run, and removal is attempted again after the
		// catch block.
		if (new ClusterCmd().removeFileFromNodes(targetNodes, rspFilePath)==false){
			
			log("The File " + rspFilePath + " cannot be removed from the nodes " + targetNodes);
		}
			}
		catch (ClusterException ce)
			{
			if( logger != null )
					{
					logger.info( ce.getMessage());
					}
				else
					{
					System.out.println( ce.getMessage());
					}
			
			// clusterWin is set only on the Windows path. The service is stopped and deleted by
			// home name, and each failure is printed and ignored so that both steps are tried.
			if (clusterWin != null){
				try{
					clusterWin.stopServiceOnNodes(oraName,targetNodes);
				}
				catch (ClusterException clusterException){
					
					System.out.println("In exception " + clusterException.getMessage());
				}
				try{			
				clusterWin.deleteServiceOnNodes(oraName,targetNodes);
				}
				catch (ClusterException clusterException){
					
					System.out.println("In exception *****" + clusterException.getMessage());
				}
			}
			// If the execution was successful or partially successful 
			if(ce.getMessage().indexOf("The operation completed successfully.") != -1 ||
					  ce.getMessage().indexOf("Oracle Configuration Manager successfully started") != -1 || 
					  ce.getMessage().indexOf("Oracle Configuration Manager will be installed but not configured.") != -1)
					  {
				
				// An exception whose message contains one of these phrases still counts as a
				// successful run.
				success = true;
					  }
				else // The exeuction was a failure
				{
				
				// On Windows, success falls back to finding install.success on every target through
				// checkInstallFile.
				if (isWindows){
					//check for the success file
					String installDir = oraHome + fileSep + "ccr" + fileSep;
					try{
						checkInstallFile(targetNodes, installDir);
						log("The install file exist on the remote node");
						success = true;
					}
					catch (ClusterException clusterException){
						log("In exception *****" + clusterException.getMessage());
					}
				}
				else
					{
					
					// On other platforms the run is reported as a complete failure, and success
					// stays false.
					if( logger != null )
						{
						logger.info( ResourceBundleManager.getString(  "OPS_COMPLETELY_FAILED",  new String[] { cmd, ce.getMessage() } ) );
						}
					else
						{
						System.out.println( ResourceBundleManager.getString(  "OPS_COMPLETELY_FAILED",  new String[] { cmd, ce.getMessage() } ) );
						}
					}
				}
			
		
			} //  catch CE
		log("The File " + rspFilePath + " exists " + targetNodes);
		// Removal runs on every path that reaches this point, including after a caught failure,
		// and its own ClusterException is only logged.
		ClusterCmd clusterCmd = new ClusterCmd();
		try{
			if (clusterCmd.removeFileFromNodes(targetNodes, rspFilePath)==false){
			
			log("The File " + rspFilePath + " cannot be removed from the nodes " + targetNodes);
			}
		}
		catch (ClusterException ce)
			{
			log("In exception " + ce.getMessage());
			
			}

	if( logger != null )
			{
			logger.info(  ResourceBundleManager.getString( "OPERATION_COMPLETED" ) );
			}
		else
			{
			System.out.println(  ResourceBundleManager.getString( "OPERATION_COMPLETED" ) );		
			}
		// This is true only if the remote phase succeeded or a ClusterException matched a success
		// case; a local failure has already returned false.
		return success;
	}
	
	/**
	 * Waits until every node has an install.success or install.failed file
	 * in the given directory, and throws a ClusterException when a node has
	 * install.failed or INSTALL_WAIT_MILLIS pass first.
	 */
	private void checkInstallFile(String[] nodeNames, String installDir) throws ClusterException
	{
		// Each outer pass scans the pending nodes, removes the first one that has either status
		// file and breaks, so the next pass starts with a fresh iterator and no
		// ConcurrentModificationException occurs. For example, for {n2,n3} where n3 finishes
		// first, one pass removes n3 and later passes poll n2. The method returns only when the
		// list is empty, and a ClusterException from fileExists propagates to the caller.
		long deadline = System.currentTimeMillis() + INSTALL_WAIT_MILLIS;
		String failedNode = null;
		Vector nodeList = new Vector();
		ClusterCmd clusterCmd = new ClusterCmd();
		String statusFile_install_success = installDir+"install.success";
		String statusFile_install_failed = installDir+"install.failed";

		//build the vector to thread the nodes
		for(int i = 0; i < nodeNames.length; i++)
  		{
   			nodeList.add(nodeNames[i]);
  		}

		//call 'fileExists' against each of the remote nodes 
		while(!nodeList.isEmpty()){
			if(System.currentTimeMillis() > deadline)
				throw new ClusterException("No install status file on the nodes " + nodeList);
			for(Iterator iter = nodeList.iterator();iter.hasNext();){
				String node = (String)iter.next();

				boolean installed = clusterCmd.fileExists(node, statusFile_install_success);
				if(installed || clusterCmd.fileExists(node, statusFile_install_failed)){
					if(!installed)
						failedNode = node;
					nodeList.remove(node);
					break;
				}
			}
		}	
		if(failedNode != null)
			throw new ClusterException("The install failed on the node " + failedNode);
	}//checkInstallFile
}
