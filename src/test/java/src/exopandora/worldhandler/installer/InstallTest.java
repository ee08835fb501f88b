/*
 * Runs the installer end to end against a temporary user.home. Each test lays out a .minecraft
 * tree with folder. Two tests run the Install button in a child JVM through Gui.runChild and check
 * its exit code, printed dialogs and files. The test without Forge clicks in this JVM and closes
 * the warning dialog itself, so that it can see the window still showing afterwards.
 */
package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs through the window's Install button, into the default folder under a new user.home.
 */
public class InstallTest
{
	@TempDir
	Path home;
	
	/**
	 * Creates home/.minecraft/name with one empty file per entry; Files.createFile throws if an
	 * entry already exists.
	 */
	private Path folder(String name, String... entries) throws Exception
	{
		Path folder = Files.createDirectories(this.home.resolve(".minecraft").resolve(name));
		
		for(String entry : entries)
		{
			Files.createFile(folder.resolve(entry));
		}
		
		return folder;
	}
	
	@Test
	public void installReplacesEarlierVersion() throws Exception
	{
		// This entry's name holds both 1.11.2 and forge, which the last test shows Install needs
		// before it copies anything.
		this.folder("versions", "1.11.2-forge1.11.2-13.20.1.2386");
		Path mods = this.folder("mods", "old-world-handler.jar", "OtherMod.jar");
		String[] result = Gui.runChild(this.home.toFile(), "Install");
		
		// The child must exit with 0; otherwise the failure message is its whole output.
		assertEquals("0", result[0], result[1]);
		assertTrue(result[1].contains("Dialog " + Util.TITLE + ": World Handler " + Util.VERSION + " has been installed successfully"), result[1]);
		// The installed jar must match stubs/WorldHandler-<version>.jar byte for byte, read
		// relative to the working directory.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs", "WorldHandler-" + Util.VERSION + ".jar")), Files.readAllBytes(mods.resolve("WorldHandler-" + Util.VERSION + ".jar")));
		assertFalse(Files.exists(mods.resolve("old-world-handler.jar")));
		assertTrue(Files.exists(mods.resolve("OtherMod.jar")));
	}
	
	@Test
	public void installShowsCopyError() throws Exception
	{
		this.folder("versions", "1.11.2-forge1.11.2-13.20.1.2386");
		// A plain file named mods makes the copy fail, yet the child still exits with 0 after
		// showing the exception in an error dialog.
		Files.createFile(this.home.resolve(".minecraft").resolve("mods"));
		String[] result = Gui.runChild(this.home.toFile(), "Install");
		
		assertEquals("0", result[0], result[1]);
		assertTrue(result[1].contains("Dialog " + Util.TITLE + ": Error:\njava.io.FileNotFoundException"), result[1]);
	}
	
	@Test
	public void installWithoutForgeWarnsAndWritesNothing() throws Exception
	{
		// Each entry holds one of the two names, none both
		this.folder("versions", "1.11.2", "1.12.2-forge");
		// Set before startWindow so that Window.getDirectory resolves under home; the window stays
		// in this JVM so isShowing can be checked after the warning.
		System.setProperty("user.home", this.home.toString());
		JFrame frame = Gui.startWindow();
		Gui.click(frame, "Install");
		
		assertTrue(Gui.closeDialog().startsWith(Util.TITLE + ": Please install Mineceaft Forge and try again"));
		// A missing mods folder shows that nothing was copied.
		assertFalse(new File(Window.getDirectory(), "mods").exists());
		assertTrue(frame.isShowing());
		// Disposed on the event thread so that a later await does not find this frame.
		EventQueue.invokeAndWait(frame::dispose);
	}
}
