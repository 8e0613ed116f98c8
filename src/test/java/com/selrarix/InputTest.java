/*
 * Checks Input's controller detection and its X/O swap check under Robolectric. Each test
 * registers fake input devices with the InputManager shadow and sets the default input method
 * setting. Every test starts with a keyboard input method set, as on a device, and device ids
 * count up from 100.
 */
package com.selrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyCharacterMap;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    // A key map that labels the center key with the circle, as some devices do.
    @Implements(KeyCharacterMap.class)
    public static class ShadowCircleCenterKeyMap extends ShadowKeyCharacterMap {
        @Implementation
        protected static char nativeGetDisplayLabel(long ptr, int keyCode) {
            return keyCode == KeyEvent.KEYCODE_DPAD_CENTER ? '○' : 'A';
        }
    }

    private Context context;
    /**
     * Each attach takes the next id, so devices added within one test never share an id.
     */
    private int nextDeviceId = 100;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        setIme("com.android.inputmethod.latin/.LatinIME");
    }

    private void setIme(String ime) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
    }

    /**
     * Registers a device with the given name and source bits with the shadow InputManager, where
     * getControllerType and the swap check can find it.
     */
    private void attach(String name, int sources) {
        InputDevice device = new InputDevice.Builder().setId(nextDeviceId++).setName(name).setSources(sources).build();
        shadowOf(context.getSystemService(InputManager.class)).addInputDevice(device);
    }

    @Test
    public void joystickNameMapsToItsController() {
        // The keyboard-only device is not taken for a controller. The OUYA joystick decides the
        // result, and it still does after the input method setting is cleared.
        attach("Virtual keyboard", InputDevice.SOURCE_KEYBOARD);
        attach("OUYA Game Controller", InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD);
        assertEquals(Input.OUYA, Input.getControllerType(context));
        setIme(null);
        assertEquals(Input.OUYA, Input.getControllerType(context));
    }

    @Test
    public void controllerImeWinsOverJoystick() {
        attach("OUYA Game Controller", InputDevice.SOURCE_JOYSTICK);
        // A controller input method decides the type even when an OUYA joystick is attached.
        setIme("net.obsidianx.android.mogaime/.ime.MOGAIME");
        assertEquals(Input.MOGA_IME, Input.getControllerType(context));
    }

    @Test
    public void shieldMatchesBySubstring() {
        // The SHIELD controller is recognised from a name that only contains its identifying text.
        attach("NVIDIA Corporation NVIDIA Controller v01.01", InputDevice.SOURCE_JOYSTICK);
        assertEquals(Input.SHIELD, Input.getControllerType(context));
    }

    @Test
    public void unknownJoystickIsNotNone() {
        attach("Virtual keyboard", InputDevice.SOURCE_KEYBOARD);
        assertEquals(Input.NONE, Input.getControllerType(context));
        // A joystick with an unrecognised name gives UNKNOWN, while a keyboard alone gives NONE.
        attach("NYKO PLAYPAD PRO 2", InputDevice.SOURCE_JOYSTICK);
        assertEquals(Input.UNKNOWN, Input.getControllerType(context));
    }

    @Test
    @Config(shadows = ShadowCircleCenterKeyMap.class)
    public void circleOnCenterKeyMeansKeysSwapped() {
        // With the circle on the center key, the X and O keys read as swapped.
        attach("Xperia Play keypad", InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
        assertTrue(Input.areXPeriaPlayXOKeysSwapped());
    }

    @Test
    public void plainCenterKeyMeansNotSwapped() {
        // This test has no circle shadow, so Robolectric's default key map is used and the keys
        // read as not swapped.
        attach("Virtual keyboard", InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
        assertFalse(Input.areXPeriaPlayXOKeysSwapped());
    }
}
