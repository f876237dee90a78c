/*
 * Activity subclass used as a lazily created static singleton, also holding a static reference to
 * the GcFramework instance.
 */
package com.belrinix.BloodyBomb.gc;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;

public class Manager extends Activity{

	public static GcFramework bradaZaInstance = GcFramework.getInstance();

	private static Manager instance = null;
	public static Manager getInstance() {
		if (instance == null) {
			instance = new Manager();
			return instance;
		}
		return instance;
	}

}
