/* Stand-in for AF3: system utilities of the tooling base. */
package org.fortiss.tooling.base.utils;

/** Facts about the operating system. */
public class SystemUtils {

	/** Tells whether this runs on Windows. */
	public static boolean isWindowsOperatingSystem() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
