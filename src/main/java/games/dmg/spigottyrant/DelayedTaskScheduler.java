/*
 * Runs a task after a delay counted in server ticks.
 */
package games.dmg.spigottyrant;

@FunctionalInterface
public interface DelayedTaskScheduler {
	void schedule(Runnable task, long delayTicks);
}
