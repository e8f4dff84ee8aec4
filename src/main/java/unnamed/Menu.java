package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 带状态机的动画对象。
 * <p>
 * 状态 4 会隐藏对象（active = false），隐藏后不更新也不渲染。<br>
 * - 状态 0：播放 startFrame；<br>
 * - 状态 1：播放 midFrame；<br>
 * - 状态 2、3：播放 endFrame；<br>
 * - 状态 4：隐藏对象。<br>
 * 具体移动与状态转移由 looping 标志决定，见 update()。
 * </p>
 */
public final class Menu extends Sprite {
	/**
	 * 状态机当前状态，可取值为 0-4。
	 */
	private int state;
	/**
	 * 内部动画播放器实例。
	 */
	private AnimationPlayer sprite;
	/**
	 * 当前播放的帧，由 setState() 从 startFrame/midFrame/endFrame 选定。
	 */
	int currentFrame;
	/**
	 * 起始帧（状态 0 时使用）。
	 */
	public int startFrame;
	/**
	 * 中间帧（状态 1 时使用）。
	 */
	int midFrame;
	/**
	 * 终点帧（状态 2/3 时使用）。
	 */
	int endFrame;
	/**
	 * 移动时累加 frame 的计数器，达到 limit 时隐藏对象。
	 */
	int timer;
	/**
	 * GameData.viewWidth &gt;&gt; 1。
	 */
	final int halfWidth;
	/**
	 * GameData.viewHeight &gt;&gt; 1，looping 状态 0 的停止位置。
	 */
	final int halfHeight;
	/**
	 * GameData.viewHeight &lt;&lt; 1，timer 的上限。
	 */
	private final int limit;
	/**
	 * -(GameData.viewHeight &gt;&gt; 1)。
	 */
	final int startY;
	/**
	 * 为 true 时 update() 按各状态分别处理；为 false 时只在状态 0 下移动。
	 */
	boolean looping;

	{
		// These are read from GameData when the object is created, so the view size must be set
		// first. A viewHeight of 320 gives limit 640, halfHeight 160 and startY -160.
		this.limit = GameData.viewHeight << 1;
		this.halfWidth = GameData.viewWidth >> 1;
		this.halfHeight = GameData.viewHeight >> 1;
		this.startY = -(GameData.viewHeight >> 1);
	}

	public Menu(final String animationName) {
		this.sprite = new AnimationPlayer("/" + animationName);
		// The object starts hidden; it does nothing until active is set.
		super.active = false;
	}

	/**
	 * 设定状态并选定显示帧。
	 * <br>- 状态 0：currentFrame = startFrame；状态 1：currentFrame = midFrame；
	 * <br>- 状态 2/3：currentFrame = endFrame；
	 * <br>- 状态 4：active = false。
	 */
	public final void setState(final int state) {
		// State 4 and any value outside 0–4 leave currentFrame unchanged.
		this.state = state;
		switch (this.state) {
		case 0: {
			this.currentFrame = this.startFrame;
			break;
		}
		case 1: {
			this.currentFrame = this.midFrame;
			break;
		}
		case 2: {
			this.currentFrame = this.endFrame;
			break;
		}
		case 3: {
			this.currentFrame = this.endFrame;
			break;
		}
		case 4: {
			super.active = false;
			break;
		}
		}
	}

	@Override
	public final void update() {
		if (!super.active) {
			return;
		}
		if (this.looping) {
			switch (this.state) {
			case 0: {
				this.sprite.advance(this.currentFrame, -1);
				// The switch needs posY to equal halfHeight exactly. A step of super.frame that
				// jumps past it keeps the object in state 0.
				this.timer += super.frame;
				this.posY += super.frame;
				if (this.posY == this.halfHeight) {
					this.setState(2);
				}
				break;
			}
			case 1: {
				// State 1 plays its animation once and moves to state 2 when it finishes.
				this.sprite.advance(this.currentFrame, 1);
				if (this.sprite.isFinished()) {
					this.setState(2);
				}
				break;
			}
			case 2: {
				this.sprite.advance(this.currentFrame, -1);
				// State 2 holds its position until setState is called from outside.
				break;
			}
			case 3: {
				this.sprite.advance(this.currentFrame, -1);
				this.timer += super.frame;
				this.posY += super.frame;
				// This is also an exact test. timer must land on limit for the object to hide.
				if (this.timer == this.limit) {
					this.setState(4);
				}
				break;
			}
			}
		} else {
			// Without looping the animation advances in every state, but only state 0 moves and
			// counts toward limit.
			this.sprite.advance(this.currentFrame, -1);
			switch (this.state) {
			case 0: {
				this.timer += super.frame;
				this.posY += super.frame;
				if (this.timer == this.limit) {
					this.setState(4);
				}
				break;
			}
			}
		}
	}

	@Override
	public final void render(final Graphics g) {
		if (!super.active) {
			return;
		}
		this.sprite.paint(g, this.posX, this.posY);
	}
}
