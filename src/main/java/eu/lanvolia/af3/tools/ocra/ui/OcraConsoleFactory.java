package eu.lanvolia.af3.tools.ocra.ui;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Creates the OCRA message console and routes standard output, standard error and the OCRA log4j
 * logger into it. The methods are synchronized so that open, show and close do not interleave.
 */
public class OcraConsoleFactory implements IConsoleFactory {
	public static final String LOGGER_NAME = "eu.lanvolia.af3.tools.ocra";
	public static final String OCRA_CONSOLE_NAME = "OCRA";
	private static final String APPENDER_NAME = "OCRAConsoleAppender";
	
	
	/**
	 * Creates a new console factory
	 */
	public OcraConsoleFactory() {
	}
	
	
	/**
	 * Opens the Ocra console
	 */
	@Override
	public synchronized void openConsole()
	{
		MessageConsole myConsole = new MessageConsole(OCRA_CONSOLE_NAME, OcraUIActivator.getImageDescriptor("icons/ocra_logo.png"));
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { myConsole });
		
		// One stream feeds both the redirected System streams and the log appender, so all output
		// appears in the same console.
		MessageConsoleStream stream = myConsole.newMessageStream();
		
		// Redirect the standard output and error streams to the console
		PrintStream printStream = new PrintStream(stream);
		// The redirect is process-wide and nothing in this class restores the previous streams,
		// even when the console is closed.
		System.setOut(printStream);
		System.setErr(printStream);
		
		// Create and configure the logger
		ConsoleAppender appender = new ConsoleAppender();
		appender.setName(APPENDER_NAME);
		appender.setLayout(new PatternLayout("%d [%t] %-5p %c - %m%n"));
		appender.setWriter(new PrintWriter(stream));
		
		// Attached to the same logger name that OcraUIActivator configures, so the level set there
		// also filters what reaches this console. It replaces the appender of a console opened before.
		Logger.getLogger(LOGGER_NAME).removeAppender(APPENDER_NAME);
		Logger.getLogger(LOGGER_NAME).addAppender(appender);
		appender.activateOptions();
		
		myConsole.activate();
		// Cleared after activation so the console starts empty when shown.
		myConsole.clearConsole();
	}
	
	
	/**
	 * Show the OCRA console according to the user preference. If the console
	 * is enabled, this method clears its content
	 */
	public synchronized void showConsole() {
		// getBoolean returns false when the preference was never set, so the console stays hidden
		// by default.
		boolean showConsole = OcraUIActivator.getDefault().getPreferenceStore().getBoolean("debug.showConsole");

		if (showConsole) {
			// Reuses an existing console found by name rather than adding a second one with the
			// same name.
			MessageConsole myConsole = findOcraConsole();
			
			if (myConsole != null) {
				myConsole.clearConsole();
			} else {
				openConsole();
			}
		}
	}
	
	
	/**
	 * Close the OCRA console
	 */
	public synchronized void closeConsole()
	{
		MessageConsole myConsole = findOcraConsole();
		if (myConsole != null) {
			// Removing the console from the manager also destroys it, so its appender goes too.
			Logger.getLogger(LOGGER_NAME).removeAppender(APPENDER_NAME);
			ConsolePlugin.getDefault().getConsoleManager().removeConsoles(new IConsole[] { myConsole });
		}
	}
	
	
	/**
	 * Looks for the OCRA console in the console list
	 * 
	 * @return the OCRA console
	 */
	private MessageConsole findOcraConsole()
	{
		IConsole[] consoles = ConsolePlugin.getDefault().getConsoleManager().getConsoles();
		
		if (consoles == null || consoles.length == 0)
			return null;
		
		for (IConsole console : consoles)
			if (console.getName().equals(OCRA_CONSOLE_NAME)) {
				return (MessageConsole)console;
			}
		return null;
	}
}
