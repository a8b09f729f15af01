/*
 * Builds a temporary home whose collector programs record each run in ccr/bin/record, as
 * "<program> <node or local> <arguments>", with " copied" added when the last argument names a file
 * present in the node's folder. A program fails, printing the file's text, when the folder it runs
 * in holds a file named fail. The cluster stand-in's nodes are folders under a temporary root.
 */
package oracle.sysman.ccr.configCCR;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.rules.TemporaryFolder;

class TestHome
{
	static final String RECORDER = "#!/bin/sh\n"
		+ "for a; do last=$a; done\n"
		+ "[ -f \"$PWD$last\" ] && copied=\" copied\"\n"
		+ "echo \"$(basename \"$0\") ${CLUSTER_NODE:-local}${*:+ $*}$copied\" >> \"$(dirname \"$0\")/record\"\n"
		+ "[ -f fail ] && { cat fail; exit 1; }\n"
		+ "exit 0\n";

	static File create( TemporaryFolder temp ) throws IOException
	{
	System.setProperty( "cluster.root", temp.newFolder( "nodes" ).getPath() );
	File bin = temp.newFolder( "home", "ccr", "bin" );
	for( String name : new String[] { "setupCCR", "emCCR", "configCCR", "ocmCompatSetup.sh" } )
		{
		script( new File( bin, name ), RECORDER );
		}
	return bin.getParentFile().getParentFile();
	}

	static File script( File file, String body ) throws IOException
	{
	Files.writeString( file.toPath(), body );
	file.setExecutable( true );
	return file;
	}

	static List<String> record( File home ) throws IOException
	{
	File record = new File( home, "ccr/bin/record" );
	return record.exists() ? Files.readAllLines( record.toPath() ) : List.of();
	}

	static File node( String name )
	{
	File node = new File( System.getProperty( "cluster.root" ), name );
	node.mkdirs();
	return node;
	}
}
