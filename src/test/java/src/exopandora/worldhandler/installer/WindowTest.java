/*
 * Drives the installer's window inside the test JVM for actions that leave the process running.
 * Each test points user.home at a fresh temporary folder before Gui.open starts the installer.
 * Afterwards every window is disposed, so that the next open finds only the new showing frame.
 * Buttons that open modal dialogs go through Gui.click, which queues the click, and the test then
 * polls with Gui.await for the dialog.
 */
package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindowTest
{
	@TempDir
	File home;
	private JFrame frame;
	private JTextField field;
	
	@BeforeEach
	void open() throws Exception
	{
		// This must come before open, because the installer's default folder comes from user.home,
		// as the first test checks.
		System.setProperty("user.home", this.home.getPath());
		this.frame = Gui.open();
		// With null text, find returns the first text field in depth-first order.
		this.field = Gui.find(this.frame, JTextField.class, null);
	}
	
	@AfterEach
	void close() throws Exception
	{
		EventQueue.invokeAndWait(() ->
		{
			for(java.awt.Window window : java.awt.Window.getWindows())
			{
				window.dispose();
			}
		});
	}
	
	@Test
	void startShowsTheGameFolderInTabOrderWithInstallFocused() throws Exception
	{
		File minecraft = new File(this.home, ".minecraft");
		assertEquals(minecraft.getAbsolutePath(), this.field.getText());
		assertEquals(minecraft, Window.getDirectory());
		FocusTraversalPolicy policy = this.frame.getFocusTraversalPolicy();
		Component component = this.field;
		// Walks the frame's traversal policy forward from the field and expects these buttons in
		// this order.
		for(String text : new String[] {"Change Installation Folder", "View Changelog", "Install", "Exit"})
		{
			component = policy.getComponentAfter(this.frame, component);
			assertEquals(text, ((AbstractButton) component).getText());
		}
		// Focus arrives asynchronously, so the probe yields null until Install owns focus, and
		// await fails after 200 tries 50 ms apart.
		Gui.await(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == Gui.find(this.frame, AbstractButton.class, "Install") ? true : null);
	}
	
	@Test
	void changelogButtonShowsTheChangelogReadOnly() throws Exception
	{
		Gui.click(this.frame, "View Changelog");
		JDialog dialog = Gui.await(Gui::dialog);
		assertEquals(Util.TITLE + " Changelog", dialog.getTitle());
		JTextArea text = Gui.find(dialog, JTextArea.class, null);
		assertEquals(Util.CHANGELOG, text.getText());
		assertFalse(text.isEditable());
	}
	
	@Test
	void changeFolderTakesOnlyAnApprovedFolder() throws Exception
	{
		File chosen = new File(this.home, "chosen");
		File other = new File(this.home, "other");
		chosen.mkdir();
		other.mkdir();
		this.choose(chosen, true);
		assertEquals(chosen.getPath(), this.field.getText());
		assertEquals(chosen, Window.getDirectory());
		// Cancelling must leave both the field and the stored folder at the earlier choice.
		this.choose(other, false);
		assertEquals(chosen.getPath(), this.field.getText());
		assertEquals(chosen, Window.getDirectory());
	}
	
	/** Opens the chooser from its button, highlights the folder, then approves or cancels. */
	private void choose(File folder, boolean approve) throws Exception
	{
		Gui.click(this.frame, "Change Installation Folder");
		// Polls until a dialog is showing and holds a file chooser.
		JFileChooser chooser = Gui.await(() -> Gui.dialog() == null ? null : Gui.find(Gui.dialog(), JFileChooser.class, null));
		// The chooser is driven on the event thread, and approving or cancelling ends the modal
		// loop that the queued click opened.
		EventQueue.invokeAndWait(() ->
		{
			chooser.setSelectedFile(folder);
			if(approve)
			{
				chooser.approveSelection();
			}
			else
			{
				chooser.cancelSelection();
			}
		});
		// Runs after the button's handler has returned, as the chooser's modal loop has ended.
		EventQueue.invokeAndWait(() -> {});
	}
}
