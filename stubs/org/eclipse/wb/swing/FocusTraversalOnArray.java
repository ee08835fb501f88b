// Stand-in for the GUI designer's FocusTraversalOnArray, which no registry here serves: a focus
// traversal policy that follows the order of the components given to it.
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class FocusTraversalOnArray extends FocusTraversalPolicy
{
	private final Component[] components;
	
	public FocusTraversalOnArray(Component[] components)
	{
		this.components = components;
	}
	
	/**
	 * Returns the component that stands step places from component in the array, wrapping
	 * around, or the first one if component is not in the array.
	 */
	private Component cycle(Component component, int step)
	{
		for(int i = 0; i < this.components.length; i++)
		{
			// Unlike WindowBuilder's class, this stub matches no ancestor of component and skips
			// no disabled, hidden or unfocusable neighbour.
			if(this.components[i] == component)
			{
				return this.components[(i + step + this.components.length) % this.components.length];
			}
		}
		
		return this.components[0];
	}
	
	public Component getComponentAfter(Container container, Component component)
	{
		return this.cycle(component, 1);
	}
	
	public Component getComponentBefore(Container container, Component component)
	{
		return this.cycle(component, -1);
	}
	
	public Component getFirstComponent(Container container)
	{
		return this.components[0];
	}
	
	public Component getLastComponent(Container container)
	{
		return this.components[this.components.length - 1];
	}
	
	public Component getDefaultComponent(Container container)
	{
		return this.components[0];
	}
}
