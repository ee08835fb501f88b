package src.exopandora.worldhandler.installer;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * Static handlers for the installer window's buttons. Each step logs to standard output and
 * reports to the user through dialogs.
 */
public class ActionHandler
{
	/**
	 * Lets the user pick a folder, starting in file. Cancelling changes nothing, and only a pick that
	 * differs from the shared directory updates it and the text field.
	 */
	public static void changeFolder(JTextField tf, File file) 
	{
		System.out.println("Changing directory...");
		JFileChooser fc = new JFileChooser();

		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(file);

		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) 
		{
			return;
		}

		File currentFolder = fc.getSelectedFile();

		if (!currentFolder.equals(Window.getDirectory())) 
		{
			Window.setDirectory(currentFolder);
			tf.setText(currentFolder.getPath());
		}
		
		System.out.println("Minecraft directory: \"" + currentFolder.getPath() + "\"");
	}
	
	public static void showChangelog()
	{
		JTextArea textArea = new JTextArea(Util.CHANGELOG);
		JScrollPane scrollPane = new JScrollPane(textArea);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		scrollPane.setPreferredSize(new Dimension(454, 245));
		JOptionPane.showMessageDialog(null, scrollPane, Util.TITLE + " Changelog", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void exit() 
	{
		System.out.println("Shutting down " + Util.TITLE);
		System.exit(0);
	}

	/**
	 * Installs into the mods folder under file. It stops with a warning unless the versions folder
	 * has one entry matching "1.11.2" and "Forge". Otherwise it deletes every mods entry whose name
	 * holds both "World" and "Handler", ignoring case, and then extracts. An entry that cannot be
	 * deleted is shown as an error and stops the install.
	 */
	public static void install(File file) 
	{
		System.out.println("Installation...");

		System.out.println("Searching for Minecraft Forge...");

		File mods = new File(file, "mods");

		if (!getIsFileInFolder(new File(file, "versions").getPath(), new String[] {Util.VERSION_MC, "Forge"})) 
		{
			System.err.println("Minecraft Forge not found");
			JOptionPane.showMessageDialog(null, "Please install Mineceaft Forge and try again\nVisit http://www.minecraftforge.net", Util.TITLE, JOptionPane.WARNING_MESSAGE);
			return;
		}

		System.out.println("Minecraft Forge installed");
		
		System.out.println("Searching for previous version(s)...");

		if(getIsFileInFolder(mods.getPath(), new String[] {"World", "Handler"})) 
		{
			System.err.println("Previous version(s) installed.");
			JOptionPane.showMessageDialog(null, "Another version of the World Handler has already been installed.\nThe Installer will update the World Handler to the current version", Util.TITLE, JOptionPane.WARNING_MESSAGE);
			
			System.out.println("Removing previous version(s)...");

			// Reached only when the check above listed this folder, so listFiles returned entries
			// there.
			for(File child : mods.listFiles()) 
			{
				if(StringUtils.containsIgnoreCase(child.getName(), "World") && StringUtils.containsIgnoreCase(child.getName(), "Handler")) 
				{
					if(!child.delete())
					{
						System.err.println("Error removing file");
						showErrorMessage(new IOException("Cannot remove \"" + child.getPath() + "\""));
						return;
					}
					
					System.out.println("Removed File \"" + child.getName() + "\"");
				}
			}
			
			extract(mods);
			return;
		} 

		System.out.println("Previous version(s) not found");

		extract(mods);
	}
	
	/**
	 * Ends the process whether extraction succeeded or failed, so the window is never used again
	 * after an install attempt.
	 */
	private static void extract(File file) 
	{
		try 
		{
			System.out.println("Extracting...");

			export("/WorldHandler-" + Util.VERSION + ".jar", file.getPath());
			
			System.out.println("Installation successful");
			
			JOptionPane.showMessageDialog(null, "World Handler " + Util.VERSION + " has been installed successfully", Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
		} 
		catch (Exception e) 
		{
			System.err.println("Error extracting file");
			showErrorMessage(e);
		}
		
		exit();
	}
	
	/**
	 * Copies the bundled resource into the folder named by file in 4096-byte chunks, creating that
	 * folder (one level only) if absent. A missing resource throws. Every failure goes on to
	 * the caller, which shows it.
	 */
	private static void export(String resourceName, String file) throws Exception 
	{   
		InputStream resStreamIn = null;
		OutputStream resStreamOut = null;

		try 
		{ 
			resStreamIn = ActionHandler.class.getResourceAsStream(resourceName);

			if(resStreamIn == null) 
			{
				throw new Exception("Cannot get resource \"" + resourceName + "\" from Jar file");
			} 

			int readBytes;
			byte[] buffer = new byte[4096];

			new File(file).mkdir();

			resStreamOut = new FileOutputStream(new File(file, resourceName));

			while((readBytes = resStreamIn.read(buffer)) > 0) 
			{
				resStreamOut.write(buffer, 0, readBytes);
			}
		} 
		finally 
		{
			// Both streams are closed on success and on failure. Either may still be null if the
			// failure came before it was opened.
			if(resStreamIn != null)
			{
				resStreamIn.close();
			}
			
			if(resStreamOut != null)
			{
				resStreamOut.close();
			}
		}
	}

	/**
	 * Counts case-insensitive matches of each name against each entry and returns true once one
	 * entry's count reaches the number of names. A folder that cannot be listed yields false.
	 */
	private static boolean getIsFileInFolder(String folder, String[] fileNames) 
	{
		File[] folderFiles = new File(folder).listFiles();

		// Missing or unreadable folder
		if(folderFiles == null)
		{
			return false;
		}

		for(File folderFile : folderFiles) 
		{
			int matches = 0;
			
			for(String fileName : fileNames) 
			{
				if(StringUtils.containsIgnoreCase(folderFile.getName(), fileName)) 
				{
					matches++;
				}

				if(matches == fileNames.length) 
				{
					return true;
				}
			}
		}

		return false;
	}
	
	private static void showErrorMessage(Exception e)
	{
		JOptionPane.showMessageDialog(null, "Error:\n" + e, Util.TITLE, JOptionPane.ERROR_MESSAGE);
	}
}
