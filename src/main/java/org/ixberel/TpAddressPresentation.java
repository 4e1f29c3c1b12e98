/*
 * Represents the address presentation codes 0 to 3 as four shared singleton objects. A private
 * constructor means no other instances exist, so == comparison works. from_int maps an int to its
 * instance and value() maps it back.
 */
package org.ixberel;

import org.omg.CORBA.BAD_PARAM;

public final class TpAddressPresentation {
    private int _value;

    public final static int _P_ADDRESS_PRESENTATION_UNDEFINED = 0;
    public final static int _P_ADDRESS_PRESENTATION_ALLOWED = 1;
    public final static int _P_ADDRESS_PRESENTATION_RESTRICTED = 2;
    public final static int _P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE = 3;

    public final static TpAddressPresentation P_ADDRESS_PRESENTATION_UNDEFINED = new TpAddressPresentation(_P_ADDRESS_PRESENTATION_UNDEFINED);
    public final static TpAddressPresentation P_ADDRESS_PRESENTATION_ALLOWED = new TpAddressPresentation(_P_ADDRESS_PRESENTATION_ALLOWED);
    public final static TpAddressPresentation P_ADDRESS_PRESENTATION_RESTRICTED = new TpAddressPresentation(_P_ADDRESS_PRESENTATION_RESTRICTED);
    public final static TpAddressPresentation P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE = new TpAddressPresentation(_P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE);

    private TpAddressPresentation(int __value) {
	_value = __value;
    }

    public final static TpAddressPresentation from_int(int __val) throws BAD_PARAM {
	switch (__val) {
	case _P_ADDRESS_PRESENTATION_UNDEFINED:
	    return P_ADDRESS_PRESENTATION_UNDEFINED;
	case _P_ADDRESS_PRESENTATION_ALLOWED:
	    return P_ADDRESS_PRESENTATION_ALLOWED;
	case _P_ADDRESS_PRESENTATION_RESTRICTED:
	    return P_ADDRESS_PRESENTATION_RESTRICTED;
	case _P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE:
	    return P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE;
	// Values outside 0 to 3, such as 4, throw the runtime exception BAD_PARAM rather than yielding
	// null, so callers decoding external ints must expect it.
	default:
	    throw new BAD_PARAM();
	}
    }

    public int value() {
	return _value;
    }
}
