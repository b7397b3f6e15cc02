package eu.lanvolia.af3.tools.diagram;

/**
 * One row of a component's port table: name, direction, type, range and notes of a port.
 */
public class PortDescriptor {

	public String name;
	public String direction;
	public String type;
	public String range;
	public String notes;
}
