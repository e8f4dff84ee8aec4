/*
 * Implements Screen with every method empty, so it draws nothing, updates nothing and ignores
 * loaded state and events.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class EmptyScreen implements Screen {
	
	public final void clear() {
	}
	
	public final void init() {
	}
	
	public final void update() {
	}
	
	public final void paint(Graphics g) {
	}
	
	public final void readState(DataInputStream in) {
	}
	
	public final void onEvent(SaveRecord event) {
	}
	
}
