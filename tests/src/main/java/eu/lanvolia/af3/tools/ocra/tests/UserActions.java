package eu.lanvolia.af3.tools.ocra.tests;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.service.IPersistencyService;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;

/** What the workbench tests do as a user: find model elements, select them in a view, run commands, answer dialogs. */
public final class UserActions {

	/** The host's model navigator. */
	public static final String NAVIGATOR = "org.fortiss.tooling.kernel.model.navigator";

	private UserActions() {
	}

	/** Runs the code on the UI thread and returns its result; its failures (also assertion errors) fail the caller. */
	public static <T> T ui(Callable<T> code) {
		try {
			return Display.getDefault().syncCall(() -> {
				try {
					return code.call();
				} catch (Error e) {
					// the workbench's event loop would only log an Error thrown on the UI thread
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException e) {
			throw (Error) e.getCause();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The active workbench page. */
	public static IWorkbenchPage page() {
		return ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/** The component of that name in the loaded models (the example's LampSystem, Switch, Lamp). */
	public static Component component(String name) {
		return ui(() -> {
			for (ITopLevelElement element : IPersistencyService.getInstance().getTopLevelElements()) {
				for (TreeIterator<EObject> it = element.getRootModelElement().eAllContents(); it.hasNext();) {
					EObject o = it.next();
					if (o instanceof Component && name.equals(((Component) o).getName())) {
						return (Component) o;
					}
				}
			}
			return null;
		});
	}

	/** Shows and activates the view and selects the elements in it, as a user's click does. */
	public static IViewPart select(String viewId, Object... elements) {
		return ui(() -> {
			IViewPart view = page().showView(viewId);
			page().activate(view);
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(elements));
			return view;
		});
	}

	/** Runs the command with its parameters (name, value pairs) on the current selection. */
	public static void execute(String commandId, String... parameters) {
		ui(() -> {
			Map<String, String> map = new HashMap<>();
			for (int i = 0; i + 1 < parameters.length; i += 2) {
				map.put(parameters[i], parameters[i + 1]);
			}
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(commandId), map);
			return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
		});
	}

	/** Starts the command later on the UI thread, for commands that open a modal dialog. */
	public static void executeLater(String commandId, String... parameters) {
		Display.getDefault().asyncExec(() -> execute(commandId, parameters));
	}

	/** Waits up to the time for the condition, polled on the test thread. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** Waits for a shell with that title, returns the texts of its labels and presses its button of that label. */
	public static List<String> answer(String title, String button) {
		Shell[] found = new Shell[1];
		if (!waitFor(() -> (found[0] = shell(title)) != null, 20000)) {
			throw new AssertionError("no dialog " + title);
		}
		return ui(() -> {
			List<String> texts = new ArrayList<>();
			Button[] press = new Button[1];
			collect(found[0], texts, button, press);
			if (press[0] != null) {
				press[0].notifyListeners(SWT.Selection, new Event());
			} else {
				found[0].close();
			}
			return texts;
		});
	}

	private static void collect(Control control, List<String> texts, String button, Button[] press) {
		if (control instanceof Label) {
			texts.add(((Label) control).getText());
		} else if (control instanceof Button && button != null && button.equals(((Button) control).getText().replace("&", ""))) {
			press[0] = (Button) control;
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, texts, button, press);
			}
		}
	}

	/** The contracts of the component of that name. */
	public static List<Contract> contracts(String component) {
		return ui(() -> IContractService.INSTANCE.getContracts(component(component)));
	}

	/** The example model file's text on disk. */
	public static String modelFile() throws IOException {
		return Files.readString(ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append("AF3-Project-Directory/Example.af3").toFile().toPath());
	}

	/** The tree items' labels with their children's, e.g. "a[b, c]" (on the UI thread). */
	public static String labels(TreeItem[] items) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : items)
			texts.add(item.getText() + (item.getItemCount() > 0 ? labels(item.getItems()) : ""));
		return texts.toString();
	}

	/** Shows the menu and selects the item at that path of labels, as a user's clicks do (mnemonics, numbers ignored). */
	public static void menu(Menu menu, String... path) {
		ui(() -> {
			Menu m = menu;
			for (int i = 0;; i++) {
				m.notifyListeners(SWT.Show, new Event());
				MenuItem found = null;
				for (MenuItem item : m.getItems()) {
					if (item.getText().replace("&", "").replaceAll("^\\d+ |\t.*", "").equals(path[i])) {
						found = item;
					}
				}
				if (found == null) {
					throw new AssertionError("no menu item " + path[i]);
				}
				if (i == path.length - 1) {
					found.notifyListeners(SWT.Selection, new Event());
					return null;
				}
				m = found.getMenu();
			}
		});
	}

	/** The visible shell of that title, or null. */
	public static Shell shell(String title) {
		return ui(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					return shell;
				}
			}
			return null;
		});
	}

	/**
	 * Waits for the dialog (SWT or native) of that title, pastes the text into it and presses Return, with xdotool. The
	 * text is pasted whole, as the file chooser's completion would mix into text typed key by key.
	 */
	public static void type(String title, String text) throws Exception {
		BooleanSupplier open = () -> shell(title) != null || xdotool("search", "--onlyvisible", "--name", "^" + title + "$");
		if (!waitFor(open, 20000)) {
			throw new AssertionError("no dialog " + title);
		}
		Thread.sleep(300);
		if (!text.isEmpty()) {
			Clipboard clipboard = ui(() -> {
				Clipboard pasted = new Clipboard(Display.getDefault());
				pasted.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
				return pasted;
			});
			xdotool("key", "ctrl+v");
			Thread.sleep(300);
			ui(() -> {
				clipboard.dispose();
				return null;
			});
		}
		xdotool("key", "Return");
		if (!waitFor(() -> !open.getAsBoolean(), 10000)) {
			xdotool("key", "Escape");
			throw new AssertionError("dialog " + title + " stays open");
		}
	}

	/** Runs xdotool with the arguments; true when it succeeds. */
	private static boolean xdotool(String... args) {
		List<String> command = new ArrayList<>(List.of("xdotool"));
		command.addAll(List.of(args));
		try {
			return new ProcessBuilder(command).start().waitFor() == 0;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
