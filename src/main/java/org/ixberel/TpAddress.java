/*
 * Holds one address as public mutable fields: plan, address text, name, presentation and screening
 * codes, and a subaddress; the full constructor copies each argument unchanged.
 */
package org.ixberel;

public final class TpAddress {
	public TpAddressPlan Plan;
	public String AddrString;
	public String Name;
	public TpAddressPresentation Presentation;
	public TpAddressScreening Screening;
	public String SubAddressString;

	public TpAddress() {
	}
	
	public TpAddress(TpAddressPlan Plan, String AddrString, String Name, 
		TpAddressPresentation Presentation, TpAddressScreening Screening, String SubAddressString){
		this.Plan = Plan;
		this.AddrString = AddrString;
		this.Name = Name;
		this.Presentation = Presentation;
		this.Screening = Screening;
		this.SubAddressString = SubAddressString;
	}
	
}
