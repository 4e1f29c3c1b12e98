/*
 * Represents the address-plan codes 0 to 11 as shared singleton objects, one static instance per
 * int constant. Because the constructor is private, those twelve fields are the only instances, so
 * callers can compare plans with ==. from_int maps an int to its shared instance, and value()
 * returns the int, so the two round-trip.
 */
package org.ixberel;

import org.omg.CORBA.BAD_PARAM;

public final class TpAddressPlan {
    private int _value;

    public final static int _P_ADDRESS_PLAN_NOT_PRESENT = 0;
    public final static int _P_ADDRESS_PLAN_UNDEFINED = 1;
    public final static int _P_ADDRESS_PLAN_IP = 2;
    public final static int _P_ADDRESS_PLAN_MULTICAST = 3;
    public final static int _P_ADDRESS_PLAN_UNICAST = 4;
    public final static int _P_ADDRESS_PLAN_E164 = 5;
    public final static int _P_ADDRESS_PLAN_AESA = 6;
    public final static int _P_ADDRESS_PLAN_URL = 7;
    public final static int _P_ADDRESS_PLAN_NSAP = 8;
    public final static int _P_ADDRESS_PLAN_SMTP = 9;
    public final static int _P_ADDRESS_PLAN_MSMAIL = 10;
    public final static int _P_ADDRESS_PLAN_X400 = 11;

    /**
     * Each instance is built once at class load. A new code needs a new int, a new instance here
     * and a new case in from_int, or from_int will reject it.
     */
    public final static TpAddressPlan P_ADDRESS_PLAN_NOT_PRESENT = new TpAddressPlan(_P_ADDRESS_PLAN_NOT_PRESENT);
    public final static TpAddressPlan P_ADDRESS_PLAN_UNDEFINED = new TpAddressPlan(_P_ADDRESS_PLAN_UNDEFINED);
    public final static TpAddressPlan P_ADDRESS_PLAN_IP = new TpAddressPlan(_P_ADDRESS_PLAN_IP);
    public final static TpAddressPlan P_ADDRESS_PLAN_MULTICAST = new TpAddressPlan(_P_ADDRESS_PLAN_MULTICAST);
    public final static TpAddressPlan P_ADDRESS_PLAN_UNICAST = new TpAddressPlan(_P_ADDRESS_PLAN_UNICAST);
    public final static TpAddressPlan P_ADDRESS_PLAN_E164 = new TpAddressPlan(_P_ADDRESS_PLAN_E164);
    public final static TpAddressPlan P_ADDRESS_PLAN_AESA = new TpAddressPlan(_P_ADDRESS_PLAN_AESA);
    public final static TpAddressPlan P_ADDRESS_PLAN_URL = new TpAddressPlan(_P_ADDRESS_PLAN_URL);
    public final static TpAddressPlan P_ADDRESS_PLAN_NSAP = new TpAddressPlan(_P_ADDRESS_PLAN_NSAP);
    public final static TpAddressPlan P_ADDRESS_PLAN_SMTP = new TpAddressPlan(_P_ADDRESS_PLAN_SMTP);
    public final static TpAddressPlan P_ADDRESS_PLAN_MSMAIL = new TpAddressPlan(_P_ADDRESS_PLAN_MSMAIL);
    public final static TpAddressPlan P_ADDRESS_PLAN_X400 = new TpAddressPlan(_P_ADDRESS_PLAN_X400);

    private TpAddressPlan(int __value) {
	_value = __value;
    }

    /**
     * Uses a switch on the int constants rather than an array index. For example, from_int(5)
     * returns P_ADDRESS_PLAN_E164, while from_int(12) or from_int(-1) falls to the default.
     */
    public final static TpAddressPlan from_int(int __val) throws BAD_PARAM {
	switch (__val) {
	case _P_ADDRESS_PLAN_NOT_PRESENT:
	    return P_ADDRESS_PLAN_NOT_PRESENT;
	case _P_ADDRESS_PLAN_UNDEFINED:
	    return P_ADDRESS_PLAN_UNDEFINED;
	case _P_ADDRESS_PLAN_IP:
	    return P_ADDRESS_PLAN_IP;
	case _P_ADDRESS_PLAN_MULTICAST:
	    return P_ADDRESS_PLAN_MULTICAST;
	case _P_ADDRESS_PLAN_UNICAST:
	    return P_ADDRESS_PLAN_UNICAST;
	case _P_ADDRESS_PLAN_E164:
	    return P_ADDRESS_PLAN_E164;
	case _P_ADDRESS_PLAN_AESA:
	    return P_ADDRESS_PLAN_AESA;
	case _P_ADDRESS_PLAN_URL:
	    return P_ADDRESS_PLAN_URL;
	case _P_ADDRESS_PLAN_NSAP:
	    return P_ADDRESS_PLAN_NSAP;
	case _P_ADDRESS_PLAN_SMTP:
	    return P_ADDRESS_PLAN_SMTP;
	case _P_ADDRESS_PLAN_MSMAIL:
	    return P_ADDRESS_PLAN_MSMAIL;
	case _P_ADDRESS_PLAN_X400:
	    return P_ADDRESS_PLAN_X400;
	// Any int outside 0 to 11 throws CORBA BAD_PARAM, a runtime exception, instead of returning
	// null.
	default:
	    throw new BAD_PARAM();
	}
    }

    public int value() {
	return _value;
    }
}
