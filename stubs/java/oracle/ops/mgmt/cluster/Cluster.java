/*
 * Stand-in for the cluster layer's Cluster, which no registry serves. Nodes are folders on this
 * machine, as ClusterCmd describes: a path is shared when on every other node it leads to the same
 * real folder as on this machine, as a link to it does.
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;

public class Cluster
{
	/**
	 * Says whether the path on every node but the local one is the path of this machine.
	 */
	public static boolean isSharedPath( String path, String[] nodes, String localNode ) throws IOException
	{
	File here = new File( path ).getCanonicalFile();
	for( String node : nodes )
		{
		if( ! node.equals( localNode ) && ! new File( ClusterCmd.nodeDir( node ), path ).getCanonicalFile().equals( here ) )
			{
			return false;
			}
		}
	return true;
	}
}
