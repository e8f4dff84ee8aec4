/*
 * Base class for positioned objects: setPosition stores the coordinates, while render and update
 * do nothing until a subclass overrides them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite {

 	public int offsetX;
 	public int offsetY;
 	public int posX;
 	public int posY;
 	// ScrollStage 中所在的道（laneQueues 的下标）
 	public int lane;
 	public int frame;
 	boolean active = true;


	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public void render(Graphics graphics) {
	}

	public void update() {}

}
