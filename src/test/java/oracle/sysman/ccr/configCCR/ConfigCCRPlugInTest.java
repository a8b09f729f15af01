/*
 * Drives ConfigCCRPlugIn through PlugInHost with a map of installer parameters and checks, by the
 * lines TestHome's collector programs append to ccr/bin/record, which program ran on which node,
 * in what order and with what arguments. setUp gives each test a fresh home, a response file and
 * the parameters of a fresh local install; each test then overrides some parameters before calling
 * invoke. Nodes are folders under cluster.root, so acrossNodes makes a home shared by linking the
 * home's path inside each other node's folder to the real home.
 */
package oracle.sysman.ccr.configCCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import oracle.sysman.emCfg.common.PlugInHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigCCRPlugInTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File home;

	private File rsp;

	private Map<String, String> params = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception
	{
	home = TestHome.create( temp );
	rsp = temp.newFile( "r.rsp" );
	// OiicInstVersion reads this property, which is why every expected setup command carries -V
	// 9.9.
	System.setProperty( "installer.version", "9.9" );
	params.put( "ORACLE_HOME", home.getPath() );
	params.put( "b_ccrUpgrade", "false" );
	params.put( "b_localInstall", "true" );
	params.put( "s_oraName", "main" );
	// n1 is the only node here; acrossNodes widens the list to n1,n2,n3.
	params.put( "s_OPSNodeInfoString", "n1" );
	params.put( "s_rspFilePath", rsp.getPath() );
	params.put( "b_rdbmsInstall", "false" );
	}

	private boolean invoke() throws Exception
	{
	// A new host and plug-in are built for each call, so a test can change params and invoke
	// again, as the upgrade test does.
	return new ConfigCCRPlugIn( new PlugInHost( params ) ).invoke( "configCCR", 0, 0, new String[0] );
	}

	private void acrossNodes( boolean sharedHome, boolean database ) throws Exception
	{
	params.put( "b_localInstall", "false" );
	params.put( "s_OPSNodeInfoString", "n1,n2,n3" );
	params.put( "b_rdbmsInstall", "" + database );
	if( sharedHome )
		{
		for( String node : new String[] { "n2", "n3" } )
			{
			// ClusterCmd maps the home's path on a node to <root>/<node>/<home path>, so this link
			// makes Cluster.isSharedPath resolve each other node's home to the same real folder as
			// here.
			File link = new File( TestHome.node( node ), home.getPath() );
			link.getParentFile().mkdirs();
			Files.createSymbolicLink( link.toPath(), home.toPath() );
			}
		}
	assertTrue( invoke() );
	}

	@Test
	public void missingParametersStopInvoke() throws Exception
	{
	params.remove( "b_localInstall" );
	params.remove( "s_oraName" );
	try
		{
		invoke();
		throw new AssertionError( "invoke ran" );
		}
	catch( Exception e )
		{
		// Both missing names are listed in one message, in this order, rather than failing on the
		// first.
		assertEquals( "invoke:Terminating on Unspecified Input Parameters: b_localInstall s_oraName", e.getMessage() );
		}
	// An empty record shows that the missing parameters stop invoke before any program runs.
	assertEquals( List.of(), TestHome.record( home ) );
	}

	@Test
	public void freshInstallHereRunsSetupAndDeletesTheResponseFile() throws Exception
	{
	assertTrue( invoke() );
	assertEquals( List.of( "setupCCR local -S OUI -V 9.9 -R " + rsp ), TestHome.record( home ) );
	// After a successful setup the response file on this machine is gone.
	assertFalse( rsp.exists() );
	}

	@Test
	public void databaseInstallHereRunsCompatSetup() throws Exception
	{
	params.put( "b_rdbmsInstall", "true" );
	assertTrue( invoke() );
	assertEquals( List.of( "ocmCompatSetup.sh local " + home + " " + rsp + " -S OUI -V 9.9" ), TestHome.record( home ) );
	}

	@Test
	public void unsharedHomeGetsTheResponseFileOnEachNodeAndLosesItAfterwards() throws Exception
	{
	acrossNodes( false, false );
	String args = " -S OUI -V 9.9 -R " + rsp;
	// The recorder adds " copied" when the last argument names a file in the node's folder, so
	// these lines prove the response file reached n2 and n3 before setup ran there.
	assertEquals( List.of( "setupCCR local" + args, "setupCCR n2" + args + " copied", "setupCCR n3" + args + " copied" ),
			TestHome.record( home ) );
	// The node copies are removed once the setup runs end.
	assertFalse( new File( TestHome.node( "n2" ), rsp.getPath() ).exists() );
	assertFalse( new File( TestHome.node( "n3" ), rsp.getPath() ).exists() );
	}

	@Test
	public void sharedDatabaseHomeRunsSetupOnceHere() throws Exception
	{
	acrossNodes( true, true );
	// With a shared database home, compat setup runs once here and nothing runs on n2 or n3.
	assertEquals( List.of( "ocmCompatSetup.sh local " + home + " " + rsp + " -S OUI -V 9.9" ), TestHome.record( home ) );
	}

	@Test
	public void sharedHomeOtherNodesRunConfigCCR() throws Exception
	{
	acrossNodes( true, false );
	// With a shared home that is not a database home, n2 and n3 run configCCR -a rather than a
	// second setup.
	assertEquals( List.of( "setupCCR local -S OUI -V 9.9 -R " + rsp, "configCCR n2 -a", "configCCR n3 -a" ),
			TestHome.record( home ) );
	}

	@Test
	public void clusterInstallWithNoOtherNodeRunsSetupHereOnly() throws Exception
	{
	params.put( "b_localInstall", "false" );
	// An empty node list still counts as a cluster install but leaves only this machine to set up.
	params.put( "s_OPSNodeInfoString", "" );
	assertTrue( invoke() );
	assertEquals( List.of( "setupCCR local -S OUI -V 9.9 -R " + rsp ), TestHome.record( home ) );
	}

	@Test
	public void withoutAResponseFileNothingRuns() throws Exception
	{
	// With no response file, invoke still returns true but runs nothing.
	rsp.delete();
	assertTrue( invoke() );
	assertEquals( List.of(), TestHome.record( home ) );
	}

	@Test
	public void upgradeRunsTheUpdateHereOrAcrossNodes() throws Exception
	{
	String update = " update_components -distribution=" + home + "/sysman/install/ccr.zip";
	params.put( "b_ccrUpgrade", "true" );
	assertTrue( invoke() );
	params.put( "b_localInstall", "false" );
	params.put( "s_OPSNodeInfoString", "n1,n2" );
	assertTrue( invoke() );
	// The first invoke runs the update here only; the second runs it here for n1 and then on n2.
	assertEquals( List.of( "emCCR local" + update, "emCCR local" + update, "emCCR n2" + update ), TestHome.record( home ) );
	}

	@Test
	public void callbacksAreLoggedAndHandedToTheFramework() throws Exception
	{
	final List<String> seen = new ArrayList<String>();
	ConfigCCRPlugIn plugIn = new ConfigCCRPlugIn( new PlugInHost( params )
		{
		public void reportProgress( String message )
			{
			seen.add( "framework progress " + message );
			}

		public void reportError( String message )
			{
			seen.add( "framework error " + message );
			}
		} );
	// Adding a handler to the plug-in's logger lets the test see log records in the same list as
	// the host callbacks, so the order shows that each message is logged before it is handed to
	// the framework.
	ConfigCCRPlugIn.getLogger().addHandler( new Handler()
		{
		public void publish( LogRecord record )
			{
			seen.add( record.getLevel() + " " + record.getMessage() );
			}

		public void flush()
			{
			}

		public void close()
			{
			}
		} );
	plugIn.reportProgress( "half" );
	plugIn.reportError( "broken" );
	plugIn.abort();
	assertEquals( List.of( "INFO half", "framework progress half", "WARNING broken", "framework error broken",
			"WARNING ClusterPlugIn:abort:posted to die:attempting to terminate running commands..." ), seen );
	}
}
