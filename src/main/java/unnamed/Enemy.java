package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 敌人对象：持有一个动画播放器，激活后在当前位置绘制，
 * 并为朝随机或指定目标点移动计算角度索引与象限。
 */
public final class Enemy {
	/**
	 * 绘制位置 X 坐标。
	 */
	int posX;
	/**
	 * 绘制位置 Y 坐标。
	 */
	int posY;
	/**
	 * 构造时传入的能量值。
	 */
	int power;
	/**
	 * 是否激活标志。
	 */
	boolean active;
	int age;
	/**
	 * 当前使用的动画播放器。
	 */
	AnimationPlayer sprite;
	Box hitBox;
	/**
	 * 以下为移动相关参数。<br>
	 * isUpgrade：是否由资源名构造。<br>
	 * angle：目标方向在 GameData.expCurve 中的索引，超出表范围时为 90。<br>
	 * quadrant：目标点相对当前位置的象限（0-3）。<br>
	 * stepCount：移动步数计数，计算路径时清零。<br>
	 * startX/startY：移动起始点坐标。<br>
	 * targetX/targetY：移动目标点坐标。<br>
	 */
	boolean isUpgrade;
	int angle;
	int quadrant;
	int stepCount;
	int startX;
	int startY;
	int targetX;
	int targetY;
	/**
	 * 移动速度，默认值为 2。
	 */
	int moveSpeed;

	/**
	 * 按编号加载 "/E_0&lt;编号 + 2&gt;.bin" 动画，并记录能量值。
	 */
	public Enemy(final int side, final int power) {
		this.moveSpeed = 2;
		// Side 0 loads "/E_02.bin". A side of 8 or more gives three digits, for example
		// "/E_010.bin".
		this.sprite = new AnimationPlayer("/E_0" + (side + 2) + ".bin");
		this.power = power;
	}

	/**
	 * 根据资源名构造敌人，直接使用该资源名作为动画路径，并标记 isUpgrade = true。
	 */
	public Enemy(final String enemyName) {
		this.moveSpeed = 2;
		this.sprite = new AnimationPlayer("/" + enemyName);
		this.isUpgrade = true;
	}

	/**
	 * 激活时推进动画并在当前位置绘制。
	 */
	public final void paint(final Graphics g) {
		if (this.active) {
			this.sprite.advance(0, -1);
			this.sprite.paint(g, this.posX, this.posY);
		}
	}

	/**
	 * 将敌人放置到指定坐标并激活，同时计算移动的方向和路径。
	 */
	public final void spawnAt(final int x, final int y) {
		this.posX = x;
		this.posY = y;
		this.active = true;
		// computeMovement takes the start point from posX/posY, so they must be set first.
		this.computeMovement();
	}

	/**
	 * 计算移动目标点和路径参数。逻辑如下：<br>
	 * 1. 在屏幕范围内随机选择一个目标点 (targetX, targetY)；<br>
	 * 2. 由横纵距离之比查表得到角度索引 angle；<br>
	 * 3. 根据当前位置与目标点确定 quadrant；<br>
	 */
	void computeMovement() {
		// The target stays half a frame away from every edge. A frame 40 wide on a 240-wide screen
		// gives targetX between 20 and 220.
		final Bounds bounds = this.sprite.getCurrentFrame().getBounds();
		this.startX = this.posX;
		this.startY = this.posY;
		this.targetX = GameUtil.randomRange(0 + bounds.width / 2,
				GameData.screenWidth - bounds.width / 2);
		this.targetY = GameUtil.randomRange(bounds.height / 2,
				GameData.screenHeight - bounds.height / 2);
		// A zero difference is replaced by 1 to avoid dividing by zero. The ratio is scaled by
		// 1000, so dx = 30 and dy = 10 give 3000. angle then becomes the first index whose table
		// value is at least that ratio.
		this.angle = Math
				.abs((this.startX - this.targetX == 0) ? 1 : (this.startX - this.targetX))
				* 1000
				/ Math.abs((this.startY - this.targetY == 0) ? 1
						: (this.startY - this.targetY));
		for (int i = 0; i < GameData.expCurve.length; ++i) {
			if (this.angle <= GameData.expCurve[i]) {
				this.angle = i;
				break;
			}
		}
		// If no table entry is large enough, angle still holds the ratio, which is above the last
		// entry, and becomes 90.
		if (this.angle > GameData.expCurve[GameData.expCurve.length - 1]) {
			this.angle = 90;
		}
		this.quadrant = this.quadrantOf(this.targetX, this.targetY);
		this.stepCount = 0;
	}

	/**
	 * 以 (tx, ty) 为目标点计算路径参数：<br>
	 * 1. 记录当前位置为 startX/startY，记录目标点；<br>
	 * 2. 由横纵距离之比查表得到角度索引 angle；<br>
	 * 3. 根据当前位置与目标点确定 quadrant。
	 */
	void moveTo(final int tx, final int ty) {
		// This uses the same calculation as computeMovement, but the target comes from the caller
		// and is not clamped to the screen.
		this.startX = this.posX;
		this.startY = this.posY;
		this.targetX = tx;
		this.targetY = ty;
		this.angle = Math
				.abs((this.startX - this.targetX == 0) ? 1 : (this.startX - this.targetX))
				* 1000
				/ Math.abs((this.startY - this.targetY == 0) ? 1
						: (this.startY - this.targetY));
		for (int i = 0; i < GameData.expCurve.length; ++i) {
			if (this.angle <= GameData.expCurve[i]) {
				this.angle = i;
				break;
			}
		}
		if (this.angle > GameData.expCurve[GameData.expCurve.length - 1]) {
			this.angle = 90;
		}
		this.quadrant = this.quadrantOf(this.targetX, this.targetY);
		this.stepCount = 0;
	}

	/**
	 * 根据当前位置和目标点返回象限标识：
	 * <br> 0 (posX &gt;= x, posY &lt;= y)
	 * <br> 1 (posX &lt; x, posY &lt;= y)
	 * <br> 2 (posX &lt; x, posY &gt;= y)
	 * <br> 3 (posX &gt;= x, posY &gt; y)
	 */
	private final int quadrantOf(final int x, final int y) {
		// The tests are checked in order and overlap on equal coordinates. When posX equals x and
		// posY is greater than y, the result is 3, straight up.
		int quadrant = 0;
		if (this.posX >= x && this.posY <= y) {
			quadrant = 0;
		} else if (this.posX < x && this.posY <= y) {
			quadrant = 1;
		} else if (this.posX < x && this.posY >= y) {
			quadrant = 2;
		} else if (this.posX >= x && this.posY > y) {
			quadrant = 3;
		}
		return quadrant;
	}
}
