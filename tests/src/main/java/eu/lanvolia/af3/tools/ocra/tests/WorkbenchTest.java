package eu.lanvolia.af3.tools.ocra.tests;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The workbench is up with a window that shows the host's model navigator. */
public class WorkbenchTest {

	/** The host's model navigator view. */
	private static final String NAVIGATOR = "org.fortiss.tooling.kernel.model.navigator";

	/** The navigator view opens in the workbench window. */
	@Test
	public void navigatorOpens() throws Exception {
		IViewPart view = Display.getDefault().syncCall(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(NAVIGATOR));
		assertEquals(NAVIGATOR, view.getViewSite().getId());
	}
}
