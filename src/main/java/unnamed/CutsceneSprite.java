/*
 * Loads one timed keyframe track from a stream, then draws and hit-tests an animated element at
 * the scene's current frame. load reads the layer, the active frame window, the keyframes (x, y,
 * index, type) and a resource path, and opens an AnimationPlayer for that path. drawSelf and
 * intersects both use game.frameIndex: positionAt gives the interpolated point, actionAt the
 * sequence, timeOffset the frame inside it, and the camera offset turns the point into screen
 * space. tick releases the player and leaves anim null, and both drawSelf and intersects
 * dereference anim.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// 动画子精灵
// 由tick方法回收纹理对象
// 由drawSelf方法绘制场景元素（如果有
// 由intersects检测碰撞
public final class CutsceneSprite extends Widget {
	
	
	// 图层索引
	public int layer;
	
	// 位置序列
	private Placement[] keys;
	
	// 该动画子精灵生效区间的开始时间
	private int startTime;
	
	// 该动画子精灵生效区间的结束时间
	private int endTime;
	
	private AnimationPlayer anim;
	private String resourcePath;
	
	// 演出场景对象
	private CutsceneScreen game;
	
	/**
	 * depth is not stored. keys and anim are set only by load, so load must run before any drawing
	 * or hit test.
	 */
	public CutsceneSprite(int depth, CutsceneScreen game) {
		
		this.game = game;
		
	}
	
	// 绘制动画
	public final void drawSelf(Graphics g, int tx, int ty) {
		
		// 条件ok方可绘制
		if ( (game.frameIndex >= startTime) && (game.frameIndex<=endTime) ) {
		
			// 获取当前位置（相对于场景原点的位置）
			Point o=this.positionAt(game.frameIndex);
			
			// 计算需要绘制的动画帧
			// 获取动画组
			Action action = anim.getSequence(this.actionAt(game.frameIndex));
			// 获取帧
			SpriteFrame frame = action.getFrame(this.timeOffset(game.frameIndex));
			
			// 使用计算出来的偏移值绘制帧
			// 需要使用偏移值减去画面中心的位置，以便构造世界坐标系与屏幕坐标系之间的偏移量
			frame.draw(g, o.x - game.renderer.cameraX, o.y - game.renderer.cameraY);
		}
	}
	
	/**
	 * Returns the index of the keyframe just before the first one whose type is later than time.
	 * Times 0, 10, 20 with indexes 3, 3, 5 at time 12 stop at i 2 and return 3. When no later
	 * keyframe exists, or there is only one, it returns 0.
	 */
	private int actionAt(int time) {
		
		int action = 0;
		
		for (int i = 1 ; i < keys.length ; ++i)
			// 定位时间
			if (keys[i].type > time) {
				
				// 取此时间前一位置帧索引
				action = keys[i-1].index;
				
				break;
			}	
		
		return action;
	}

	// 获取动画组中帧的下标
	private int timeOffset(int time) {
		
		// p0 becomes the keyframe at or before time and offset the frames past it. The second loop
		// finds p1, the first keyframe of the unbroken run that shares p0's index, so the result
		// counts frames since that sequence began.
		Placement p0  = null;
		Placement p1  = null;
		
		int i0           = -1;
		int offset      = 0;
	
		for (int i = 0 ; i < keys.length ; ++i) {
			
			Placement e = keys[i];
			
			if (e.type > time) {
				
				p0  = keys[i-1];
				
				i0 = i-1;
				
				offset =  time - p0.type;
				break;
			}
				
			else

				if (e.type == time) {
					
					p0  = e;
					i0 = i;
					offset = 0;
					break;
				}

		}
		
		// Reached when time is later than every keyframe; -1 is then passed on to getFrame.
		if (p0 == null)
			return -1;
		
		
		// Walks back while index stays equal to p0's; the first different one ends the run, and
		// the keyframe after it is where the run starts.
		for (int j = ( i0 - 1 ) ; j > -1 ; --j) {
			
			Placement e = keys[j];
			
			if (e.index != p0.index) {
				
				p1  = keys[j+1];
				
				break;
			}
			
		}
		
		// The run reaches the first keyframe, so it starts there. Times 0, 10, 20 with indexes 3,
		// 3, 5 at time 15 give offset 5 and p1 keys[0], so the result is 5 + 10 - 0 = 15.
		if (p1 == null) {
			
			p1 = keys[0];
		}
		
		return offset + (p0.type - p1.type);
	}
	
	// 获取动画组的位置
	public final Point positionAt(int time) {
		
		Point o                                      = null;
		
		int p1x, p1y, p2x, p2y, r, dx, dy;     
	
		for (int i = 1 ; i < keys.length ; ++i) {
			
			Placement e = keys[i];
			Placement pe = keys[i-1];
			
			// Linear interpolation between the keyframe pair that brackets time, with integer
			// division. Keys at (0,0) time 10 and (40,20) time 20 give (20,10) at time 15. At
			// exactly time 20 this uses the segment ending there and returns (40,20).
			if (e.type >= time) {
				
				p1x = pe.position.x;
				p1y = pe.position.y;
				p2x = e.position.x;
				p2y = e.position.y;
				
				dx = p2x - p1x;
				dy = p2y - p1y;
				
				r = e.type - pe.type;				
				
				o = new Point(p1x + dx*(time - pe.type )/r, p1y + dy*(time - pe.type )/r);
				
				break;
			}
			
		}
		
		// 超出时间边界,设置位置使之处于界外
		if (o == null)
			o = new Point(-10000, -10000);
		
		// The computed point is also written to posX and posY, so every draw and hit test updates
		// them.
		posX = o.x;
		posY = o.y;
		
		return o;
		
	}
	
	// 从输入流中构建位置信息
	public final void load(DataInputStream dis) throws IOException {
		
		// 读取图层索引
		layer = dis.readByte();
		
		// 读取该动画子精灵的生效区间
		startTime         = dis.readShort();
		endTime           = dis.readShort();
		
		// 读取位置帧数量
		int num=     dis.readShort();

		// Lookups assume keyframes stored in ascending type order, because every search stops at
		// the first later one.
		keys = new Placement[num];
		
		// 构建对象
		for (int i = 0 ; i < num ; ++i) {
			
			Placement sc = new Placement();
				
			// 构建数据
			sc.position.x = dis.readShort();
			sc.position.y = dis.readShort();
			sc.index = dis.readShort();
			sc.type = dis.readShort();
			
			keys[i] = sc;
		}

		// 读取资源名
		resourcePath =  dis.readUTF();
		
		// 加载动画资源
		anim = new AnimationPlayer("/" + resourcePath);
		
	}
	
	/**
	 * Only frees the animation. keys and the time window remain, but anim is null until load runs
	 * again.
	 */
	public final void tick() {
				
		if (anim != null)
			
			anim.release();
		
		anim = null;
		
	}
	

	// 区域与对象的碰撞检测
	public final boolean intersects(int x, int y, int width, int height) {
				
		// 获取当前位置
		Point o=this.positionAt(game.frameIndex);
		
		// 减去画面偏移值
		o.translate(-game.renderer.cameraX, -game.renderer.cameraY);
		
		// 计算需要绘制的动画帧
		// 获取动画组
		Action action = anim.getSequence(this.actionAt(game.frameIndex));
		
		// 获取帧
		SpriteFrame frame = action.getFrame(this.timeOffset(game.frameIndex)); 
		
		// 计算碰撞区域
		Bounds region = frame.getBounds();
		
		// The bounds are taken relative to the frame origin and shifted to the screen position. No
		// startTime/endTime check is made; outside the window positionAt returns -10000, which
		// places the region far off screen.
		region.x += o.x;
		region.y += o.y;
		
		// 主动碰撞
		if (region.x + region.width >= x) {
			
			if (region.x <= x + width) {
				
				if (region.y + region.height >= y) {
					
					if (region.y <= y + height)
					
						return true;
				}
			}
				
		}
		
		return false;
	}
}
