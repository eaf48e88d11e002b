// Stand-in for the store billing sample's Security class: only its purchase states, in the store's
// order (PURCHASED is 0). It checks no signatures.
package com.solrolix.medicalog.billing;

public class Security {

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}
}
