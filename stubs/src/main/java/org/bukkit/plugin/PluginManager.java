// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {
	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	// Iterating a CopyOnWriteArrayList walks a copy, so handlers may unregister or reload mid-event.
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private final Map<String, Permission> permissions = new ConcurrentHashMap<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods, inherited ones included, are scanned, so a private @EventHandler is
		// never registered, unlike Bukkit, which also reads the class's own declared methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					Bukkit.getServer().log("[Server] Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public void unregister(Listener listener) {
		handlers.removeIf(handler -> handler.listener == listener);
	}

	public void unregister(Plugin plugin) {
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	public void addPermission(Permission permission) {
		// A second permission with the same name replaces the first here; Bukkit throws
		// IllegalArgumentException instead.
		permissions.put(permission.getName(), permission);
	}

	public Permission getPermission(String name) {
		return permissions.get(name);
	}
}
