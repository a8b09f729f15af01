/*
 * Reads one stream of a child process to its end on its own thread, so that the child cannot block
 * on a full pipe, and keeps the text it read. The caller joins the thread before it asks for the
 * text with getErrata.
 */
package oracle.sysman.ccr.configCCR;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

/**
 * The StreamGobbler class drains a process stream and keeps its text.
 * 
 */

public class StreamGobbler extends Thread
{
	
	/** Contains the stream to be read. */
	private InputStream is;
	
	/** Names the stream, such as OUTPUT or ERROR. */
	private String type;
	
	/** This is the logger for read failures. When it is null,
	 * messages go to standard output.
	 */
	private Logger logger;
	
	// Contains the text read so far
	private StringBuffer errata = new StringBuffer();
	
	/**
	 * Standard constructor.
	 *
	 * @param is InputStream to be read.
	 * @param type String naming the stream.
	 * @param logger Logger for reporting a read failure.
	 */
	public StreamGobbler(InputStream is, String type, Logger logger)
	{
	this.is = is;
	this.type = type;
	this.logger = logger;
	}
	
	/**
	 * Reads the stream to its end, keeping each line.
	 */
	public void run()
	{
		try
			{
			BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
			String line;
			while( (line = reader.readLine()) != null )
				{
				errata.append( line ).append( "\n" );
				}
			}
		catch( IOException e )
			{
			if( logger != null )
				{
				logger.info( type + ": " + e.getMessage() );
				}
			else
				{
				System.out.println( type + ": " + e.getMessage() );
				}
			}
	}
	
	/**
	 * Returns the text read from the stream.
	 */
	public String getErrata()
	{
	return errata.toString();
	}
}
