// Stand-in, not Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

/** Runs tasks on server ticks, which advance only when the stand-in server ticks. */
public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long tick;

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(1, period));
	}

	public void cancelTasks(Plugin plugin) { tasks.forEach(task -> task.cancelled |= task.owner == plugin); }

	private BukkitTask add(Plugin plugin, Runnable runnable, long delay, long period) {
		BukkitTask task = new BukkitTask(plugin, runnable, tick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	/** Stand-in only: advances one tick and runs the tasks that are due, in the order they were added. */
	public void tick() {
		tick++;
		for (BukkitTask task : List.copyOf(tasks)) {
			if (!task.cancelled && task.due <= tick) {
				task.task.run();
				task.due += task.period;
				task.cancelled |= task.period < 0;
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}
}
