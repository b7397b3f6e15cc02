package eu.lanvolia.af3.tools.ocra.dsl.file;

import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentArchitecture;
import org.fortiss.af3.component.utils.ComponentUtils;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.IProjectRootElement;
import org.fortiss.af3.project.utils.ProjectUtils;
import org.fortiss.tooling.base.model.element.INamedElement;
import org.fortiss.tooling.base.model.layout.ILayoutedModelElement;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

/**
 * Copies the layout of a component to the other components of its type.
 */
public class OcraLayoutGenerator {

	/**
	 * Gives every other component of the project (all its architectures) with the same OSS type the
	 * component's size and the positions and sizes of its sub-components and ports (matched by name), then
	 * saves the model.
	 */
	public void copyLayoutByType(final Component component) {
		final FileProject project = ProjectUtils.getFileProject(component);
		final String type = ComponentUtil.getComponentTypeName(component);
		ICommandStackService.getInstance().runAsCommand(component, () -> {
			for (IProjectRootElement root : project.getRootElements()) {
				if (!(root instanceof ComponentArchitecture) || ((ComponentArchitecture) root).getTopComponent() == null) {
					continue;
				}
				List<Component> components = new ArrayList<>();
				components.add(((ComponentArchitecture) root).getTopComponent());
				components.addAll(ComponentUtils.getAllSubComponentsRecursively(components.get(0)));
				for (Component other : components) {
					if (other != component && type.equals(ComponentUtil.getComponentTypeName(other))) {
						other.setWidth(component.getWidth());
						other.setHeight(component.getHeight());
						copy(component.getSubComponents(), other.getSubComponents());
						copy(component.getInputPorts(), other.getInputPorts());
						copy(component.getOutputPorts(), other.getOutputPorts());
					}
				}
			}
		});
		IPersistencyService.getInstance().doSave(new NullProgressMonitor());
	}

	/** Gives each target element the position and size of the source element of the same name. */
	private static <T extends INamedElement & ILayoutedModelElement> void copy(List<T> sources, List<T> targets) {
		for (T target : targets) {
			for (T source : sources) {
				if (source.getName() != null && source.getName().equals(target.getName())) {
					target.setX(source.getX());
					target.setY(source.getY());
					target.setWidth(source.getWidth());
					target.setHeight(source.getHeight());
				}
			}
		}
	}
}
