/*
 * Holds click settings per string key, null until assigned.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;
import java.util.Map;

public class FbSettings implements Serializable {
	public Map<String, FbClickSettings> clickSettings;
}
