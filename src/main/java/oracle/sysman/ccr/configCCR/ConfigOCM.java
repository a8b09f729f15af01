/*
 * Runs one setup command as a child process on this machine. It drains the process's output and
 * error streams on two StreamGobbler threads so the child cannot block on a full pipe, logs the
 * captured text, deletes the response file and maps the exit code to a boolean. The constructor
 * only stores its arguments, and execCommand does all the work; the cluster subclass calls it
 * after changing command. The static logger is shared by every instance, and a null logger sends
 * messages to standard output instead.
 */
package oracle.sysman.ccr.configCCR;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import oracle.sysman.ccr.configCCR.resource.ResourceBundleManager;

/**
 * The ConfigOCM class is triggered on a local system to configure OCM 
 * 
 */

public class ConfigOCM
{
	
	
	/** Contains the command to be run. */
	protected String command;
	
	/** This is the logger that this object will use.
	 */
	public static Logger logger;
	
	// Contains the response fie path
	protected String rspFilePath;
	
	/**
	 * Standard constructor, called by the plugin.
	 *
	 * @param cmd String containing the command to run.
	 * @param logger Logger for reporting and logging.
	 * @param rspFilePath Contains the response file path
	 *
	 */
	public ConfigOCM(String cmd, Logger logger,   String rspFilePath)
	{
	
	command = cmd;
	
	// This assigns the static field, so the logger from the most recent construction applies to
	// every instance.
	this.logger =  logger;
	
	this.rspFilePath = rspFilePath;
	}
	
	/**
	 * Executes the needed program for non-OPS systems.
	 */
	public boolean execCommand()
	{
	
		
		Process proc = null;

		String errorVal = "";
		
		/* Execute command */
		
			if (logger != null)
			{
			logger.info(  ResourceBundleManager.getString( "EXEC_CMD", new String[] { command } ) );
			}
			else
				{
				System.out.println( ResourceBundleManager.getString( "EXEC_CMD", new String[] { command } ) );
				}

		try
			{
			// Runtime.exec splits the command string on whitespace, so no single argument can
			// contain a space.
			proc = Runtime.getRuntime().exec( command );

		    StreamGobbler errorGobbler = new
				StreamGobbler(proc.getErrorStream(), "ERROR", logger);    
			
		    // any output?
		    StreamGobbler outputGobbler = new
				StreamGobbler(proc.getInputStream(), "OUTPUT", logger);
                
		// kick them off
		 errorGobbler.start();
	        // Both readers start before waitFor, because waiting first could deadlock once either
	        // pipe buffer fills.
	        outputGobbler.start(); 

			if(proc != null )
				{
				/* wait for the process to complete */
				proc.waitFor();
				
				// Joining both threads ensures getErrata returns all the text they read before the
				// streams closed.
				outputGobbler.join(); // Wait for outputter to finish
	        errorGobbler.join(); // wait for errorgobbler to finish

				String errata = "\nSTDERR=\n"+errorGobbler.getErrata();
				errorVal = errata + "\nSTDOUT=\n"+outputGobbler.getErrata();
				}
			// errorVal always holds at least the two headers, so the captured output is logged on
			// every completed run.
			int result = proc.exitValue();
			// log some stuff
			if( errorVal.length() > 0 )
				{
				if( logger != null )
					{
					logger.info(  errorVal );
					}
				else
					{
					System.out.println( errorVal );
					}		
				}
			// The response file is deleted after every run that reaches this point, whatever the
			// exit code; a failed delete is only logged.
			File rspFile = new File(rspFilePath);
			if (rspFile.exists()){
				
				if (rspFile.delete()==false){
					log ("Not able to delete the " + rspFilePath + " file");
				}
			}
			//12 is an ok exit.
			if( (result == 0) || (result ==12) )
				{
				// Exit codes 0 and 12 both count as success, so for example 1 returns false.
				return true;
				}
			else
				{
				return false;
				}
			}
		catch( IOException e)
			{
			// The process may not have been started at all
			String failure = ( proc != null ) ? proc.exitValue() + "" : e.getMessage();
			// A failed exec leaves proc null, so the message carries the exception text instead of
			// an exit value.
			if( logger != null )
					{
					logger.info( ResourceBundleManager.getString( "OPERATION_FAILED", new String[] { command, failure } ) );
					}
				else
					{
					System.out.println( ResourceBundleManager.getString( "OPERATION_FAILED", new String[] { command, failure } ) );
					}
			return false;
			}
		catch( InterruptedException ie)
			{
			// An interrupt during waitFor or join returns false before the response file is
			// deleted.
			if( logger != null )
					{
					logger.info( ResourceBundleManager.getString( "EXEC_CMD_INTERRUPTED", new String[] { command, ie.getMessage() } ) );
					}
				else
					{
					System.out.println( ResourceBundleManager.getString( "EXEC_CMD_INTERRUPTED", new String[] { command, ie.getMessage() } ) );
					}
			return false;
			}
	}
	
	/**
	 * Logs the message, or prints it to standard output when there is no logger.
	 */
	static void log( String message )
	{
	if( logger != null )
		{
		logger.info( message );
		}
	else
		{
		System.out.println( message );
		}
	}
}
