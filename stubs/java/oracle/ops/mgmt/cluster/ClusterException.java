/*
 * Stand-in for the cluster layer's ClusterException, which no registry serves: the failure of a
 * cluster operation, its message saying what went wrong.
 */
package oracle.ops.mgmt.cluster;

public class ClusterException extends Exception
{
	public ClusterException( String message )
	{
	super( message );
	}
}
