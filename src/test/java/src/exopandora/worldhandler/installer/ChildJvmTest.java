/*
 * Runs the installer's process-ending buttons in a separate JVM, so that an exit does not stop the
 * test run. Each test lays out a game folder under a temporary home, then click starts Gui.main
 * with that home and a button label, waits for it and stores the exit status. Tests check the
 * status, the merged output with Gui's "Dialog <type>" lines, and the files left in the mods
 * folder.
 */
package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The actions that end the process, each run by Gui.main in a child JVM with user.home at a temporary folder. */
class ChildJvmTest
{
	/**
	 * Name of the mod jar, looked up both as a classpath resource and as the installed file.
	 */
	private static final String JAR = "WorldHandler-1.11.2-4.3.jar";
	@TempDir
	File home;
	/**
	 * Exit status of the last child run, set only by click.
	 */
	private int status;
	
	@Test
	void exitButtonEndsTheProcess() throws Exception
	{
		String output = this.click("Exit");
		assertEquals(0, this.status, output);
		assertTrue(output.contains("Shutting down " + Util.TITLE), output);
	}
	
	@Test
	void installReplacesPreviousVersionsAndWritesTheJar() throws Exception
	{
		File mods = this.game("1.11.2-forge1.11.2-13.20.0");
		mods.mkdir();
		// The mixed-case name makes the test expect that the old jar is removed regardless of
		// case, while Other.jar stays.
		File previous = new File(mods, "worldHANDLER-old.jar");
		File other = new File(mods, "Other.jar");
		previous.createNewFile();
		other.createNewFile();
		String output = this.click("Install");
		assertEquals(0, this.status, output);
		assertFalse(previous.exists());
		assertTrue(other.exists());
		assertArrayEquals(ActionHandler.class.getResourceAsStream("/" + JAR).readAllBytes(), Files.readAllBytes(new File(mods, JAR).toPath()));
		assertTrue(output.contains("Dialog " + JOptionPane.INFORMATION_MESSAGE), output);
	}
	
	@Test
	void installWithoutForgeForThisVersionOnlyWarns() throws Exception
	{
		File mods = this.game("1.11.2");
		// A Forge folder exists only for another game version; game has already made the versions
		// folder, so mkdir suffices.
		new File(mods.getParentFile(), "versions/1.10.2-Forge").mkdir();
		mods.mkdir();
		new File(mods, "WorldHandler-old.jar").createNewFile();
		String output = this.click("Install");
		// Status 2 is Gui's own exit after the click returned, so the warning ended nothing and
		// the mods folder is left unchanged.
		assertEquals(2, this.status, output);
		assertTrue(output.contains("Dialog " + JOptionPane.WARNING_MESSAGE), output);
		assertEquals(Arrays.asList("WorldHandler-old.jar"), Arrays.asList(mods.list()));
	}
	
	@Test
	void installMakesTheModsFolder() throws Exception
	{
		// Here game's mods folder is never made, so the install must create it.
		File mods = this.game("1.11.2-Forge");
		String output = this.click("Install");
		assertEquals(0, this.status, output);
		assertTrue(new File(mods, JAR).isFile(), output);
	}
	
	/** Makes a game folder with one versions entry and returns its mods folder, not yet made. */
	private File game(String version)
	{
		File minecraft = new File(this.home, ".minecraft");
		new File(minecraft, "versions/" + version).mkdirs();
		return new File(minecraft, "mods");
	}
	
	private String click(String button) throws Exception
	{
		File log = new File(this.home, "output.txt");
		// The child uses the same java and classpath as the test, and stderr joins stdout in the
		// log so that stack traces show in assertion messages.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + this.home, "-cp", System.getProperty("java.class.path"), Gui.class.getName(), button).redirectErrorStream(true).redirectOutput(log).start();
		// A child stuck on a window is killed after 60 seconds, and its log is reported.
		if(!process.waitFor(60, TimeUnit.SECONDS))
		{
			process.destroyForcibly();
			fail("The installer did not end: " + Files.readString(log.toPath()));
		}
		this.status = process.exitValue();
		return Files.readString(log.toPath());
	}
}
