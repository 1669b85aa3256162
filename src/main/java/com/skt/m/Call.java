package com.skt.m;

import com.braberex.lcdui.Toolkit;
import com.braberex.lcdui.XEventHandler;

/**
 * Class used to make phone calls. Private <code>nativeConnect</code> method
 * actually calls the phone.
 *
 * = Usage Notice =
 *
 * The user is asked for confirmation before the call is made.
 *
 */

public final class Call
{
	private Call() {
	}
	/**
	 * Calls the given phone number after the user confirms the call
	 * in a popup.
	 * @param phoneNumber	destination phone number
	 * @return 	[true] in case of successful call <br>
	 *		[false] In case of failure, empty number or refused confirmation
	 * @exception NullPointerException When phone number is null
	 * @see #disconnect()
	 * @see #isSupported()
	 */

	public synchronized static boolean connect(String phoneNumber)
	{
		// Null is rejected explicitly so it is never passed to the native dialer.
		if (phoneNumber == null) {
			throw new NullPointerException("phonenumber is null");
		}
		// An empty number returns false without showing the confirmation popup.
		if (phoneNumber.equals("")) return false;
            // The popup is painted before asking for confirmation; the call is dialed only if the
            // user accepts.
            Toolkit.paintPopup(Toolkit.MIDP_RES.CALL_CONFIRM, null);
            if (XEventHandler.eventHandler.confirm()) {
                return nativeConnect(phoneNumber);
            }
            
            // A refused confirmation returns false, the same as a failed call.
            return false;
	}

	/**
	 * Disconnects phone call regardless of status.
	 * @return [true] in case of success <br>
	 *	  [false] in case of failure
	 */

	public native static boolean disconnect();

	/**
	 * Checks if call function is supported from the device.
	 * @return [true] if supported <br>
	 *	  [false] if not supported
	 */
	public native static boolean isSupported();
	
	/**
	 * Dials the given phone number.
	 */

	private native static boolean nativeConnect(String phoneNumber);

}
