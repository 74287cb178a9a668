/*
 * Carries out each action of the installer window: choosing the Minecraft folder, showing the
 * changelog, quitting and installing. Install checks the versions folder for a Forge entry that
 * matches the target Minecraft version, deletes earlier copies from mods, then copies the jar
 * bundled on the classpath into mods and quits. The chosen folder lives in Window's static
 * directory, which changeFolder replaces and the Install button reads at click time. Progress goes
 * to standard output and failures to standard error, with dialogs for the user.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class ActionHandler
{
	/**
	 * Opens a folder-only chooser at the given directory; on approval it stores the pick in Window
	 * and puts its path into the field.
	 */
	public static void changeFolder(JTextField field, File directory)
	{
		System.out.println("Changing directory...");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setCurrentDirectory(directory);
		int option = chooser.showOpenDialog(null);
		File file = chooser.getSelectedFile();
		// Dialog was cancelled or closed, or nothing was chosen
		if(option != JFileChooser.APPROVE_OPTION || file == null)
		{
			return;
		}
		// Picking the same folder again changes nothing, but the log line below still prints.
		if(!file.equals(Window.getDirectory()))
		{
			Window.setDirectory(file);
			field.setText(file.getPath());
		}
		System.out.println("Minecraft directory: \"" + file.getPath() + "\"");
	}
	
	/**
	 * Shows the fixed changelog text in a read-only scrolled area, 454 by 245 pixels, inside a
	 * message dialog.
	 */
	public static void showChangelog()
	{
		JTextArea textarea = new JTextArea(Util.CHANGELOG);
		JScrollPane scrollpane = new JScrollPane(textarea);
		textarea.setWrapStyleWord(true);
		textarea.setEditable(false);
		scrollpane.setPreferredSize(new Dimension(454, 245));
		JOptionPane.showMessageDialog(null, scrollpane, Util.TITLE + " Changelog", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Ends the JVM with status 0; extract calls this after both success and failure, so the
	 * installer closes after one attempt.
	 */
	public static void exit()
	{
		System.out.println("Shutting down " + Util.TITLE);
		System.exit(0);
	}
	
	/**
	 * Needs a versions entry whose name contains both the Minecraft version and Forge, ignoring
	 * case; otherwise it only warns and leaves mods untouched.
	 */
	public static void install(File directory)
	{
		System.out.println("Installation...");
		System.out.println("Searching for Minecraft Forge...");
		File modDirectory = new File(directory, "mods");
		if(!getIsFileInFolder(new File(directory, "versions").getPath(), new String[]{Util.VERSION_MC, "Forge"}))
		{
			System.err.println("Minecraft Forge not found");
			JOptionPane.showMessageDialog(null, "Please install Mineceaft Forge and try again" + "\n" + "Visit http://www.minecraftforge.net", Util.TITLE, JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			System.out.println("Minecraft Forge installed");
			System.out.println("Searching for previous version(s)...");
			if(getIsFileInFolder(modDirectory.getPath(), new String[]{"World", "Handler"}))
			{
				System.err.println("Previous version(s) installed.");
				JOptionPane.showMessageDialog(null, "Another version of the World Handler has already been installed." + "\n" + "The Installer will update the World Handler to the current version", Util.TITLE, JOptionPane.WARNING_MESSAGE);
				System.out.println("Removing previous version(s)...");
				// listFiles cannot be null here, because the check above returns true only after
				// listing this same folder.
				for(File file : modDirectory.listFiles())
				{
					// Uses the same case-insensitive two-word test as the search, so every match
					// is deleted before the new jar is written; delete's result is not checked.
					if(StringUtils.containsIgnoreCase(file.getName(), "World") && StringUtils.containsIgnoreCase(file.getName(), "Handler"))
					{
						file.delete();
						System.out.println("Removed File \"" + file.getName() + "\"");
					}
				}
				extract(modDirectory);
			}
			else
			{
				System.out.println("Previous version(s) not found");
				extract(modDirectory);
			}
		}
	}
	
	private static void extract(File directory)
	{
		try
		{
			System.out.println("Extracting...");
			// With the current constants the resource is /WorldHandler-1.11.2-4.3.jar at the
			// classpath root.
			ActionHandler.export("/WorldHandler-" + Util.VERSION + ".jar", directory.getPath());
			System.out.println("Installation successful");
			JOptionPane.showMessageDialog(null, "World Handler " + Util.VERSION + " has been installed successfully", Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
			ActionHandler.exit();
		}
		catch (Exception e)
		{
			System.err.println("Error extracting file");
			ActionHandler.showErrorMessage(e);
			ActionHandler.exit();
		}
	}
	
	/**
	 * Copies a classpath resource byte for byte into outputPath under the resource's name; File
	 * resolves the leading slash under the parent, so the file lands inside outputPath. Failures
	 * are shown here and rethrown, so extract shows a second dialog.
	 */
	private static void export(String resourceName, String outputPath) throws Exception
	{
		InputStream stream = null;
	    OutputStream resStreamOut = null;
	    
	    try
	    {
	        stream = ActionHandler.class.getResourceAsStream(resourceName);
	        if(stream == null)
	        {
	            throw new Exception("Cannot get resource \"" + resourceName + "\" from Jar file");
	        }
	 
	        int readBytes;
	        byte[] buffer = new byte[4096];
	        new File(outputPath).mkdir();
	        resStreamOut = new FileOutputStream(new File(outputPath, resourceName));
	        
	        // read returns -1 at end of stream, which ends the loop; each pass writes only the
	        // bytes just read.
	        while ((readBytes = stream.read(buffer)) > 0)
	        {
	            resStreamOut.write(buffer, 0, readBytes);
	        }
	    }
	    catch(Exception e)
	    {
	    	ActionHandler.showErrorMessage(e);
	        throw e;
	    }
	    finally
	    {
	        // Closed in finally so a failed copy still releases both handles; each stream is null
	        // if it was never opened.
	        if(stream != null)
	        {
	            stream.close();
	        }
	        if(resStreamOut != null)
	        {
	            resStreamOut.close();
	        }
	    }
	}
	
	/**
	 * Returns true at the first entry whose name contains every fragment, ignoring case. Example:
	 * fragments World and Handler with worldhandler.jar give contains 1, then 2, which equals the
	 * length, so true. An empty array never reaches the check and gives false.
	 */
	private static boolean getIsFileInFolder(String folder, String[] name)
	{
		File[] files = new File(folder).listFiles();
		// Folder does not exist or cannot be read
		if(files == null)
		{
			return false;
		}
		for(File file : files)
		{
			int contains = 0;
			for(String entry : name)
			{
				if(StringUtils.containsIgnoreCase(file.getName(), entry))
				{
					contains++;
				}
				if(contains == name.length)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Shows only the stack trace frames joined by Arrays.toString, not the exception message.
	 */
	private static void showErrorMessage(Exception e)
	{
		JOptionPane.showMessageDialog(null, "Error:\n" + Arrays.toString(e.getStackTrace()), Util.TITLE, JOptionPane.ERROR_MESSAGE);
	}
}
