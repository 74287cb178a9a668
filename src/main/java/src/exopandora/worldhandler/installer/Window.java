/*
 * Starts the installer: it picks a default Minecraft folder for the operating system, applies the
 * system look and feel, then builds and shows the window on the Swing event thread. The window
 * puts a logo beside a column holding a path field and four buttons, and each button hands off to
 * ActionHandler. The chosen folder is kept in a static field that ActionHandler reads and replaces
 * through the getter and setter. The path field only displays it, since Install reads the static
 * field and not the field's text.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.eclipse.wb.swing.FocusTraversalOnArray;

public class Window
{
	private JFrame jFrame;
	/**
	 * Shared target folder; set in main before the window exists, and afterwards changed only
	 * through setDirectory.
	 */
	private static File directory;
	private JTextField textfield_path;
	
	public static void main(String[] args)
	{
		// Falls back to the current directory when user.home is unset.
		String userHome = System.getProperty("user.home", ".");
		String operatingSystem = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		String minecraft = ".minecraft";
		// On Windows the folder is .minecraft under APPDATA; without APPDATA it falls through to
		// the home-folder default below.
		if(operatingSystem.contains("win") && System.getenv("APPDATA") != null)
		{
			directory = new File(System.getenv("APPDATA"), minecraft);
		}
		else if(operatingSystem.contains("mac"))
		{
			// macOS uses Library/Application Support/minecraft, without the leading dot.
			directory = new File(new File(new File(userHome, "Library"), "Application Support"), "minecraft");
		}
		else
		{
			directory = new File(userHome, minecraft);
		}
		try
		{
			// Set before any component exists so every widget takes the system look; on failure
			// the default look stays and the error is only printed.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Swing components are built on the event dispatch thread; directory is already assigned
		// before this is queued, so the window can read it.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					System.out.println(Util.TITLE);
					System.out.println("Minecraft directory: \"" + Window.directory + "\"");
					new Window();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	public Window()
	{
		this.initialize();
	}
	
	/**
	 * Builds the frame, which ends the program when closed. Five icon sizes let the platform pick
	 * the best fit for the title bar and task bar.
	 */
	private void initialize()
	{
		this.jFrame = new JFrame();
		this.jFrame.setResizable(false);
		this.jFrame.setTitle(Util.TITLE);
		this.jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		List<Image> images = new ArrayList<Image>();
		images.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon16.png")).getImage());
		images.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon32.png")).getImage());
		images.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon64.png")).getImage());
		images.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon128.png")).getImage());
		images.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon256.png")).getImage());
		this.jFrame.setIconImages(images);
		// Outer grid has one row and two columns: the logo in column 0 at its natural size, and
		// the panel in column 1, whose weight of 1.0 gives it all extra width.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		gridBagLayout.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		this.jFrame.getContentPane().setLayout(gridBagLayout);
		JLabel label_logo = new JLabel();
		label_logo.setIcon(new ImageIcon(Window.class.getResource("/assets/img/logo.png")));
		GridBagConstraints gbc_label_logo = new GridBagConstraints();
		gbc_label_logo.insets = new Insets(15, 10, 15, 10);
		gbc_label_logo.gridx = 0;
		gbc_label_logo.gridy = 0;
		this.jFrame.getContentPane().add(label_logo, gbc_label_logo);
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(15, 10, 15, 10);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		this.jFrame.getContentPane().add(panel, gbc_panel);
		// Inner panel is one column with rows 0 to 5: title, path field, then the folder,
		// changelog, install and exit buttons.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		JLabel label_title = new JLabel("Welcome to " + Util.TITLE);
		GridBagConstraints gbc_label_title = new GridBagConstraints();
		gbc_label_title.insets = new Insets(5, 5, 5, 5);
		gbc_label_title.gridx = 0;
		gbc_label_title.gridy = 0;
		panel.add(label_title, gbc_label_title);
		// Starts with the absolute default path; caret position 0 keeps the start of a long path
		// in view.
		this.textfield_path = new JTextField(Window.directory.getAbsolutePath());
		this.textfield_path.setCaretPosition(0);
		GridBagConstraints gbc_textfield_path = new GridBagConstraints();
		gbc_textfield_path.insets = new Insets(5, 5, 5, 5);
		gbc_textfield_path.fill = GridBagConstraints.HORIZONTAL;
		gbc_textfield_path.gridx = 0;
		gbc_textfield_path.gridy = 1;
		panel.add(this.textfield_path, gbc_textfield_path);
		this.textfield_path.setColumns(10);
		JButton button_directory = new JButton("Change Installation Folder");
		button_directory.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// directory is read when the button is clicked, so the chooser opens at the
				// current shared folder, not the one at construction.
				ActionHandler.changeFolder(textfield_path, directory);
			}
		});
		GridBagConstraints gbc_button_directory = new GridBagConstraints();
		gbc_button_directory.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_directory.insets = new Insets(5, 5, 5, 5);
		gbc_button_directory.gridx = 0;
		gbc_button_directory.gridy = 2;
		panel.add(button_directory, gbc_button_directory);
		JButton button_changelog = new JButton("View Changelog");
		button_changelog.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ActionHandler.showChangelog();
			}
		});
		GridBagConstraints gbc_button_changelog = new GridBagConstraints();
		gbc_button_changelog.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_changelog.insets = new Insets(5, 5, 5, 5);
		gbc_button_changelog.gridx = 0;
		gbc_button_changelog.gridy = 3;
		panel.add(button_changelog, gbc_button_changelog);
		JButton button_install = new JButton("Install");
		button_install.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Installs into the shared folder as it stands at click time, so a folder picked
				// with the chooser applies here.
				ActionHandler.install(directory);
			}
		});
		GridBagConstraints gbc_button_install = new GridBagConstraints();
		gbc_button_install.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_install.insets = new Insets(5, 5, 5, 5);
		gbc_button_install.gridx = 0;
		gbc_button_install.gridy = 4;
		panel.add(button_install, gbc_button_install);
		JButton button_exit = new JButton("Exit");
		button_exit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ActionHandler.exit();
			}
		});
		GridBagConstraints gbc_button_exit = new GridBagConstraints();
		gbc_button_exit.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_exit.insets = new Insets(5, 5, 5, 5);
		gbc_button_exit.gridx = 0;
		gbc_button_exit.gridy = 5;
		panel.add(button_exit, gbc_button_exit);
		// pack sizes the frame to its contents first, so centring with a null reference uses the
		// final size.
		this.jFrame.pack();
		this.jFrame.setLocationRelativeTo(null);
		// Tab moves through the path field, then the buttons from top to bottom.
		this.jFrame.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {textfield_path, button_directory, button_changelog, button_install, button_exit}));
		this.jFrame.setVisible(true);
		// Requested after the frame is shown, since a hidden window cannot take focus; Install
		// starts focused.
		button_install.requestFocusInWindow();
	}
	
	/**
	 * ActionHandler compares a new pick against this value before replacing it.
	 */
	public static File getDirectory()
	{
		return directory;
	}

	/**
	 * The only way the folder changes after main; the path field is updated separately by the
	 * caller.
	 */
	public static void setDirectory(File file)
	{
		directory = file;
	}
}
