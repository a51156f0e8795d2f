/*
 * Calls the weight manager's passive tick on every run. The task holds no state and applies no
 * conditions of its own.
 */
package ru.TelneNia.rP_Sensor.task;

import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;

/** Безусловный пассивный тик менеджера веса. */
public class WeightPassiveTask extends BukkitRunnable {
    private final RP_Sensor plugin;

    public WeightPassiveTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.getWeightManager().passiveTick();
    }
}
