/*
 * Stand-in for the cluster layer's ClusterCmd, which no registry serves and which commands other
 * machines. Here each node is a folder on this machine, <root>/<node>, the root given by the
 * system property cluster.root (default: cluster under java.io.tmpdir); a path P on node N is
 * <root>/<N>/P. A command "run on a node" runs on this machine in that node's folder, with the
 * node's name in the environment variable CLUSTER_NODE.
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ClusterCmd
{
	/**
	 * Returns the folder that stands for the node.
	 */
	static File nodeDir( String node )
	{
	String root = System.getProperty( "cluster.root", System.getProperty( "java.io.tmpdir" ) + File.separator + "cluster" );
	return new File( root, node );
	}
	
	/**
	 * Copies the file of this machine to the same path on each node.
	 */
	public void copyFileToNodes( String src, String[] nodes, String dest ) throws ClusterException
	{
	for( String node : nodes )
		{
		File target = new File( nodeDir( node ), dest );
		try
			{
			target.getParentFile().mkdirs();
			Files.copy( new File( src ).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING );
			}
		catch( IOException e )
			{
			throw new ClusterException( "Cannot copy " + src + " to node " + node + ": " + e );
			}
		}
	}
	
	/**
	 * Deletes the one file at the path on each node, and says whether none of them is left.
	 */
	public boolean removeFileFromNodes( String[] nodes, String path ) throws ClusterException
	{
	boolean removed = true;
	for( String node : nodes )
		{
		File file = new File( nodeDir( node ), path );
		if( file.isFile() && ! file.delete() )
			{
			removed = false;
			}
		}
	return removed;
	}
	
	/**
	 * Says whether the path exists on the node.
	 */
	public boolean fileExists( String node, String path ) throws ClusterException
	{
	return new File( nodeDir( node ), path ).exists();
	}
	
	/**
	 * Runs the command once for each node and is true when every run exits 0; the first run that
	 * does not throws a ClusterException holding its output. Each run's output is printed. The
	 * stand-in runs everything in this process's environment and as its user: env and user, which
	 * the project passes as null, are not read.
	 */
	public boolean runCmd( String command, String[] env, String user, String[] nodes ) throws ClusterException
	{
	for( String node : nodes )
		{
		File dir = nodeDir( node );
		dir.mkdirs();
		ProcessBuilder builder = new ProcessBuilder( command.trim().split( "\\s+" ) ).directory( dir ).redirectErrorStream( true );
		builder.environment().put( "CLUSTER_NODE", node );
		try
			{
			Process proc = builder.start();
			String output = new String( proc.getInputStream().readAllBytes() );
			System.out.print( output );
			if( proc.waitFor() != 0 )
				{
				throw new ClusterException( "Command " + command + " failed on node " + node + ":\n" + output );
				}
			}
		catch( IOException | InterruptedException e )
			{
			throw new ClusterException( "Cannot run " + command + " on node " + node + ": " + e );
			}
		}
	return true;
	}
}
