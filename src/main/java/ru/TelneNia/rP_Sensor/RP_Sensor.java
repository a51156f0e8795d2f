/*
 * Bukkit plugin entry point that builds the configuration, storage, item, service and GUI objects
 * on enable, then registers listeners, commands and repeating tasks that all reach those objects
 * through this class's getters. Creation order matters: texts and config are loaded first, storage
 * is loaded before the managers that receive it, and task intervals are read from config at the
 * moment each task is scheduled. On disable it cancels area previews, calls restoreAll on the
 * pulse service and saves storage last.
 */
package ru.TelneNia.rP_Sensor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.TelneNia.rP_Sensor.command.AlarmCommand;
import ru.TelneNia.rP_Sensor.command.AntigriefCommand;
import ru.TelneNia.rP_Sensor.command.SensorAdminCommand;
import ru.TelneNia.rP_Sensor.command.SensorCommand;
import ru.TelneNia.rP_Sensor.command.SensorsCommand;
import ru.TelneNia.rP_Sensor.config.ConfigManager;
import ru.TelneNia.rP_Sensor.config.TextConfig;
import ru.TelneNia.rP_Sensor.gui.GuiListener;
import ru.TelneNia.rP_Sensor.gui.SensorsGui;
import ru.TelneNia.rP_Sensor.item.SensorItems;
import ru.TelneNia.rP_Sensor.item.SensorRecipes;
import ru.TelneNia.rP_Sensor.listener.BlockListener;
import ru.TelneNia.rP_Sensor.listener.ChestListener;
import ru.TelneNia.rP_Sensor.listener.CraftListener;
import ru.TelneNia.rP_Sensor.listener.PlayerListener;
import ru.TelneNia.rP_Sensor.listener.SensorTriggerListener;
import ru.TelneNia.rP_Sensor.sensor.HolyTrapService;
import ru.TelneNia.rP_Sensor.sensor.LiftService;
import ru.TelneNia.rP_Sensor.sensor.OpticalCaptureService;
import ru.TelneNia.rP_Sensor.sensor.RedstonePulseService;
import ru.TelneNia.rP_Sensor.sensor.SensorManager;
import ru.TelneNia.rP_Sensor.sensor.TextBroadcastService;
import ru.TelneNia.rP_Sensor.sensor.WaterTrapService;
import ru.TelneNia.rP_Sensor.sensor.WeightManager;
import ru.TelneNia.rP_Sensor.storage.DataStorage;
import ru.TelneNia.rP_Sensor.task.AlarmRedstoneTask;
import ru.TelneNia.rP_Sensor.task.AntiGriefTask;
import ru.TelneNia.rP_Sensor.task.HolyTrapTask;
import ru.TelneNia.rP_Sensor.task.OpticalScanTask;
import ru.TelneNia.rP_Sensor.task.RadarScanTask;
import ru.TelneNia.rP_Sensor.task.ThermalScanTask;
import ru.TelneNia.rP_Sensor.task.WeightPassiveTask;
import ru.TelneNia.rP_Sensor.util.SensorAreaPreview;

/**
 * Главный класс плагина RP Sensor.
 */
public final class RP_Sensor extends JavaPlugin {

    /**
     * Each field is assigned once in onEnable and stays null until then, which is why onDisable
     * checks them before use.
     */
    private ConfigManager configManager;
    private TextConfig textConfig;
    private DataStorage dataStorage;
    private SensorItems sensorItems;
    private SensorManager sensorManager;
    private WeightManager weightManager;
    /**
     * Has no getter, so it is only reached here and through the SensorManager that receives it in
     * its constructor.
     */
    private RedstonePulseService pulseService;
    private OpticalCaptureService opticalCapture;
    private LiftService liftService;
    private TextBroadcastService textBroadcast;
    private WaterTrapService waterTrap;
    private HolyTrapService holyTrap;
    private SensorsGui sensorsGui;
    private SensorAreaPreview areaPreview;
    private SensorRecipes sensorRecipes;
    /**
     * Kept as a field, unlike the other listeners, so other code can reach this instance through
     * getSensorTriggerListener.
     */
    private SensorTriggerListener sensorTriggerListener;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        textConfig = new TextConfig(this);
        textConfig.reload();
        configManager.reload();

        // Хранилище данных
        dataStorage = new DataStorage(this);
        // Loaded before the managers below are constructed, since SensorManager and WeightManager
        // are handed this storage object.
        dataStorage.load();

        // Предметы
        sensorItems = new SensorItems(this);

        // Сервисы
        pulseService = new RedstonePulseService(this);
        sensorManager = new SensorManager(this, dataStorage, pulseService);
        weightManager = new WeightManager(this, dataStorage);
        opticalCapture = new OpticalCaptureService(this);
        liftService = new LiftService(this);
        textBroadcast = new TextBroadcastService(this);
        waterTrap = new WaterTrapService(this);
        holyTrap = new HolyTrapService(this);
        sensorsGui = new SensorsGui(this);
        areaPreview = new SensorAreaPreview(this);
        sensorRecipes = new SensorRecipes(this, sensorItems);
        sensorRecipes.register();
        // Called right after registering the recipes, for players already online when the plugin
        // enables.
        sensorRecipes.unlockForOnline();

        // Сверяем блоки датчиков после запуска
        pulseService.reconcileSensorBlocks();

        // Слушатели
        Bukkit.getPluginManager().registerEvents(new BlockListener(this), this);
        // The same instance is stored and registered, so the getter and the event system refer to
        // one object.
        sensorTriggerListener = new SensorTriggerListener(this);
        Bukkit.getPluginManager().registerEvents(sensorTriggerListener, this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GuiListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChestListener(this), this);
        Bukkit.getPluginManager().registerEvents(new CraftListener(this), this);

        // Команды
        getCommand("sensors").setExecutor(new SensorsCommand(this));
        // getCommand is used without a null check, so each of these command names must be declared
        // in the plugin descriptor or enabling fails here.
        SensorCommand sensorCommand = new SensorCommand(this);
        getCommand("sensor").setExecutor(sensorCommand);
        getCommand("sensor").setTabCompleter(sensorCommand);
        AntigriefCommand antigriefCommand = new AntigriefCommand(this);
        getCommand("antigrief").setExecutor(antigriefCommand);
        getCommand("antigrief").setTabCompleter(antigriefCommand);
        AlarmCommand alarmCommand = new AlarmCommand(this);
        getCommand("alarm").setExecutor(alarmCommand);
        getCommand("alarm").setTabCompleter(alarmCommand);
        SensorAdminCommand adminCommand = new SensorAdminCommand(this);
        getCommand("rpsensor").setExecutor(adminCommand);
        getCommand("rpsensor").setTabCompleter(adminCommand);

        // Задачи
        new OpticalScanTask(this).runTaskTimer(this, 40L, configManager.getOpticalScanInterval());
        // Initial delays of 40, 60, 80 and 20 ticks stagger the first runs so the scans do not all
        // start on the same tick.
        new ThermalScanTask(this).runTaskTimer(this, 60L, configManager.getThermalScanInterval());
        new RadarScanTask(this).runTaskTimer(this, 80L, configManager.getRadarScanInterval());
        new AntiGriefTask(this).runTaskTimer(this, 20L, configManager.getAntigriefCheckInterval());
        // Fixed periods rather than config values: 10 ticks is half a second and 5 ticks a quarter
        // second at 20 ticks per second.
        new HolyTrapTask(this).runTaskTimer(this, 40L, 10L);
        new AlarmRedstoneTask(this).runTaskTimer(this, 20L, 5L);
        // Seconds are converted to ticks at 20 per second, e.g. 30 seconds gives 600 ticks; that
        // value is both the first delay and the period, so the first run waits one full interval.
        long passiveTicks = configManager.getPassiveIntervalSeconds() * 20L;
        new WeightPassiveTask(this).runTaskTimer(this, passiveTicks, passiveTicks);

        // Сохранение данных каждые 5 минут
        Bukkit.getScheduler().runTaskTimer(this, () -> dataStorage.save(), 6000, 6000);

        // Инициализируем веса для онлайн-игроков
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Players who were already online when the plugin enabled receive no join event, so
            // they are handled here directly.
            weightManager.ensurePlayerWeight(online);
        }

        weightManager.migrateFloorWeights();

        // The count is the size of the collection returned by dataStorage.getAll after loading.
        getLogger().info("RP_Sensor v" + getDescription().getVersion() + " включён. Блоков: "
                + dataStorage.getAll().size());
    }

    @Override
    public void onDisable() {
        // A field can still be null here if onEnable stopped with an exception before assigning
        // it.
        if (areaPreview != null) {
            areaPreview.cancelAll();
        }
        if (pulseService != null) {
            pulseService.restoreAll();
        }
        if (dataStorage != null) {
            // Saved after the preview and pulse-service cleanup, so storage is written last.
            dataStorage.save();
        }
        getLogger().info("RP_Sensor выключен, данные сохранены.");
    }

    /**
     * Getters return the instances built in onEnable and return null if called before it runs.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public SensorItems getSensorItems() {
        return sensorItems;
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public OpticalCaptureService getOpticalCapture() {
        return opticalCapture;
    }

    public LiftService getLiftService() {
        return liftService;
    }

    public TextBroadcastService getTextBroadcast() {
        return textBroadcast;
    }

    public WaterTrapService getWaterTrap() {
        return waterTrap;
    }

    public HolyTrapService getHolyTrap() {
        return holyTrap;
    }

    public WeightManager getWeightManager() {
        return weightManager;
    }

    public SensorsGui getSensorsGui() {
        return sensorsGui;
    }

    public SensorAreaPreview getAreaPreview() {
        return areaPreview;
    }

    public SensorRecipes getSensorRecipes() {
        return sensorRecipes;
    }

    public SensorTriggerListener getSensorTriggerListener() {
        return sensorTriggerListener;
    }
}
