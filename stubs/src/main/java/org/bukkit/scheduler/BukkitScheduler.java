// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the main thread as ticks pass (the host advances the ticks). A delay of d ticks runs the task
 * d ticks after now; 0 (or less) means the next tick. Scheduling is thread-safe.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    /** Repeats every period ticks (at least 1) after the first run. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) {
            if (t.getOwner() == plugin) t.cancel();
        }
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin " + plugin.getName() + " attempted to register a task while disabled");
        BukkitTask task = new BukkitTask(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /**
     * Stand-in: advances one tick and runs the tasks due, earliest first. A task's exception is logged with its
     * stack trace; the other tasks still run.
     */
    public void heartbeat() {
        List<BukkitTask> due;
        long tick;
        synchronized (this) {
            tick = ++currentTick;
            due = tasks.stream().filter(t -> !t.isCancelled() && t.nextRun <= currentTick)
                    .sorted(Comparator.comparingLong((BukkitTask t) -> t.nextRun).thenComparingInt(BukkitTask::getTaskId)).toList();
        }
        for (BukkitTask task : due) {
            if (task.isCancelled()) continue;
            try {
                task.runnable.run();
            } catch (Throwable ex) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for " + task.getOwner().getName() + " generated an exception", ex);
            }
            synchronized (this) {
                if (task.period > 0) task.nextRun = tick + task.period;
                else tasks.remove(task);
            }
        }
        synchronized (this) {
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
