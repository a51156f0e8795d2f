/*
 * Polls every placed alarm, text and water-trap sensor and fires its action once on each rising
 * redstone edge. A rising edge means the block is powered now and was not powered the last time
 * this task looked at it. Alarms are passed to the sensor manager, text sensors to the text
 * broadcaster, and water traps to the water trap. Power state is remembered per sensor id across
 * runs, so a sensor stays silent while it remains powered.
 */
package ru.TelneNia.rP_Sensor.task;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

/** Сигнализация / текст / ловушка воды — реакция на редстоун. */
public class AlarmRedstoneTask extends BukkitRunnable {
    private final RP_Sensor plugin;
    /**
     * Last seen power state, keyed by sensor id. A sensor with no entry counts as unpowered, so
     * one that is already powered when first seen fires on the first run.
     */
    private final Map<String, Boolean> wasPowered = new HashMap<String, Boolean>();

    public AlarmRedstoneTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            SensorType type = sensor.getType();
            if (type != SensorType.ALARM && type != SensorType.TEXT && type != SensorType.WATER_TRAP) {
                continue;
            }
            Location loc = sensor.getLocation();
            if (loc == null) {
                continue;
            }
            Block block = loc.getBlock();
            boolean powered = plugin.getSensorManager().isBlockPowered(block);
            Boolean was = wasPowered.get(sensor.getId());
            // The new state is stored before the edge check, so a drop in power also resets the
            // state and the next power-up fires again.
            wasPowered.put(sensor.getId(), powered);
            // Example: false→true fires; null→true fires; true→true and any state→false are
            // skipped.
            if (!powered || (was != null && was)) {
                continue;
            }
            if (type == SensorType.ALARM) {
                plugin.getSensorManager().activateAlarm(sensor, false);
            } else if (type == SensorType.TEXT) {
                plugin.getTextBroadcast().broadcast(sensor);
            } else {
                plugin.getWaterTrap().activate(sensor);
            }
        }
    }
}
