/*
 * Represents the address screening codes 0 to 4 as five shared singleton objects. The private
 * constructor keeps these the only instances, so callers may compare them with ==. from_int
 * converts an int to its instance and value() returns the int again.
 */
package org.ixberel;

import org.omg.CORBA.BAD_PARAM;

public final class TpAddressScreening {
    private int _value;

    public final static int _P_ADDRESS_SCREENING_UNDEFINED = 0;
    public final static int _P_ADDRESS_SCREENING_USER_VERIFIED_PASSED = 1;
    public final static int _P_ADDRESS_SCREENING_USER_NOT_VERIFIED = 2;
    public final static int _P_ADDRESS_SCREENING_USER_VERIFIED_FAILED = 3;
    public final static int _P_ADDRESS_SCREENING_NETWORK = 4;

    public final static TpAddressScreening P_ADDRESS_SCREENING_UNDEFINED = new TpAddressScreening(_P_ADDRESS_SCREENING_UNDEFINED);
    public final static TpAddressScreening P_ADDRESS_SCREENING_USER_VERIFIED_PASSED = new TpAddressScreening(_P_ADDRESS_SCREENING_USER_VERIFIED_PASSED);
    public final static TpAddressScreening P_ADDRESS_SCREENING_USER_NOT_VERIFIED = new TpAddressScreening(_P_ADDRESS_SCREENING_USER_NOT_VERIFIED);
    public final static TpAddressScreening P_ADDRESS_SCREENING_USER_VERIFIED_FAILED = new TpAddressScreening(_P_ADDRESS_SCREENING_USER_VERIFIED_FAILED);
    public final static TpAddressScreening P_ADDRESS_SCREENING_NETWORK = new TpAddressScreening(_P_ADDRESS_SCREENING_NETWORK);

    private TpAddressScreening(int __value) {
	_value = __value;
    }

    /**
     * Each case returns the existing static object, so from_int(2) yields the same
     * P_ADDRESS_SCREENING_USER_NOT_VERIFIED instance on every call.
     */
    public final static TpAddressScreening from_int(int __val) throws BAD_PARAM {
	switch (__val) {
	case _P_ADDRESS_SCREENING_UNDEFINED:
	    return P_ADDRESS_SCREENING_UNDEFINED;
	case _P_ADDRESS_SCREENING_USER_VERIFIED_PASSED:
	    return P_ADDRESS_SCREENING_USER_VERIFIED_PASSED;
	case _P_ADDRESS_SCREENING_USER_NOT_VERIFIED:
	    return P_ADDRESS_SCREENING_USER_NOT_VERIFIED;
	case _P_ADDRESS_SCREENING_USER_VERIFIED_FAILED:
	    return P_ADDRESS_SCREENING_USER_VERIFIED_FAILED;
	case _P_ADDRESS_SCREENING_NETWORK:
	    return P_ADDRESS_SCREENING_NETWORK;
	// Anything outside 0 to 4 raises BAD_PARAM, a runtime exception, rather than returning null.
	default:
	    throw new BAD_PARAM();
	}
    }

    public int value() {
	return _value;
    }
}
