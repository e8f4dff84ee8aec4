/*
 * Drives the takeoff cutscene played before play begins. step selects what update and render do,
 * and advance sets up the resources for the step just entered. update moves from step 0 to 1 to 2
 * as animations finish, then hands control to MainMenu state 0 once the effect has risen off
 * screen. advance must run with step 0 before update or render, because introLoader and
 * overlayLoader are created only there; dispose releases all three players.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneController
{
	// 动画动作加载器
	AnimationPlayer introLoader;
	
	// 动画动作加载器
	AnimationPlayer overlayLoader;
	
	// 位置信息
	Box[] boxes;
	
	// 场景控制状态（主状态机）
	int step;
	
	// 场景状态（辅助状态机）
	int phase;
	
	// 主菜单
	MainMenu game;
	
	// 特效动画加载器
	private AnimationPlayer effectAnim;
	
	
	// 特效动画帧
	private int frame = 1;
	
	int riseSpeed;
	
	
	// 特效绘制坐标
	private int offsetX;
	int offsetY;
	
	// 场景背景
	private Image background;
	
	public SceneController(MainMenu m) {
		
		game = m;
		
		// The backdrop reference is taken once, so an image the view loads later is not seen here.
		background = game.gameView.getBackdrop();
	}


	public final void advance() {
		
		switch (step) {
			
		case 0: {
			
			// 加载动画演出动画
			introLoader = new AnimationPlayer("/A_00.bin");
			
			phase = 0;
			
			// 背景动画加载器
			overlayLoader = new AnimationPlayer("/A_00.bin");
			
			// 设置当前的动画轨
			overlayLoader.advance(3, 1);
			
			break;
		}
		
		case 1: {
			
			// 获取编辑器导出的动画位置信息
			boxes = introLoader.getFrame(10).getHitBoxes();
			
			phase = 1;
			
			// 加载动画演出动画
			effectAnim = new AnimationPlayer("/X_0" + GameData.counter + ".bin");
			
								
			// Frame 10's first hit box anchors the effect, and its half size moves the anchor to
			// the box center.
			int x = GameData.offsetX(boxes[0].x);
			int y = GameData.offsetY(boxes[0].y);

			int width = boxes[0].width >> 1;
			int height = boxes[0].height >> 1;
			
			riseSpeed = 0;
			

			// Adds half the box size: x 10 with box width 40 gives 30. boxes must hold at least
			// one box.
			offsetX = x + width;
			offsetY = y + height;
			

			break;
		}
		case 2: {
			
			boxes = introLoader.getFrame(10).getHitBoxes();
			
			phase = 2;
			
			break;
		}
		}
	}
	
	
	// 绘制背景
	void drawBackground(Graphics g) {
		
		// Two copies are drawn, the second one screen height above, so the scrolling backdrop
		// wraps with no gap.
		int dy = game.gameView.backdropY;
		
		// 绘制背景图片
		g.drawImage(background, 0, dy, 0);		

		g.drawImage(background, 0, dy - GameData.screenHeight, 0);
		
		int _x = GameData.viewWidth >> 1;
		int _y = GameData.viewHeight >> 1;
		
		overlayLoader.paint(g, _x, _y);
		
	}
	
	// 绘制特效
	void drawEffect(Graphics screen) {
		
		effectAnim.advance(frame, -1);
		
		effectAnim.paint(screen, offsetX, offsetY);
		
	}
	
	/**
	 * 起飞演出（与 ShowCgScene 阶段 5-7 相同）：step 0 等待叠加动画第 3 轨播完，step 1 播放演出动画
	 * 第 1 轨，step 2 战机加速飞出屏幕上方后开始游戏（MainMenu 状态 0）。
	 */
	public final void update() {
		
		switch (step) {
		
		case 0: {
			
			overlayLoader.advance(3, 1);
			
			if (overlayLoader.isFinished()) {
				step = 1;
				advance();
			}
			break;
		}
		
		case 1: {
			
			overlayLoader.advance(3, -1);
			introLoader.advance(phase, 1);
			
			if (introLoader.isFinished()) {
				step = 2;
				advance();
			}
			break;
		}
		
		case 2: {
			
			overlayLoader.advance(3, -1);
			
			// 每帧多上升 1 像素，完全离开屏幕上方后进入游戏
			riseSpeed++;
			offsetY -= riseSpeed;
			
			if (offsetY <= -boxes[0].height)
				game.setState(0);
			
			break;
		}
		}
	}
	
	// 绘制演出
	public final void render(Graphics g) {
		
		drawBackground(g);
		
		int _x = GameData.viewWidth >> 1;
		int _y = GameData.viewHeight >> 1;
		
		// Step 0 shows the intro's still frame 0 and step 1 plays it; step 2 freezes frame 8. The
		// effect is drawn under the intro in step 1 and over it in step 2.
		switch (step) {
		
		case 0:
			introLoader.getFrame(0).draw(g, _x, _y);
			break;
			
		case 1:
			drawEffect(g);
			introLoader.paint(g, _x, _y);
			break;
			
		case 2:
			introLoader.getFrame(8).draw(g, _x, _y);
			drawEffect(g);
			break;
		}
	}
	
	// 释放动画
	public final void dispose() {
		
		// Each player is released only if present and then nulled, so a second call, or a call
		// before advance, has nothing left to free.
		if (introLoader != null)
			introLoader.release();
		introLoader = null;
		
		if (overlayLoader != null)
			overlayLoader.release();
		overlayLoader = null;
		
		if (effectAnim != null)
			effectAnim.release();
		effectAnim = null;
		
		boxes = null;
	}
	
}
