/*
 * Mirrors the checkbox into config.borderless: selected sets it, deselected clears it.
 */
package ru.melvoro.Blood.desktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class UndecoratedListener implements ItemListener {
	public final void itemStateChanged(ItemEvent e) {
		DesktopLauncher.config.borderless = (e.getStateChange() == ItemEvent.SELECTED);
	} 
}
