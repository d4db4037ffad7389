/*
 * Three on/off switches, for charge, saver and clean, all starting false.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

public class StatusSettings implements Serializable {
	public boolean chargeStatus = false;
	public boolean saverStatus = false;
	public boolean cleanStatus = false;
}
