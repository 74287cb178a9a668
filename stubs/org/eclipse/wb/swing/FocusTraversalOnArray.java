// Stand-in for the GUI designer's tab-order class, which no registry serves. Written from its one
// caller: a focus traversal policy that follows the given components in array order, wrapping round.
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

public class FocusTraversalOnArray extends FocusTraversalPolicy
{
	private final List<Component> components;
	
	public FocusTraversalOnArray(Component[] components)
	{
		this.components = Arrays.asList(components);
	}
	
	@Override
	public Component getComponentAfter(Container container, Component component)
	{
		return this.components.get((this.components.indexOf(component) + 1) % this.components.size());
	}
	
	@Override
	public Component getComponentBefore(Container container, Component component)
	{
		int index = Math.max(this.components.indexOf(component), 0);
		return this.components.get((index + this.components.size() - 1) % this.components.size());
	}
	
	@Override
	public Component getFirstComponent(Container container)
	{
		return this.components.get(0);
	}
	
	@Override
	public Component getLastComponent(Container container)
	{
		return this.components.get(this.components.size() - 1);
	}
	
	@Override
	public Component getDefaultComponent(Container container)
	{
		return this.getFirstComponent(container);
	}
}
