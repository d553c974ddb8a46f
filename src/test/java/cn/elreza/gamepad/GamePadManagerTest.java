/*
 * Tests the gamepad manager against a fake external gamepad that is registered with Robolectric's
 * input manager before each test. The synthetic key and motion events carry that device's id and
 * sources. They reach the manager either directly through dispatchKeyEvent or through
 * BaseActivity, BaseDialog and BaseEditText. Results are read back as converted key codes, as
 * PadActivity's onKeyDown list, and as a listener log of player enter, exit and key events. The
 * manager is a static singleton, so withPad clears its instance field by reflection, keeping
 * mapping and player state from leaking between tests.
 */
package cn.elreza.gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.gamepad.android.BaseActivity;
import cn.elreza.gamepad.android.BaseDialog;
import cn.elreza.gamepad.android.BaseEditText;
import cn.elreza.gamepad.bean.Mapping;
import cn.elreza.gamepad.bean.Player;
import cn.elreza.gamepad.mapping.TengMuKeyMappingAdapter;
import cn.elreza.gamepad.utils.InputDeviceUtils;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamePadManagerTest {
    /**
     * Device id carried by every synthetic event here; withPad registers an input device with this
     * id.
     */
    static final int PAD = 7;
    static final String DESCRIPTOR = "dc4619eefd76423d152d1b3789814fb245dfd008";
    /**
     * Filled by recorder in arrival order: "enter"+id, "exit"+id, or "player:action:code".
     */
    final List<String> events = new ArrayList<>();

    /** Records what reaches the activity's own key handling. */
    public static class PadActivity extends BaseActivity {
        /**
         * Key codes that got through the manager to the activity's own handler, each stored as
         * "down"+code.
         */
        final List<String> keys = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keys.add("down" + keyCode);
            return true;
        }
    }

    final OnPlayerListener recorder = new OnPlayerListener() {
        public void OnPlayerEnter(Player player) { events.add("enter" + player.getId()); }
        public void OnPlayerExit(Player player) { events.add("exit" + player.getId()); }
        public boolean onPlayerKeyEvent(Player player, KeyEvent ev) {
            events.add(player.getId() + ":" + ev.getAction() + ":" + ev.getKeyCode());
            // Returning false leaves the key unconsumed, which is why the same press shows up in
            // both events and PadActivity.keys.
            return false;
        }
        public boolean onPlayerMotionEvent(Player player, MotionEvent ev) { return false; }
    };

    @Before
    public void setUp() {
        withPad();
    }

    /** A new manager, and an external gamepad PAD. */
    public static void withPad() {
        // Clearing the static instance makes the next getInstance build a new manager, which
        // config then sets to defaults.
        Reflect.onClass(GamePadManager.class).set("instance", null);
        GamePadManager.config(new ConfigBuilder());
        Application app = RuntimeEnvironment.getApplication();
        // Registered as external with gamepad and joystick sources, so InputDevice.getDevice(PAD)
        // finds it and the manager treats it as a pad.
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(InputDeviceBuilder.newBuilder()
                .setId(PAD).setName("pad").setDescriptor(DESCRIPTOR).setExternal(true)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
    }

    static KeyEvent padKey(int code, long time) {
        // Down time and event time are the same value, so two calls with equal time give identical
        // events; the duplicate check relies on this.
        return new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0, 0, PAD, code, 0, InputDevice.SOURCE_GAMEPAD);
    }

    public static MotionEvent padMotion(long time, int axis, float value) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(axis, value);
        MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, PAD, 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(PAD));   // as Android does
        return event;
    }

    static int code(KeyEvent event) {
        return event.getKeyCode();
    }

    /** Keys as FishHunterActivity gets them from the manager; the mapping rules. */
    @Test
    public void defaultMappingReplacesPositiveCodesAndDropsUnmapped109() {
        GamePadManager manager = GamePadManager.getInstance(RuntimeEnvironment.getApplication());
        // Under the default mapping, A becomes DPAD_LEFT and T becomes BUTTON_SELECT, while
        // DPAD_CENTER passes unchanged.
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, code(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_A, 1))));
        assertEquals(KeyEvent.KEYCODE_BUTTON_SELECT, code(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_T, 2))));
        assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, code(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_DPAD_CENTER, 3))));
        // BUTTON_SELECT (109) has no default mapping, so the manager hands back an event that
        // InputDeviceUtils rejects.
        assertFalse(InputDeviceUtils.isValidKeyEvent(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BUTTON_SELECT, 4))));
        // a key without a device is left as it is
        assertEquals(KeyEvent.KEYCODE_ENTER, code(manager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
    }

    /** BaseActivity sends keys through the manager to the players; filters drop keys. */
    @Test
    public void baseActivityDispatchesPlayersAndFilters() {
        PadActivity activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        GamePadManager.getInstance().registOnPlayerListener(recorder);
        // The first K press adds player 0 and comes out as code 96, so the log reads "enter0"
        // followed by "0:0:96".
        assertTrue(activity.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_K, 1)));
        assertTrue(activity.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_K, 1)));   // duplicate
        // dispatchKeyEvent still returns true for the dropped key, but neither the listener nor
        // onKeyDown sees it.
        assertTrue(activity.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BUTTON_SELECT, 2)));   // dropped
        assertEquals(Arrays.asList("enter0", "0:0:96"), events);
        assertEquals(Arrays.asList("down96"), activity.keys);
        BaseDialog dialog = new BaseDialog(activity, 0);
        dialog.show();
        // The dialog and the edit text return false for the dropped select key rather than
        // claiming it.
        assertFalse(dialog.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BUTTON_SELECT, 3)));
        assertFalse(new BaseEditText(activity, null).dispatchKeyEventPreIme(padKey(KeyEvent.KEYCODE_BUTTON_SELECT, 3)));

        ConfigBuilder builder = new ConfigBuilder();
        builder.setFilterSeleect(true);
        GamePadManager.config(builder);
        // With select filtering configured, the START press does not reach onKeyDown either, so
        // keys stays at the single earlier entry.
        activity.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BUTTON_START, 3));
        assertEquals(Arrays.asList("down96"), activity.keys);

        GamePadManager.getInstance().onInputDeviceRemoved(PAD);
        // Removing the device ends player 0, logged as the last event.
        assertEquals("exit0", events.get(events.size() - 1));
    }

    /** Triggers become keys; hat motion goes to the player wrapper in game mode, to D-pad keys in system mode. */
    @Test
    public void motionBecomesKeys() {
        PadActivity activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        final List<String> wrapped = new ArrayList<>();
        GamePadManager.getInstance().registOnPlayerListener(new OnPlayerListenerWrapper(recorder) {
            // The wrapper reports players by index and hands raw hat motion to this method rather
            // than to the activity.
            protected boolean onPlayerKeyEvent(int player, KeyEvent ev) {
                wrapped.add(player + ":" + ev.getAction() + ":" + ev.getKeyCode());
                return false;
            }
            protected boolean onPlayerMotionEvent(int player, float lx, float ly, float rx, float ry) {
                return false;
            }
        });
        // A full left-trigger value is turned into a press of code 104, which reaches both the
        // wrapper and onKeyDown.
        assertTrue(activity.dispatchGenericMotionEvent(padMotion(5, MotionEvent.AXIS_LTRIGGER, 1f)));
        // This event has the trigger axis back at 0, which yields the 104 release, and the hat at
        // X=1, which yields the code 22 press; in game mode only the wrapper receives them.
        activity.dispatchGenericMotionEvent(padMotion(6, MotionEvent.AXIS_HAT_X, 1f));
        assertEquals(Arrays.asList("down104"), activity.keys);
        assertEquals(Arrays.asList("0:0:104", "0:1:104", "0:0:22"), wrapped);   // trigger released
        // The wrapper still passes player entry on to the wrapped recorder.
        assertEquals("enter0", events.get(0));

        GamePadManager.getInstance().setMode(GamePadManager.MODE_SYSTEM);
        // In system mode, hat Y of -1 becomes a code 19 press that reaches the activity's own key
        // handling.
        activity.dispatchGenericMotionEvent(padMotion(7, MotionEvent.AXIS_HAT_Y, -1f));
        assertEquals(Arrays.asList("down104", "down19"), activity.keys);
    }

    /** An imported mapping applies to that device's next keys and is kept. */
    @Test
    public void importedMappingIsAppliedAndKept() {
        GamePadManager manager = GamePadManager.getInstance(RuntimeEnvironment.getApplication());
        // Imports a mapping for the pad; after that, BACK comes out as BUTTON_SELECT and K passes
        // unchanged, instead of taking its default code 96.
        TengMuKeyMappingAdapter.main(null);
        assertEquals(KeyEvent.KEYCODE_BUTTON_SELECT, code(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BACK, 1))));
        assertEquals(KeyEvent.KEYCODE_K, code(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_K, 2))));
        // Null and empty arguments make the import report failure.
        assertFalse(new TengMuKeyMappingAdapter().importKey(null, "", new int[25], null));

        Reflect.onClass(GamePadManager.class).set("instance", null);
        manager = GamePadManager.getInstance(RuntimeEnvironment.getApplication());
        // A fresh manager still applies the imported mapping, so it was stored outside the
        // discarded instance.
        assertEquals(KeyEvent.KEYCODE_BUTTON_SELECT, code(manager.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BACK, 3))));
    }

    @Test
    public void mappingJsonRoundTrip() {
        // Mapping(4, 109) turns BACK (4) into code 109; the string form is parsed back into an
        // equal converter that applies the same rule.
        KeyMappingConverter converter = new KeyMappingConverter(new ArrayList<>(Arrays.asList(new Mapping(4, 109))));
        KeyMappingConverter copy = new KeyMappingConverter(converter.toString());
        assertEquals(converter.toString(), copy.toString());
        assertEquals(109, code(copy.convertKeyEvent(padKey(KeyEvent.KEYCODE_BACK, 1))));
    }
}
