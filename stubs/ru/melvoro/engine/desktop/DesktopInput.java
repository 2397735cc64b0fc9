package ru.melvoro.engine.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;

/** Stand-in for the engine's desktop input: passes every call to the backend's input that was there before it. */
public final class DesktopInput implements Input
{
	private final Input input = Gdx.input;

	public float getAccelerometerX() { return input.getAccelerometerX(); }
	public float getAccelerometerY() { return input.getAccelerometerY(); }
	public float getAccelerometerZ() { return input.getAccelerometerZ(); }
	public int getX() { return input.getX(); }
	public int getX(int pointer) { return input.getX(pointer); }
	public int getDeltaX() { return input.getDeltaX(); }
	public int getDeltaX(int pointer) { return input.getDeltaX(pointer); }
	public int getY() { return input.getY(); }
	public int getY(int pointer) { return input.getY(pointer); }
	public int getDeltaY() { return input.getDeltaY(); }
	public int getDeltaY(int pointer) { return input.getDeltaY(pointer); }
	public boolean isTouched() { return input.isTouched(); }
	public boolean justTouched() { return input.justTouched(); }
	public boolean isTouched(int pointer) { return input.isTouched(pointer); }
	public boolean isButtonPressed(int button) { return input.isButtonPressed(button); }
	public boolean isKeyPressed(int key) { return input.isKeyPressed(key); }
	public void getTextInput(TextInputListener listener, String title, String text) { input.getTextInput(listener, title, text); }
	public void getPlaceholderTextInput(TextInputListener listener, String title, String text) { input.getPlaceholderTextInput(listener, title, text); }
	public void setOnscreenKeyboardVisible(boolean visible) { input.setOnscreenKeyboardVisible(visible); }
	public void vibrate(int milliseconds) { input.vibrate(milliseconds); }
	public void vibrate(long[] pattern, int repeat) { input.vibrate(pattern, repeat); }
	public void cancelVibrate() { input.cancelVibrate(); }
	public float getAzimuth() { return input.getAzimuth(); }
	public float getPitch() { return input.getPitch(); }
	public float getRoll() { return input.getRoll(); }
	public void getRotationMatrix(float[] matrix) { input.getRotationMatrix(matrix); }
	public long getCurrentEventTime() { return input.getCurrentEventTime(); }
	public void setCatchBackKey(boolean catchBack) { input.setCatchBackKey(catchBack); }
	public void setCatchMenuKey(boolean catchMenu) { input.setCatchMenuKey(catchMenu); }
	public void setInputProcessor(InputProcessor processor) { input.setInputProcessor(processor); }
	public InputProcessor getInputProcessor() { return input.getInputProcessor(); }
	public boolean isPeripheralAvailable(Peripheral peripheral) { return input.isPeripheralAvailable(peripheral); }
	public int getRotation() { return input.getRotation(); }
	public Orientation getNativeOrientation() { return input.getNativeOrientation(); }
	public void setCursorCatched(boolean catched) { input.setCursorCatched(catched); }
	public boolean isCursorCatched() { return input.isCursorCatched(); }
	public void setCursorPosition(int x, int y) { input.setCursorPosition(x, y); }
	public void setCursorImage(Pixmap pixmap, int xHotspot, int yHotspot) { input.setCursorImage(pixmap, xHotspot, yHotspot); }
}
