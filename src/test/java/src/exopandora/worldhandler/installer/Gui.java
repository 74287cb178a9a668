package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Finds and drives the installer's windows in tests. Its main runs in a child JVM for the actions
 * that end the process: it opens the installer, closes each dialog it shows after printing its
 * message type, and clicks the button named by the first argument. Status 2 means the program
 * did not end the process itself.
 */
public class Gui
{
	public static void main(String[] args) throws Exception
	{
		JFrame frame = open();
		Thread closer = new Thread(() ->
		{
			try
			{
				while(true)
				{
					JDialog dialog = await(Gui::dialog);
					System.out.println("Dialog " + find(dialog, JOptionPane.class, null).getMessageType());
					EventQueue.invokeAndWait(dialog::dispose);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		});
		closer.setDaemon(true);
		closer.start();
		EventQueue.invokeAndWait(() -> find(frame, AbstractButton.class, args[0]).doClick());
		System.exit(2);
	}
	
	/** Starts the installer as its users do, with user.home as it stands, and returns its frame. */
	static JFrame open() throws Exception
	{
		Window.main(new String[0]);
		return await(() ->
		{
			for(Frame frame : Frame.getFrames())
			{
				if(frame.isShowing() && Util.TITLE.equals(frame.getTitle()))
				{
					return (JFrame) frame;
				}
			}
			return null;
		});
	}
	
	/** Clicks a button later on the event thread, so that a modal dialog it opens does not block the test. */
	static void click(Container container, String text)
	{
		AbstractButton button = find(container, AbstractButton.class, text);
		EventQueue.invokeLater(button::doClick);
	}
	
	static JDialog dialog()
	{
		for(java.awt.Window window : java.awt.Window.getWindows())
		{
			if(window instanceof JDialog && window.isShowing())
			{
				return (JDialog) window;
			}
		}
		return null;
	}
	
	/** The first component of the type, among those with the given text when text is not null. */
	static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for(Component component : container.getComponents())
		{
			if(type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
			{
				return type.cast(component);
			}
			if(component instanceof Container)
			{
				T found = find((Container) component, type, text);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
	
	static <T> T await(Callable<T> probe) throws Exception
	{
		for(int i = 0; i < 200; i++)
		{
			T value = probe.call();
			if(value != null)
			{
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting for the installer");
	}
}
