/*
 * Calls ConfigCCR.main, ConfigOCM, ConfigureOcmOPS and CheckVersion directly on TestHome's
 * recording home and checks which programs ran where and what each call returns. The main helper
 * fixes the eight command-line arguments, varying only the upgrade flag, the local flag and the
 * node list.
 */
package oracle.sysman.ccr.configCCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigCCRTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File home;

	private String setup;

	@Before
	public void setUp() throws Exception
	{
	home = TestHome.create( temp );
	setup = home + "/ccr/bin/setupCCR";
	}

	private void main( String upgrade, String local, String nodes )
	{
	// Argument order: home, home name, upgrade flag, three setup values passed through to
	// setupCCR, local flag, comma-separated nodes.
	ConfigCCR.main( new String[] { home.getPath(), "main", upgrade, "42", "user", "US", local, nodes } );
	}

	@Test
	public void freshInstallRunsSetupHereWhenLocalOrWhenOneNodeIsListed() throws Exception
	{
	main( "false", "true", "n1" );
	// Not local but with only n1 listed, setup still runs once, here.
	main( "false", "false", "n1" );
	assertEquals( List.of( "setupCCR local -s -S OUI 42 user US", "setupCCR local -s -S OUI 42 user US" ),
			TestHome.record( home ) );
	}

	@Test
	public void freshInstallAcrossNodesRunsSetupHereThenOnEachOtherNode() throws Exception
	{
	main( "false", "false", "n1,n2,n3" );
	assertEquals( List.of( "setupCCR local -s -S OUI 42 user US", "setupCCR n2 -s -S OUI 42 user US",
			"setupCCR n3 -s -S OUI 42 user US" ), TestHome.record( home ) );
	}

	@Test
	public void upgradeRunsTheUpdateHereOrAcrossNodes() throws Exception
	{
	String update = " update_components -distribution=" + home + "/sysman/install/ccr.zip";
	main( "true", "true", "n1" );
	main( "true", "false", "n1,n2" );
	assertEquals( List.of( "emCCR local" + update, "emCCR local" + update, "emCCR n2" + update ), TestHome.record( home ) );
	}

	@Test
	public void setupSucceedsOnExitZeroOrTwelveAndAlwaysDeletesTheResponseFile() throws Exception
	{
	// This script exits with its first argument, so each call below picks its exit code.
	String exit = TestHome.script( temp.newFile( "exit" ), "#!/bin/sh\nexit $1\n" ).getPath();
	File rsp = temp.newFile( "r.rsp" );
	assertTrue( new ConfigOCM( exit + " 0", null, "" ).execCommand() );
	// Exit code 12 counts as success, like 0.
	assertTrue( new ConfigOCM( exit + " 12", null, "" ).execCommand() );
	assertFalse( new ConfigOCM( exit + " 1", null, rsp.getPath() ).execCommand() );
	// A failed run still deletes the response file it was given.
	assertFalse( rsp.exists() );
	assertFalse( new ConfigOCM( temp.getRoot() + "/missing", null, "" ).execCommand() );
	Thread.currentThread().interrupt();
	// With the thread's interrupt flag set, even a command that exits 0 is reported as a failure.
	assertFalse( new ConfigOCM( exit + " 0", null, "" ).execCommand() );
	}

	@Test
	public void aFailingNodeFailsTheClusterRunUnlessItsOutputReportsSuccess() throws Exception
	{
	String[] nodes = { "n1", "n2", "n3" };
	// A file named fail in n3's folder makes the recorder print its text there and exit 1.
	File fail = new File( TestHome.node( "n3" ), "fail" );
	Files.writeString( fail.toPath(), "disk full" );
	assertFalse( new ConfigureOcmOPS( setup, null, nodes, "" ).execCommand( false, "main", home.getPath(), false ) );
	assertEquals( List.of( "setupCCR local", "setupCCR n2", "setupCCR n3" ), TestHome.record( home ) );
	Files.writeString( fail.toPath(), "Oracle Configuration Manager successfully started" );
	// The same exit 1 passes once the node's output contains this success message.
	assertTrue( new ConfigureOcmOPS( setup, null, nodes, "" ).execCommand( false, "main", home.getPath(), false ) );
	}

	@Test
	public void upgradeWithoutACollectorRunsNothing() throws Exception
	{
	// Without emCCR, hasCollector is false, so the setup command given is never run.
	new File( home, "ccr/bin/emCCR" ).delete();
	assertFalse( new CheckVersion( "main", home.getPath() ).doUpgrade( setup, null ) );
	assertEquals( List.of(), TestHome.record( home ) );
	}
}
