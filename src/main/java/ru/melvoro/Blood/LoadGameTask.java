package ru.melvoro.Blood;

/** Loads the last saved game, and goes on playing it. */
public final class LoadGameTask implements Runnable
{
	public void run()
	{
		// Throws when no save is listed; the last entry is the most recent save.
		SaveManager.load(SaveManager.saves.get(SaveManager.saves.size() - 1));
		Config.state = 2;
	}
}
