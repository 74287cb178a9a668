package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that end the process, each run by Gui.main in a child JVM with user.home at a temporary folder. */
class ChildJvmTest
{
	@TempDir
	File home;
	private int status;
	
	@Test
	void exitButtonEndsTheProcess() throws Exception
	{
		String output = this.click("Exit");
		assertEquals(0, this.status, output);
		assertTrue(output.contains("Shutting down " + Util.TITLE), output);
	}
	
	private String click(String button) throws Exception
	{
		File log = new File(this.home, "output.txt");
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + this.home, "-cp", System.getProperty("java.class.path"), Gui.class.getName(), button).redirectErrorStream(true).redirectOutput(log).start();
		if(!process.waitFor(60, TimeUnit.SECONDS))
		{
			process.destroyForcibly();
			fail("The installer did not end: " + Files.readString(log.toPath()));
		}
		this.status = process.exitValue();
		return Files.readString(log.toPath());
	}
}
