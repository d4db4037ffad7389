package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Which assets of a Facebook native ad take clicks, per placement (fb_setting section). Without a
 * setting only the call-to-action button does.
 */
public class FbClickSettings implements Serializable {
	public boolean title = false;
	public boolean body = false;
	public boolean icon = false;
	public boolean media = false;
	/**
	 * A new instance makes only the call-to-action button clickable.
	 */
	public boolean action = true;
}
