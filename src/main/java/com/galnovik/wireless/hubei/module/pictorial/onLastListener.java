/*
 * Single-method callback; PictorialActivity registers one through onIsLast to open the main
 * screen.
 */
package com.galnovik.wireless.hubei.module.pictorial;

public interface onLastListener {
	public void doSomething();
}
