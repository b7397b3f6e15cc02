package eu.lanvolia.af3.tools.ocra.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Application that starts the workbench, runs this bundle's JUnit 4 classes (names ending in Test) on a thread of
 * their own (the UI is reached through the display, so tests can open dialogs and close them among its shells),
 * prints "N passed, N failed" and exits non-zero on a failure.
 */
public class TestApplication implements IApplication {

	/** The perspective the window opens with when the plug-in defines it. */
	private static final String OCRA_PERSPECTIVE = "eu.lanvolia.af3.tools.ocra.ui.perspective";

	/** The outcome of the tests; null when they could not run. */
	private volatile Result result;

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public void initialize(IWorkbenchConfigurer configurer) {
				IDE.registerAdapters();
			}

			@Override
			public String getInitialWindowPerspectiveId() {
				IPerspectiveRegistry perspectives = getWorkbenchConfigurer().getWorkbench().getPerspectiveRegistry();
				return perspectives.findPerspectiveWithId(OCRA_PERSPECTIVE) != null ? OCRA_PERSPECTIVE
						: IDE.RESOURCE_PERSPECTIVE_ID;
			}

			@Override
			public void postStartup() {
				new Thread(() -> {
					try {
						result = runTests();
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						display.asyncExec(() -> PlatformUI.getWorkbench().close());
					}
				}, "Workbench tests").start();
			}
		});
		display.dispose();
		int failed = result == null ? 1 : result.getFailureCount();
		int passed = result == null ? 0 : result.getRunCount() - failed;
		System.out.println(passed + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
		// the workbench closes when the tests are done
	}

	/** Runs the test classes of this bundle, printing each failure. */
	private Result runTests() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		// -Dtests.only=<regex> runs only the classes whose names match
		String only = System.getProperty("tests.only", ".*");
		List<String> names = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		for (URL entry : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
			String path = entry.getPath();
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			if (name.matches(only)) {
				names.add(name);
			}
		}
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			classes.add(bundle.loadClass(name));
		}
		JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		return junit.run(classes.toArray(new Class<?>[0]));
	}
}
