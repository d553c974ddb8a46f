/*
 * Sits between an activity and the input system, tracking gamepads as players and rewriting their
 * events. dispatchKeyEvent runs a key through the duplicate filter, the optional start-key filter
 * and the device's mapping, then lets player listeners consume it in game mode.
 * dispatchGenericMotionEvent turns trigger axes into injected keys, then either converts stick and
 * hat motion into injected D-pad keys (system mode) or offers the motion to listeners (game mode).
 * A gamepad becomes a player on its first valid key or its first motion and stops being one when
 * its device is removed. getInstance(Context) must run first: until then getInstance() returns
 * null, and it is also where the input-device listener is registered.
 */
package cn.elreza.gamepad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.gamepad.bean.MappingBean;
import cn.elreza.gamepad.bean.Player;
import cn.elreza.gamepad.filter.DuplicateKeyFilter;
import cn.elreza.gamepad.filter.StartKeyFilter;
import cn.elreza.gamepad.mapping.DefaultKeyMapping;
import cn.elreza.gamepad.mapping.Joystick2DpadEvent;
import cn.elreza.gamepad.mapping.Motion2DpadEvent;
import cn.elreza.gamepad.stat.FileStatCache;
import cn.elreza.gamepad.stat.StatReporter;
import cn.elreza.gamepad.utils.InputDeviceUtils;
import cn.elreza.gamepad.vo.GamePad;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手柄管理：每个设备的按键映射（保存的映射，否则默认映射）、过滤、扳机和摇杆转按键、玩家进出。
 * A dropped or consumed event comes back as one that InputDeviceUtils.isValidKeyEvent /
 * isValidMotionEvent reject.
 */
public class GamePadManager implements InputManager.InputDeviceListener {
    public static final int MODE_SYSTEM = 0;
    public static final int MODE_GAME = 1;
    private static final String MAPPING_PREFS = "gamepad_mapping";

    /**
     * Set only by getInstance(Context); the no-argument getInstance() returns null until then.
     */
    private static GamePadManager instance;
    /**
     * Read on every event rather than copied, so a builder passed to config later changes the
     * start-key filtering and the virtual-gamepad check for all following events.
     */
    private static ConfigBuilder configBuilder = new ConfigBuilder();

    /**
     * Starts as the application context and is replaced by any Activity given to getInstance or
     * switchContext; injectKeyEvent only dispatches through it when it is an Activity.
     */
    private Context context;
    private int mode = MODE_SYSTEM;
    /**
     * Maps a device descriptor to the JSON of its saved MappingBean, as written by saveMapping.
     */
    private final SharedPreferences savedMappings;
    private final StatReporter statReporter;
    private final DuplicateKeyFilter duplicateKeyFilter = new DuplicateKeyFilter();
    private final StartKeyFilter startKeyFilter = new StartKeyFilter();
    /**
     * Converters cached by device descriptor, filled lazily by getConverter and overwritten by
     * saveMapping; devices sharing a descriptor share one converter.
     */
    private final HashMap<String, KeyMappingConverter> converters = new HashMap<String, KeyMappingConverter>();
    /** Players and trigger state by device id. */
    private final SparseArray<Player> players = new SparseArray<Player>();
    /**
     * Trigger state per player's device, created and removed together with the player, so
     * dispatchGenericMotionEvent can look it up without a null check once getPlayer has returned a
     * player.
     */
    private final SparseArray<InputDeviceUtils> triggers = new SparseArray<InputDeviceUtils>();
    /**
     * Callbacks always iterate over a copy, so a listener may register or unregister from inside a
     * callback.
     */
    private final ArrayList<OnPlayerListener> listeners = new ArrayList<OnPlayerListener>();
    /** The motion event being turned into D-pad keys. */
    private MotionEvent dpadSource;
    /**
     * The listener reads dpadSource, so dispatchGenericMotionEvent must set it before calling
     * handleMotionEvent.
     */
    private final Motion2DpadEvent motion2Dpad = new Motion2DpadEvent(new Joystick2DpadEvent.OnDpadKeyListener() {
        @Override
        public void onDpadKey(int player, KeyEvent event) {
            // Stamped with the motion's time and device, and the key code as scan code, so that
            // DuplicateKeyFilter keeps the keys of one motion apart.
            injectKeyEvent(new KeyEvent(dpadSource.getDownTime(), dpadSource.getEventTime(), event.getAction(),
                    event.getKeyCode(), 0, dpadSource.getMetaState(), dpadSource.getDeviceId(), event.getKeyCode(),
                    0, InputDevice.SOURCE_DPAD));
        }
    });

    private GamePadManager(Context pContext) {
        this.context = pContext;
        savedMappings = pContext.getSharedPreferences(MAPPING_PREFS, Context.MODE_PRIVATE);
        statReporter = new FileStatCache(pContext);
        // Runs before the existing devices are reported below.
        InputDeviceUtils.indexDevicesByBus();
        InputManager inputManager = (InputManager) pContext.getSystemService(Context.INPUT_SERVICE);
        // The handler on the main looper makes added, removed and changed callbacks arrive on the
        // main thread.
        inputManager.registerInputDeviceListener(this, new Handler(Looper.getMainLooper()));
        // Devices already connected are reported as added for stats only; none becomes a player
        // until it sends an event.
        for (int deviceId : InputDevice.getDeviceIds()) {
            onInputDeviceAdded(deviceId);
        }
        statReporter.scheduleUpload();
    }

    public static synchronized GamePadManager getInstance(Context pContext) {
        if (instance == null) {
            instance = new GamePadManager(pContext.getApplicationContext());
        }
        // Each call from an Activity retargets injected keys to that Activity, even when the
        // instance already existed.
        if (pContext instanceof Activity) {
            instance.switchContext(pContext);
        }
        return instance;
    }

    public static GamePadManager getInstance() {
        return instance;
    }

    public static void config(ConfigBuilder builder) {
        configBuilder = builder;
    }

    /**
     * Synthesized keys (triggers, and stick/hat in system mode) go to this context when it is an
     * activity.
     */
    public void switchContext(Context pContext) {
        this.context = pContext;
    }

    /**
     * MODE_GAME hands gamepad events to the player listeners; MODE_SYSTEM turns stick and hat
     * motion into D-pad keys.
     */
    public void setMode(int pMode) {
        this.mode = pMode;
    }

    public void registOnPlayerListener(OnPlayerListener listener) {
        // A listener already registered is ignored; a new one is told at once about every current
        // player, so it never misses players that entered earlier.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            for (int i = 0; i < players.size(); i++) {
                listener.OnPlayerEnter(players.valueAt(i));
            }
        }
    }

    public void unregistOnPlayerListener(OnPlayerListener listener) {
        listeners.remove(listener);
    }

    public KeyEvent dispatchKeyEvent(KeyEvent event) {
        InputEvent result = duplicateKeyFilter.filter(event);
        // The cast relies on DuplicateKeyFilter returning a KeyEvent whenever it returns non-null.
        if (result != null && configBuilder.isFilterSeleect()) {
            result = startKeyFilter.filter((KeyEvent) result);
        }
        KeyEvent key = result == null ? droppedKeyEvent() : dispatchKeyEventPreIme((KeyEvent) result);
        // The player lookup uses the incoming event's device, not the mapped key's. Because of the
        // short-circuit, a dropped or invalid key never creates a player or reaches a listener.
        if (!InputDeviceUtils.isValidKeyEvent(key) || consumedByPlayer(deviceOf(event), key)) {
            return droppedKeyEvent();
        }
        return key;
    }

    /**
     * Applies the device's mapping only, so the same event may still pass dispatchKeyEvent
     * afterwards.
     */
    public KeyEvent dispatchKeyEventPreIme(KeyEvent event) {
        KeyMappingConverter converter = getConverter(deviceOf(event));
        KeyEvent key = converter == null ? event : converter.convertKeyEvent(event);
        return key == null ? droppedKeyEvent() : key;
    }

    /**
     * A new object on every call, so callers may keep or change the returned event.
     */
    private static KeyEvent droppedKeyEvent() {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0);
    }

    public MotionEvent dispatchGenericMotionEvent(MotionEvent event) {
        Player player = getPlayer(deviceOf(event));
        // Non-gamepad motion passes through untouched; a gamepad's first motion makes its player
        // enter before anything below runs.
        if (player == null) {
            return event;
        }
        InputDeviceUtils triggerState = triggers.get(event.getDeviceId());
        // Trigger keys are injected before the stick and hat are handled, so in system mode they
        // are dispatched ahead of any D-pad keys from the same motion.
        for (KeyEvent key : new ArrayList<KeyEvent>(triggerState.convertTriggersToKeyEvents(event))) {
            injectKeyEvent(key);
        }
        if (mode == MODE_SYSTEM) {
            dpadSource = event;
            motion2Dpad.handleMotionEvent(player.getId(), event);
        } else {
            for (OnPlayerListener listener : new ArrayList<OnPlayerListener>(listeners)) {
                if (listener.onPlayerMotionEvent(player, event)) {
                    // The first listener returning true stops the others, and the motion is
                    // replaced by an empty ACTION_MOVE at 0,0 with zero times to mark it as
                    // consumed.
                    return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
                }
            }
        }
        // In system mode the original motion is returned even after D-pad keys have been injected
        // from it.
        return event;
    }

    /**
     * Saves the mapping (mapping[i] is the raw code for IKeyEventFilter.STAND_MAPPING_KEY_DEFINE[i])
     * for the device with this descriptor and applies it to its next keys.
     */
    public boolean saveMapping(int deviceId, String uid, String descriptor, int[] mapping) {
        InputDevice device = InputDevice.getDevice(deviceId);
        // The device may already be gone; the name is then null, and String.valueOf turns it into
        // the text "null" in the stat report.
        String name = device == null ? null : device.getName();
        MappingBean bean = new MappingBean(descriptor, name, "1", mapping, Build.MODEL);
        bean.setUid(uid);
        String json = new Gson().toJson(bean);
        KeyMappingConverter converter = new KeyMappingConverter(json);
        converter.setDescriptor(descriptor);
        converter.setName(name);
        // The cache entry is replaced before the preferences are written, so the device's next
        // keys use the new mapping even if the commit fails.
        converters.put(descriptor, converter);
        statReporter.reportRemap(uid, descriptor, String.valueOf(name), String.valueOf(deviceId));
        // commit writes synchronously and returns whether the write succeeded; the stat above is
        // reported either way.
        return savedMappings.edit().putString(descriptor, json).commit();
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        if (isGamePad(device)) {
            statReporter.reportGamepadAdd(deviceValues(device));
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // A device that never sent a valid key or a motion has no player, so its removal notifies
        // nobody; the freed player id becomes available to nextPlayerId.
        Player player = players.get(deviceId);
        if (player != null) {
            players.remove(deviceId);
            triggers.remove(deviceId);
            for (OnPlayerListener listener : new ArrayList<OnPlayerListener>(listeners)) {
                listener.OnPlayerExit(player);
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    private static InputDevice deviceOf(InputEvent event) {
        return InputDevice.getDevice(event.getDeviceId());
    }

    private boolean isGamePad(InputDevice device) {
        // A device counts as a gamepad if it is a physical external gamepad or a supported one,
        // or, only when the config allows it, any device with a gamepad source.
        return device != null && (InputDeviceUtils.isPhysicalExternalGamepad(device)
                || InputDeviceUtils.isSupportedGamepad(device)
                || (configBuilder.isSurroptVGP() && InputDeviceUtils.hasGamepadSource(device)));
    }

    private static String[] deviceValues(InputDevice device) {
        // Order of the stat values: name, descriptor, vendor id, product id.
        return new String[]{device.getName(), InputDeviceUtils.getDeviceDescriptor(device),
                String.valueOf(device.getVendorId()), String.valueOf(device.getProductId())};
    }

    /**
     * The player of a gamepad; its first event makes it enter, with the lowest free id.
     */
    private Player getPlayer(InputDevice device) {
        if (!isGamePad(device)) {
            return null;
        }
        // Player and trigger state are keyed by device id, not descriptor, so a reconnected device
        // that gets a new id enters as a new player.
        Player player = players.get(device.getId());
        if (player == null) {
            player = new Player();
            player.setId(nextPlayerId());
            player.setGamePad(new GamePad(device.getId(), device.getName(), InputDeviceUtils.getDeviceDescriptor(device)));
            players.put(device.getId(), player);
            triggers.put(device.getId(), new InputDeviceUtils());
            statReporter.reportGamepadActive(deviceValues(device));
            for (OnPlayerListener listener : new ArrayList<OnPlayerListener>(listeners)) {
                listener.OnPlayerEnter(player);
            }
        }
        return player;
    }

    private int nextPlayerId() {
        // Finds the lowest id no player holds: each match bumps id and sets i to -1 so the scan
        // restarts from the first player. With players holding 1 and 0, it reaches 0, bumps to 1
        // and restarts, meets 1, bumps to 2 and restarts, and returns 2.
        int id = 0;
        for (int i = 0; i < players.size(); i++) {
            if (players.valueAt(i).getId() == id) {
                id++;
                i = -1;
            }
        }
        return id;
    }

    private boolean consumedByPlayer(InputDevice device, KeyEvent event) {
        // getPlayer runs before the mode check, so a valid key creates the player even in system
        // mode.
        Player player = getPlayer(device);
        if (player == null || mode != MODE_GAME) {
            return false;
        }
        for (OnPlayerListener listener : new ArrayList<OnPlayerListener>(listeners)) {
            if (listener.onPlayerKeyEvent(player, event)) {
                return true;
            }
        }
        return false;
    }

    private void injectKeyEvent(KeyEvent event) {
        // Through an Activity the key follows the activity's own key dispatch; otherwise it runs
        // through this manager's dispatchKeyEvent, whose returned key is discarded.
        if (context instanceof Activity) {
            ((Activity) context).dispatchKeyEvent(event);
        } else {
            dispatchKeyEvent(event);
        }
    }

    /**
     * The device's saved mapping, else the default one; null for an event without a device.
     */
    private KeyMappingConverter getConverter(InputDevice device) {
        if (device == null) {
            return null;
        }
        String descriptor = InputDeviceUtils.getDeviceDescriptor(device);
        // Saved JSON is read from the preferences only once per descriptor; after that the cached
        // converter is used.
        KeyMappingConverter converter = converters.get(descriptor);
        if (converter == null) {
            String saved = savedMappings.getString(descriptor, null);
            converter = saved != null ? new KeyMappingConverter(saved) : new DefaultKeyMapping().getMappingForDevice(device);
            converters.put(descriptor, converter);
        }
        return converter;
    }
}
