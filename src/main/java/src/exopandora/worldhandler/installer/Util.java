/*
 * Holds the installer's fixed strings: target Minecraft and mod versions, the combined version
 * 1.11.2-4.3, the title built from it, and changelog text.
 */
package src.exopandora.worldhandler.installer;

public class Util
{
	public static final String VERSION_MOD = "4.3";
	public static final String VERSION_MC = "1.11.2";
	public static final String VERSION = VERSION_MC + "-" + VERSION_MOD;
	public static final String TITLE = "World Handler Installer " + VERSION;
	public static final String CHANGELOG = "- Added 1.11.2 Compatibility\n"
										 + "    > Added Sweeping Enchantment";
}
