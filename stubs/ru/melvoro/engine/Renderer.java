package ru.melvoro.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import ru.melvoro.engine.types.Sprite;

/**
 * Plain stand-in for the engine's renderer: draws the board from above around the viewer, walls
 * as lines and sprites as points, and one line of text. GL objects are made on the first draw.
 */
public final class Renderer
{
	private ShapeRenderer shapes;
	private SpriteBatch batch;
	private BitmapFont font;
	private float tilt;

	public void setTilt(float tilt)
	{
		this.tilt = tilt;
	}

	public void draw(Sprite view, String text)
	{
		if (shapes == null)
		{
			shapes = new ShapeRenderer();
			batch = new SpriteBatch();
			font = new BitmapFont();
		}
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		shapes.getProjectionMatrix().setToOrtho(view.x - w * 8, view.x + w * 8, view.y + h * 8, view.y - h * 8, -1, 1);
		shapes.identity();
		shapes.translate(view.x, view.y, 0);
		shapes.rotate(0, 0, 1, tilt);
		shapes.translate(-view.x, -view.y, 0);
		shapes.begin(ShapeType.Line);
		for (int i = 0; i < Engine.numWalls; i++)
		{
			Engine.Wall a = Engine.wall[i], b = Engine.wall[a.point2];
			shapes.setColor(a.nextSector >= 0 ? 1 : 0.8f, a.nextSector >= 0 ? 0 : 0.8f, a.nextSector >= 0 ? 0 : 0.8f, 1);
			shapes.line(a.x, a.y, b.x, b.y);
		}
		shapes.end();
		shapes.begin(ShapeType.Point);
		shapes.setColor(1, 1, 0, 1);
		for (Sprite s : Engine.sprite)
			if (s.statnum < Engine.MAXSTATUS)
				shapes.point(s.x, s.y, 0);
		shapes.end();
		batch.begin();
		font.draw(batch, text, 10, h - 10);
		batch.end();
	}

	public void dispose()
	{
		if (shapes != null)
		{
			shapes.dispose();
			batch.dispose();
			font.dispose();
		}
	}
}
