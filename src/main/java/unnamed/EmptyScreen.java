package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A Screen whose calls all do nothing, usable where a screen is required but nothing should
 * happen.
 */
public final class EmptyScreen implements Screen {
	
	public final void release() {
	}
	
	public final void load() {
	}
	
	public final void update() {
	}
	
	public final void draw(Graphics g) {
	}
	
	public final void readState(DataInputStream in) {
	}
	
	public final void onEvent(GameContext event) {
	}
	
}
