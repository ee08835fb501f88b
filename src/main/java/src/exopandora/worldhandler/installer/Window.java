/*
 * Starts the installer by guessing the Minecraft folder for the running OS and storing it in the
 * static directory. It then applies the system look and feel and builds the frame on the Swing
 * event thread. The frame shows a logo beside a path field and four buttons, and each button hands
 * its click to an ActionHandler method. The static directory is the state shared with
 * ActionHandler: changeFolder replaces it through setDirectory, and the Install button reads it at
 * click time.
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
	private JTextField textfield_path;
	/**
	 * Target folder, set in main and afterwards through setDirectory; it is static so
	 * ActionHandler can reach it without a Window instance.
	 */
	private static File directory;
	
	public static void main(String[] args) 
	{
		//Get Minecraft directory
		final String userHome = System.getProperty("user.home", ".");
		File mcDir;
		final String osName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		final String applicationData = ".minecraft";
		        
		// Windows uses APPDATA/.minecraft only when APPDATA is set; for example "Windows 10"
		// lowercases to "windows 10", which holds "win", while without APPDATA it falls to the
		// last branch because it holds no "mac".
		if(osName.contains("win") && System.getenv("APPDATA") != null) 
		{
			mcDir = new File(System.getenv("APPDATA"), applicationData);
		} 
		else if(osName.contains("mac")) 
		{
			// macOS keeps the folder under Library/Application Support, named without the leading
			// dot.
			mcDir = new File(new File(new File(userHome, "Library"), "Application Support"), "minecraft");
		} 
		else 
		{
			// Any other system uses user.home/.minecraft, or ./.minecraft when user.home is unset.
			mcDir = new File(userHome, applicationData);
		}
		
		// Must be set before the frame is built, because initialize reads it for the path field.
		directory = mcDir;
		
		try 
		{
		    // Set before any component exists so every widget gets the system look; on failure the
		    // stack trace is printed and startup carries on.
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		
		// Swing components are built on the event dispatch thread; an exception while building is
		// only printed.
		EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					System.out.println(Util.TITLE);
					System.out.println("Minecraft directory: \"" + directory + "\"");
					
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
		initialize();
	}

	private void initialize() 
	{
		// Closing the frame ends the JVM, as the Exit button does.
		jFrame = new JFrame();
		jFrame.setResizable(false);
		jFrame.setTitle(Util.TITLE);
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		List<Image> icons = new ArrayList<Image>();
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon16.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon32.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon64.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon128.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon256.png")).getImage());
		jFrame.setIconImages(icons); 
		GridBagLayout gbl_jFrame = new GridBagLayout();
		gbl_jFrame.columnWidths = new int[3];
		gbl_jFrame.rowHeights = new int[2];
		// The logo column (weight 0) keeps its natural width, and the panel column (weight 1.0)
		// takes any extra width.
		gbl_jFrame.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
		gbl_jFrame.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		jFrame.getContentPane().setLayout(gbl_jFrame);

		JLabel label_logo = new JLabel();
		label_logo.setIcon(new ImageIcon(Window.class.getResource("/assets/img/logo.png")));
		GridBagConstraints gbc_label_logo = new GridBagConstraints();
		gbc_label_logo.insets = new Insets(15, 10, 15, 10);
		gbc_label_logo.gridx = 0;
		gbc_label_logo.gridy = 0;
		jFrame.getContentPane().add(label_logo, gbc_label_logo);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(15, 10, 15, 10);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		jFrame.getContentPane().add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[2];
		gbl_panel.rowHeights = new int[7];
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Rows 0 to 5 hold the title, the path field and four buttons, all at weight 0 so each
		// keeps its natural height.
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		JLabel label_title = new JLabel("Welcome to " + Util.TITLE);
		GridBagConstraints gbc_label_title = new GridBagConstraints();
		gbc_label_title.insets = new Insets(5, 5, 5, 5);
		gbc_label_title.gridx = 0;
		gbc_label_title.gridy = 0;
		panel.add(label_title, gbc_label_title);

		// Reads the static directory, so main must set it first; caret 0 keeps the start of a long
		// path in view.
		textfield_path = new JTextField(directory.getAbsolutePath());
		textfield_path.setCaretPosition(0);
		GridBagConstraints gbc_textfield_path = new GridBagConstraints();
		gbc_textfield_path.insets = new Insets(5, 5, 5, 5);
		gbc_textfield_path.fill = GridBagConstraints.HORIZONTAL;
		gbc_textfield_path.gridx = 0;
		gbc_textfield_path.gridy = 1;
		panel.add(textfield_path, gbc_textfield_path);
		textfield_path.setColumns(10);

		JButton button_directory = new JButton("Change Installation Folder");
		button_directory.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Passes the current directory as the chooser's starting folder; reading the
				// static field at click time picks up any earlier change.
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
			public void actionPerformed(ActionEvent e) 
			{
				// Reads directory at click time, so the latest chosen folder is the install
				// target.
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

		// pack runs before centring so the frame's size is known; null centres it on the screen.
		jFrame.pack();
		jFrame.setLocationRelativeTo(null);
		// Tab moves through the field and buttons in their top-to-bottom order.
		jFrame.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {textfield_path, button_directory, button_changelog, button_install, button_exit}));
		jFrame.setVisible(true);
		// Requested after setVisible, since a focus request on a window not yet shown may be
		// ignored.
		button_install.requestFocusInWindow();
	}
	
	public static File getDirectory() 
	{
		return directory;
	}
	
	/**
	 * ActionHandler.changeFolder calls this when the picked folder differs and updates the path
	 * field itself.
	 */
	public static void setDirectory(File directory) 
	{
		Window.directory = directory;
	}
}
