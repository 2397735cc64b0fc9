/*
 * On each action event, copies the last console message into the status label.
 */
package ru.melvoro.Blood.desktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ru.melvoro.engine.log.Console;

final class StatusUpdateListener implements ActionListener {
	public final void actionPerformed(ActionEvent e) {
		DesktopLauncher.statusLabel.setText(Console.getLastMessage());
	}
}
