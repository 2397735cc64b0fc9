package ru.melvoro.engine.desktop;

import ru.melvoro.engine.audio.DummySound;

/** Plain stand-in for the engine's OpenAL sound driver: OpenAL is disabled here, so it has no output. */
public final class LwjglSound extends DummySound
{
}
