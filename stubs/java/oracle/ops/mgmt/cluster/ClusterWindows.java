/*
 * Stand-in for the cluster layer's ClusterWindows, which no registry serves and which manages
 * Windows services on other machines. A service here is a command recorded for each node; starting
 * it runs the command on those nodes as ClusterCmd.runCmd does, and deleting it forgets it.
 */
package oracle.ops.mgmt.cluster;

import java.util.HashMap;
import java.util.Map;

public class ClusterWindows extends ClusterCmd
{
	// The command of each service, keyed by node and service name
	private Map<String, String> services = new HashMap<String, String>();
	
	/**
	 * Records the service's command on each node; the start type is not used here.
	 */
	public void createServiceOnNodes( String name, String command, int startType, String[] nodes ) throws ClusterException
	{
	for( String node : nodes )
		{
		services.put( node + "/" + name, command );
		}
	}
	
	/**
	 * Runs the service's command on each node.
	 */
	public void startServiceOnNodes( String name, String[] nodes ) throws ClusterException
	{
	for( String node : nodes )
		{
		runCmd( service( name, node ), null, null, new String[] { node } );
		}
	}
	
	/**
	 * The command has ended when start returns, so stopping only checks that the service exists.
	 */
	public void stopServiceOnNodes( String name, String[] nodes ) throws ClusterException
	{
	for( String node : nodes )
		{
		service( name, node );
		}
	}
	
	/**
	 * Forgets the service on each node.
	 */
	public void deleteServiceOnNodes( String name, String[] nodes ) throws ClusterException
	{
	for( String node : nodes )
		{
		service( name, node );
		services.remove( node + "/" + name );
		}
	}
	
	/**
	 * Returns the service's command on the node, or throws when it has no such service.
	 */
	private String service( String name, String node ) throws ClusterException
	{
	String command = services.get( node + "/" + name );
	if( command == null )
		{
		throw new ClusterException( "No service " + name + " on node " + node );
		}
	return command;
	}
}
