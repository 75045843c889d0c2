// Stand-in, not Bukkit.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Calls the event handlers of registered listeners by priority, and enables and disables plug-ins. */
public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method, annotation));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
	}

	public void callEvent(Event event) {
		for (Handler handler : List.copyOf(handlers)) {
			Class<?> type = handler.method().getParameterTypes()[0];
			// As in Bukkit, a teleport has its own handler list, apart from moves.
			boolean matches = type.isInstance(event)
					&& !(type == PlayerMoveEvent.class && event instanceof PlayerTeleportEvent);
			if (!matches || handler.annotation().ignoreCancelled()
					&& event instanceof Cancellable cancellable && cancellable.isCancelled()) {
				continue;
			}
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (IllegalAccessException | InvocationTargetException exception) {
				Throwable cause = exception.getCause() == null ? exception : exception.getCause();
				handler.plugin().getServer().print("log SEVERE", "Could not pass " + event.getClass().getSimpleName()
						+ " to " + handler.plugin().getName() + ": " + cause);
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (plugin instanceof JavaPlugin javaPlugin && javaPlugin.isEnabled()) {
			// Listeners and tasks are dropped before onDisable runs in this stub, unlike Bukkit,
			// which runs onDisable first, so tasks that onDisable schedules are kept here.
			handlers.removeIf(handler -> handler.plugin() == plugin);
			plugin.getServer().getScheduler().cancelTasks(plugin);
			javaPlugin.setEnabled(false);
		}
	}
}
