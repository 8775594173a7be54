// Stand-in for the Bukkit API (not the real server): plug-ins by name, and the handlers that events
// reach. An event reaches every handler whose parameter type it is an instance of, from LOWEST to
// MONITOR, in the order they were registered; an exception in one is logged and the rest still run.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Server server;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void add(Plugin plugin) {
		plugins.add(plugin);
	}

	public Plugin getPlugin(String name) {
		for (Plugin plugin : plugins) {
			if (plugin.getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		Method[] methods = listener.getClass().getDeclaredMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, method.getParameterTypes()[0], annotation.priority().ordinal(), plugin));
			}
		}
		handlers.sort(Comparator.comparingInt(handler -> handler.priority));
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (handler.type.isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					server.log("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName());
					(e.getCause() == null ? e : e.getCause()).printStackTrace();
				}
			}
		}
	}

	private static final class Handler {
		final Listener listener;
		final Method method;
		final Class<?> type;
		final int priority;
		final Plugin plugin;

		Handler(Listener listener, Method method, Class<?> type, int priority, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.type = type;
			this.priority = priority;
			this.plugin = plugin;
		}
	}
}
