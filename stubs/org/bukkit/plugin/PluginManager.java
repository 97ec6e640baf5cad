// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private ArrayList<Listener> listeners = new ArrayList<Listener>();
	private ArrayList<Method> handlers = new ArrayList<Method>();

	// Each @EventHandler method takes the events of its parameter type
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)
					&& method.getParameterTypes().length == 1) {
				listeners.add(listener);
				handlers.add(method);
			}
		}
	}

	/**
	 * Handlers are called in registration order. Bukkit orders them by priority.
	 */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
				try {
					handlers.get(i).invoke(listeners.get(i), event);
				} catch (InvocationTargetException e) {
					// The plug-in's own error; the server goes on
					e.getCause().printStackTrace();
				}
			}
		}
	}
}
