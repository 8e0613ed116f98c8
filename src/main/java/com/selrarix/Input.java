/*
 * Works out which game controller is in use and returns it as one of the integer constants
 * declared below. It checks the system's default input method first, then, on API level 12 and
 * later, the name of the first joystick input device found. A separate check looks for any device
 * whose center key is labelled with a circle. init and purge do nothing.
 */
package com.selrarix;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class Input
{
	/**
	 * These are the codes getControllerType returns. NONE means no listed input method matched and
	 * no joystick was found. UNKNOWN means a joystick was found but its name matched none of the
	 * listed names.
	 */
	public static final int NONE = 0;
	public static final int SIXAXIS = 1;
	public static final int SIXAXIS_IME = 2;
	public static final int XB360 = 3;
	public static final int XB360_GENERIC = 4;
	public static final int WII = 5;
	public static final int WII_IME = 6;
	public static final int NYKO_PLAYPAD = 7;
	public static final int NYKO_PLAYPAD_PRO = 8;
	public static final int MOGA = 9;
	public static final int MOGA_IME = 10;
	public static final int OUYA = 11;
	public static final int MOGA_PRO = 12;
	public static final int MOGA_PRO_HID = 13;
	public static final int GREEN_THROTTLE = 14;
	public static final int BROADCOM_HID = 15;
	public static final int RED_SAMURAI = 16;
	public static final int SHIELD = 17;
	public static final int UNKNOWN = 18;

	public static void init()
	{
	}
	
	public static void purge()
	{
	}
	
	private static final char DEFAULT_O_BUTTON_LABEL = '○';
	//True if any device labels its center key with the circle symbol
	public static boolean areXPeriaPlayXOKeysSwapped()
	{
		boolean result = false;
		int[] deviceIds = InputDevice.getDeviceIds();
		// A null id array is treated as no devices, so the method returns false. The loop stops at
		// the first matching device.
		for ( int i = 0; deviceIds != null && i < deviceIds.length; ++i )
		{
			KeyCharacterMap kcm = KeyCharacterMap.load( deviceIds[ i ] );
			if ( kcm != null && DEFAULT_O_BUTTON_LABEL == kcm.getDisplayLabel( KeyEvent.KEYCODE_DPAD_CENTER ) )
			{
				result = true;
				break;
			}
		}
		return ( result );
	}
	
	private static InputDevice findBySource( int source )
	{
		InputDevice device = null;
		int[] deviceIds = InputDevice.getDeviceIds();
		for ( int i = 0; i < deviceIds.length; ++i )
		{
			device = InputDevice.getDevice( deviceIds[ i ] );
			int sources = ( device != null ) ? device.getSources() : 0;
			// The low byte of an InputDevice source value holds the class bits, so masking it off
			// means only device-specific bits can match. For example, SOURCE_JOYSTICK is
			// 0x01000010, which masks to 0x01000000, so sharing only the joystick class bit 0x10
			// is not enough.
			final int sourceMask = 0xFFFFFF00;
			if ( 0 != ( sourceMask & sources & source ) )
			{
				break;
			}
			// Cleared on every miss, so a search with no match returns null instead of the last
			// device examined.
			device = null;
		}
		return ( device );
	}
	
	private static InputDevice findJoystick()
	{
		return ( findBySource( InputDevice.SOURCE_JOYSTICK ) );
	}
	
	public static int getControllerType( Context c )
	{
		// The setting can be null. Calling equalsIgnoreCase on a literal with a null argument
		// returns false, so a null value falls through to the joystick check.
		String defIME = Settings.Secure.getString( c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD );
		if ( "com.dancingpixelstudios.sixaxiscontroller/.SixAxisIME".equalsIgnoreCase( defIME ) )
			//Sixaxis Controller IME
			return ( SIXAXIS_IME );
		else if ( "com.ccpcreations.android.WiiUseAndroid/.WiiControllerIME".equalsIgnoreCase( defIME ) )
			//Wii controller IME
			return ( WII_IME );
		else if ( "net.obsidianx.android.mogaime/.ime.MOGAIME".equalsIgnoreCase( defIME ) )
			//MOGA IME
			return( MOGA_IME );
		else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 )
		{
			// Only the first joystick found is examined, even when several are connected.
			InputDevice d = findJoystick();
			if ( d != null )
			{
				String controllerName = d.getName();
				// Names are matched whole, ignoring case, except for the last branch, which
				// accepts either substring anywhere in the name.
				if ( controllerName.equalsIgnoreCase( "Sony PLAYSTATION(R)3 Controller" ) )
					return ( SIXAXIS );
				else if ( controllerName.equalsIgnoreCase( "PLAYSTATION(R)3 Controller" ) )
					return ( SIXAXIS );
				else if ( controllerName.equalsIgnoreCase( "Microsoft X-Box 360 pad" ) )
					return ( XB360 );
				else if ( controllerName.equalsIgnoreCase( "Generic X-Box pad" ) )
					return ( XB360_GENERIC );
				else if ( controllerName.equalsIgnoreCase( "Nintendo Wiimote" ) )
					return ( WII );
				else if ( controllerName.equalsIgnoreCase( "NYKO PLAYPAD" ) )
					return ( NYKO_PLAYPAD );
				else if ( controllerName.equalsIgnoreCase( "NYKO PLAYPAD PRO" ) )
					return ( NYKO_PLAYPAD_PRO );
				else if ( controllerName.equalsIgnoreCase( "OUYA Game Controller" ) )
					return ( OUYA );
				else if ( controllerName.equalsIgnoreCase( "Moga Pro HID" ) )
					return ( MOGA_PRO_HID );
				else if ( controllerName.equalsIgnoreCase( "Broadcom Bluetooth HID" ) )
					return( BROADCOM_HID );
				else if ( controllerName.equalsIgnoreCase( "GS gamepad" ) )
					return ( RED_SAMURAI );
				else if ( controllerName.contains( "NVIDIA Controller" ) ||
						  controllerName.contains( "nvidia_joypad" ) )
					return ( SHIELD );
				return ( UNKNOWN );
			}
		}
		// No known input method, and either no joystick or an API level below 12.
		return ( NONE );
	}
	
}
