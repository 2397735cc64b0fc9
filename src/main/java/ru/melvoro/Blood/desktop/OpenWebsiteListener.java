/*
 * When clicked, opens the project website through DesktopLauncher.browse; any failure, including
 * URL conversion, is only printed.
 */
package ru.melvoro.Blood.desktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

final class OpenWebsiteListener implements ActionListener {
	public final void actionPerformed(final ActionEvent e) {
		try {
			DesktopLauncher.browse(new URL("http://launcher-home.example/").toURI());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
