/*
 * Holds the installer's version strings; VERSION joins the game and mod versions into
 * "1.11.2-4.4", which names the bundled jar and appears in TITLE.
 */
package src.exopandora.worldhandler.installer;

public class Util
{
	public static final String VERSION_MOD = "4.4";
	public static final String VERSION_MC = "1.11.2";
	public static final String VERSION = VERSION_MC + "-" + VERSION_MOD;
	public static final String TITLE = "World Handler Installer " + VERSION;
	public static final String CHANGELOG = "- Fixed Attributes in Give Custom Item\n- Fixed Command Syntax for Sliders\n- Fixed Tab Completions";
	
}
