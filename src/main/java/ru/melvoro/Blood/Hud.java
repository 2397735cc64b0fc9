package ru.melvoro.Blood;

import ru.melvoro.Blood.Types.Message;
import ru.melvoro.engine.log.Console;

/** What the screen shows over the view: each player's message, the view and the weapon's sway. */
public final class Hud
{
	public static int viewMode, viewPlayer, camX, camY, camAngle, swayX, swayY, swayZ;
	public static final int[] messageTimers = new int[8];
	private static final Message[] messages = new Message[8];

	/** Shows the message to the player for four seconds and logs it. */
	public static Message message(String text, int nPlayer)
	{
		Console.println(text);
		// 480 ticks is four seconds at 120 ticks a second.
		messageTimers[nPlayer] = 480;
		return messages[nPlayer] = new Message(text);
	}

	public static void reset(Player player)
	{
		// Clears only the timer; the old message stays stored but is no longer shown.
		messageTimers[player.playerId] = 0;
	}

	static void update()
	{
		for (int i = 0; i < messageTimers.length; i++)
			messageTimers[i] = Mth.max(messageTimers[i] - Game.tick, 0);
	}

	/** The message on show to the viewed player, or "". */
	static String text()
	{
		// A timer above 0 is only set together with its message, so the message is never null
		// here.
		return messageTimers[viewPlayer] > 0 ? messages[viewPlayer].text : "";
	}
}
