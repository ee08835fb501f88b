/*
 * Checks the installer window's folder field and buttons in this JVM, and the two ways it ends the
 * process in a child JVM. start points user.home at a fresh temporary folder before opening the
 * window, so Window.getDirectory defaults to home/.minecraft. It also keeps the frame for dispose,
 * which runs after each test so that no frame left showing is picked up by the next test's await.
 */
package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WindowTest
{
	@TempDir
	Path home;
	
	/**
	 * Null when a test never calls start, as the child-JVM tests do; dispose then does nothing.
	 */
	private JFrame frame;
	
	private JFrame start() throws Exception
	{
		System.setProperty("user.home", this.home.toString());
		this.frame = Gui.startWindow();
		return this.frame;
	}
	
	@AfterEach
	public void dispose() throws Exception
	{
		if(this.frame != null)
		{
			EventQueue.invokeAndWait(this.frame::dispose);
		}
	}
	
	@Test
	public void startShowsDefaultFolder() throws Exception
	{
		File minecraft = this.home.resolve(".minecraft").toFile();
		JFrame frame = this.start();
		
		assertEquals(Util.TITLE, frame.getTitle());
		// The frame's first text field holds the folder's absolute path.
		assertEquals(minecraft.getAbsolutePath(), Gui.find(frame, JTextField.class, null).getText());
		assertEquals(minecraft, Window.getDirectory());
	}
	
	@Test
	public void changeFolderTakesThePick() throws Exception
	{
		File other = this.home.resolve("other").toFile();
		other.mkdir();
		JFrame frame = this.start();
		Gui.click(frame, "Change Installation Folder");
		// click only posts the press, so this wait runs while the chooser's modal dialog is
		// showing.
		JFileChooser chooser = Gui.find((JDialog) Gui.await(JDialog.class), JFileChooser.class, null);
		// The selection and the approval both run on the event thread, where Swing components must
		// be used.
		EventQueue.invokeAndWait(() ->
		{
			chooser.setSelectedFile(other);
			chooser.approveSelection();
		});
		
		JTextField path = Gui.find(frame, JTextField.class, null);
		
		// The field is set after the shared folder
		for(long end = System.currentTimeMillis() + Gui.TIMEOUT; !other.getPath().equals(path.getText()) && System.currentTimeMillis() < end; Thread.sleep(100));
		
		assertEquals(other.getPath(), path.getText());
		assertEquals(other, Window.getDirectory());
	}
	
	@Test
	public void changeFolderCancelKeepsFolder() throws Exception
	{
		// Exceptions thrown on the event thread reach the default handler, so collecting them here
		// catches a failure in the button's handler after cancel.
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		
		try
		{
			JFrame frame = this.start();
			File folder = Window.getDirectory();
			Gui.click(frame, "Change Installation Folder");
			JFileChooser chooser = Gui.find((JDialog) Gui.await(JDialog.class), JFileChooser.class, null);
			// cancelSelection closes the modal chooser without a file.
			EventQueue.invokeAndWait(chooser::cancelSelection);
			
			// Runs after the button's handler has returned
			EventQueue.invokeAndWait(() -> {});
			
			assertEquals(List.of(), errors);
			assertEquals(folder, Window.getDirectory());
		}
		finally
		{
			// Restores the earlier handler so that later tests keep their normal reporting.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
	
	@Test
	public void changelogShowsChangelog() throws Exception
	{
		Gui.click(this.start(), "View Changelog");
		
		// closeDialog takes the changelog from the text area inside the dialog's message.
		assertEquals(Util.TITLE + " Changelog: " + Util.CHANGELOG, Gui.closeDialog());
	}
	
	@Test
	public void exitButtonEndsProcess() throws Exception
	{
		// Exit ends the JVM it runs in, so it runs in a child to keep the test runner alive.
		String[] result = Gui.runChild(this.home.toFile(), "Exit");
		
		assertEquals("0", result[0], result[1]);
		assertTrue(result[1].contains("Shutting down " + Util.TITLE), result[1]);
	}
	
	@Test
	public void closingWindowEndsProcess() throws Exception
	{
		// Exit code 0 shows that closing the window ends the process normally, rather than a kill
		// after runChild's wait, which gives a nonzero code.
		String[] result = Gui.runChild(this.home.toFile(), "close");
		
		assertEquals("0", result[0], result[1]);
	}
}
