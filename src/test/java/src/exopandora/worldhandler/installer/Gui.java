/*
 * Drives the installer's Swing window for tests, both in this JVM and in a child JVM. runChild
 * starts a JVM that runs main with one action and returns its exit code and merged output. main
 * starts a daemon thread that keeps closing dialogs through closeDialog, then opens the window
 * through startWindow. await polls every 100 ms, up to TIMEOUT, for a showing window, and find
 * walks the component tree depth first. Every change to a component goes through the event queue.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Finds the installer's frame, dialogs and components for the tests. Its main runs in a child JVM
 * for the jobs that end the process: it opens the window, prints each dialog it closes and then
 * clicks the button named by the first argument, or closes the window for "close".
 */
public class Gui
{
	/**
	 * Bounds each wait in await; runChild allows twice this, so a child whose own waits run out
	 * still gets to exit.
	 */
	static final long TIMEOUT = TimeUnit.SECONDS.toMillis(60);
	
	public static void main(String[] args) throws Exception
	{
		Thread closer = new Thread(() ->
		{
			// When await gives up after TIMEOUT, its exception escapes closeDialog and ends this
			// thread.
			while(true)
			{
				System.out.println("Dialog " + closeDialog());
			}
		});
		// As a daemon, this loop never keeps the child JVM alive, so only the installer's own
		// shutdown decides when the process ends.
		closer.setDaemon(true);
		closer.start();
		JFrame frame = startWindow();
		
		// args[0] must be given; it is either "close" or a button text such as "Install" or
		// "Exit".
		if(args[0].equals("close"))
		{
			// Posting WINDOW_CLOSING acts like the title bar's close box, so the frame's own close
			// handling ends the process.
			EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		}
		else
		{
			click(frame, args[0]);
		}
	}
	
	/**
	 * Runs main in a child JVM whose user.home is home, and returns its exit code and output.
	 */
	public static String[] runChild(File home, String action) throws Exception
	{
		// The child reuses this JVM's java binary and class path, and only user.home differs, so
		// the installer's default folder falls under home; stderr is merged into the output.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), Gui.class.getName(), action).redirectErrorStream(true).start();
		
		// On timeout the child is killed and waited for, so exitValue below has a value to return.
		if(!process.waitFor(2 * TIMEOUT, TimeUnit.MILLISECONDS))
		{
			process.destroyForcibly().waitFor();
		}
		
		// The output is read only after the child has ended.
		return new String[] {String.valueOf(process.exitValue()), new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8)};
	}
	
	/**
	 * Starts the installer as a user does and returns its frame once it shows.
	 */
	public static JFrame startWindow() throws Exception
	{
		// Any frame already showing in this JVM would be returned as well, which is why the tests
		// dispose the frames they open.
		Window.main(new String[0]);
		return (JFrame) await(JFrame.class);
	}
	
	public static void click(Container root, String text)
	{
		AbstractButton button = find(root, AbstractButton.class, text);
		// Posting the click returns at once, so a modal dialog that the click opens does not block
		// the caller.
		EventQueue.invokeLater(button::doClick);
	}
	
	/**
	 * Waits for a showing dialog, closes it and returns its title and message: a changelog's text,
	 * or the string it shows.
	 */
	public static String closeDialog() 
	{
		try
		{
			JDialog dialog = (JDialog) await(JDialog.class);
			// Expects the dialog to hold a JOptionPane.
			Object message = find(dialog, JOptionPane.class, null).getMessage();
			String text = message instanceof Container ? find((Container) message, JTextArea.class, null).getText() : String.valueOf(message);
			// invokeAndWait makes the dialog stop showing before the next await, so the loop in
			// main never returns the same dialog twice.
			EventQueue.invokeAndWait(dialog::dispose);
			return dialog.getTitle() + ": " + text;
		}
		catch(Exception e)
		{
			// Unchecked, so the Runnable in main can call this method; a timeout in await is
			// wrapped here too.
			throw new IllegalStateException(e);
		}
	}
	
	public static java.awt.Window await(Class<? extends java.awt.Window> type) throws InterruptedException
	{
		// The sleep runs only after a full scan has found nothing, so a window that is already
		// showing returns at once; with 60000 ms that is about 600 scans.
		for(long end = System.currentTimeMillis() + TIMEOUT; System.currentTimeMillis() < end; Thread.sleep(100))
		{
			for(java.awt.Window window : java.awt.Window.getWindows())
			{
				// isShowing passes over windows that getWindows still lists after they were hidden
				// or disposed.
				if(type.isInstance(window) && window.isShowing())
				{
					return window;
				}
			}
		}
		
		throw new IllegalStateException("No " + type.getSimpleName() + " showed");
	}
	
	/**
	 * Returns the first component of type under root, a button with the given text where text is
	 * not null.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		for(Component component : root.getComponents())
		{
			// The cast to AbstractButton happens only when text is not null, so a text may be
			// passed only with a button type.
			if(type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
			{
				// A component is tested before its children, so the first match in depth-first
				// order wins.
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
		
		// Null when nothing under root matches.
		return null;
	}
}
