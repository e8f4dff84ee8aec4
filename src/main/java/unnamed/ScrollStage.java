/*
 * Runs one scrolling stage. load chooses the backdrop mode and lane count from the selected level
 * and the first hero template, fills the per-lane object queues, raises GameScreen.targetFrames in
 * steps between pieces of work, and puts MainMenu into state 3 or 4. update scrolls two offsets,
 * updates lane objects, activates those whose trigger tick has come and then steps the
 * WaveSpawner. drawScene and drawHud paint the field and HUD, layered in the order of their calls.
 * reset frees the map player and the lanes and zeroes the counters; the enemy counters and
 * bombAssigned are static and shared.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 关卡地图
public final class ScrollStage {
   
	public static int enemiesSpawned;
	public static int enemiesKilled;	
	
	public MainMenu game;
	
	/**
	 * Cycles from -screenHeight to just under twice screenHeight; it is used as the y of the mode
	 * 2 scroll overlay.
	 */
	public int scrollY;
	
	
	// 背景图纵向偏移
	public int backdropY;
	
	// 背景图的高度
	private final int backdropHeight=GameData.viewHeight;
	
	/**
	 * Counts update calls since load and is compared with each lane object's offsetX to switch it
	 * on.
	 */
	private int tick;
		
	
	// 波次生成器
	private WaveSpawner waveSpawner;
	
	// 背景图
	private Image backdrop;
	
	/**
	 * Set by load to 0, 1 or 2 and used to pick "/S_0<mode>.png"; mode 2 also draws scrollLoader.
	 */
	public int mode;
	
	// 滚动动画加载器
	private AnimationPlayer scrollLoader;
	
	private AnimationPlayer mapLoader;
	
	/**
	 * Hit boxes from HUD frame 0. drawHud uses entries 0 and 8 for the health bar and its slider,
	 * 1 for the score bar, 2 and 3 for the banners, and 4 and 5 for the digit fields.
	 */
	private Box[] layout;
	
	private int laneCount;   // 分支道数量
	
	// 各道对象列表
	private Vector[] laneQueues;
	
	
	/**
	 * Set only for levels 1 and 3; spawnBonus does nothing unless it is set.
	 */
	private boolean autoAdvance;
	
	
	private boolean hasFlag;
	
	
	private String levelPrefix;
	
	private String levelName;
	
	/**
	 * Only the first seven entries exist, and only entry 0 leads to any object being created.
	 */
	private static final String[] levelFiles = { 
		
		"sce01.bin", "sce02.bin", "sce03.bin", "sce04.bin", "sce07.bin", "sce08.bin", "sce10.bin",

	};
	
	
	private int sliderPos;

	private Image bannerLeft;
	private Image bannerRight;
	
	public static boolean bombAssigned;
	
	public ScrollStage(MainMenu m) {
		
		game=m;	
		
	}
	
	// 释放纹理、动画图集
	public final void reset() {
		
			// Does not release scrollLoader or the banner images; those stay for the next load.
			backdropY = 0;
			
			if (mapLoader != null)
			mapLoader.release();
			
			mapLoader = null;
			
			
			if (laneQueues != null) {
				
				// 删除所有对象
				for (int i = 0 ; i < laneQueues.length ; ++i) {
					
					if (laneQueues[i] != null)
					
					laneQueues[i].removeAllElements();
					
					// Each emptied queue slot is nulled, and the array itself is dropped after the
					// loop.
					laneQueues[i] = null;
					
					
				}
			}
			
			laneQueues = null;
			
			backdrop = null;
			
			resetCounters();
		
	}
	
	/**
	 * waveSpawner is created in load, so this must not run before the first load.
	 */
	public final void resetCounters() {
		
		waveSpawner.reset();
		enemiesSpawned = 0;
		enemiesKilled=0;

	}
	
	
	
	private void spawnScriptedObjects()
	{
		// 未启用就不执行
		if (!hasFlag)
			return;
		
		// 获取关卡名
		levelPrefix = GameTables.heroTemplates[0].title;
		levelName = GameTables.heroTemplates[0].body;
		
		// 实例化动作对象
		if (levelName.equals(levelFiles[0])) {
			
			// 遍历
			for (int i = 0 ; i < SharedArrays.objectSlots.length ; ++i) {
				
				// 创建对象
				Menu   module = new Menu(levelPrefix);

				
				// Each object slot supplies, in order: trigger tick, lane, looping flag, and
				// start, mid and end frames.
				int triggerTime = SharedArrays.objectSlots[i].kind;
				int lane = SharedArrays.objectSlots[i].startX;
				int looping = SharedArrays.objectSlots[i].startY;
				int startFrame = SharedArrays.objectSlots[i].width;
				int midFrame = SharedArrays.objectSlots[i].height;
				int endFrame = SharedArrays.objectSlots[i].frames;
				
				int autoAlign = SharedArrays.objectSlots[i].delay;
				int path = SharedArrays.objectSlots[i].flags;
				
				// 设置触发参数
				module.offsetX = triggerTime;
				module.lane = lane;
				module.looping = looping != 0;
				module.startFrame = startFrame;
				module.midFrame = midFrame;
				module.endFrame = endFrame;
				// Start position comes from the Menu's own halfWidth and startY.
				module.posX = module.halfWidth;
				module.posY = module.startY;
				module.timer = 0;
				module.frame = 1;
				module.currentFrame = 0;
					
				// 设置初始状态
				module.setState(0);
				
				
				// The object is queued only if its lane lies in 0..laneCount-1; any other lane
				// drops it.
				for (int j = 0 ; j < laneCount ; ++j) {
					
					if (j == module.lane) {
						
						// 加入对应的道
						laneQueues[j].addElement( module);
						
					}
					
				}

			}
		}

		
		// 其他关卡暂无脚本对象
		else if (levelName.equals(levelFiles[1]) || levelName.equals(levelFiles[2]) 
				|| levelName.equals(levelFiles[3]) || levelName.equals(levelFiles[4])
				|| levelName.equals(levelFiles[5])) {
			
		}
		else if (levelName.equals(levelFiles[6])) {
			
		}

		
	}
	
	
	private void spawnBonus()
	{
		// 如果被禁止就不执行
		if (!autoAdvance)
			return;
		
		{

			FogLayer   module;

			// 创建对象
			module = new FogLayer(laneCount - 2);

			// 仅在自己的道中加入
			for (int i = 0 ; i < laneCount ; ++i) {
				
				// Added only to the queue whose index equals module.lane; a lane outside
				// 0..laneCount-1 gets no queue.
				if (i == module.lane) {
					
					laneQueues[i].addElement( module);
					
				}

			}
		}
	}


	public final void load() {

		// Loading progress starts at 5 and is raised to 20, 40, 60, 80 and 100 with pumpFrames
		// after each, between pieces of loading work.
		GameScreen.fadeFrames = 0;
		GameScreen.targetFrames = 5;
		
		game.game.repaintAndService();
		
		
		// 创建波次生成器
		if (waveSpawner == null)
		     waveSpawner=new WaveSpawner(this);
		
		// skipEvent chooses between the two values of threshold 2, 1800 or 6000.
		if (GameData.skipEvent) {
			
			WaveSpawner.spawnThresholds[2] = 1800;
			
		}
			
		else
			
			WaveSpawner.spawnThresholds[2] = 6000;
		

		try {
			// 加载公用图片
			Image.createImage("/U_17.png");

			bannerLeft = Image.createImage("/U_15.png");
			bannerRight = Image.createImage("/U_10.png");

		} catch (IOException e) {

			// A failed image load is only printed; bannerLeft and bannerRight keep their earlier
			// values.
			e.printStackTrace();
		}
	
		
		// 构建UI图片
		mapLoader = new AnimationPlayer("/U_04.bin");
				
		// 获取布局位置
		layout = mapLoader.getFrame(0).getHitBoxes();
			
		tick = 0;
		
		autoAdvance = false;
		
		// Levels 0 and 1 use mode 1 and levels 2 and 3 use mode 2; level 4 uses mode 0, and any
		// other level keeps the previous mode. scrollLoader is created only with mode 2, which is
		// the only case where drawScene draws it.
		if (LevelSelectScreen.currentLevel == 0 || LevelSelectScreen.currentLevel == 1 ) {
			
			mode = 1;
			
			
			if (LevelSelectScreen.currentLevel == 1)	
			   autoAdvance = true;
		}
		
		else if (LevelSelectScreen.currentLevel == 2 || LevelSelectScreen.currentLevel == 3) {
			
			mode = 2;
			
			scrollLoader = new AnimationPlayer("/S_06.bin");
			
			if (LevelSelectScreen.currentLevel == 3)
				  
				autoAdvance = true;
				
			
		}
				
		
		else if (LevelSelectScreen.currentLevel == 4) {
			
			mode = 0;
		}			
			
		
		{
			hasFlag = (GameTables.heroTemplates[0].flagC != 0);
		}
			
		
		// 设置分支道的数量
		{
			
			int _case = 0;
			
			laneCount = 0;
			
			// Lanes per template kind: kind 0 gives 2, or 4 when flagC is set; kind 1 always gives
			// 2. Kind 2 gives 3, 4, 6 or 7 for flagB/flagC values (0,0), (1,0), (0,1) and (1,1).
			// Any other kind or flag value leaves 0, so no queues are made and update and drawing
			// skip the lanes.
			switch (GameTables.heroTemplates[_case].kind) {
			
			case 0: {
				
			   if (GameTables.heroTemplates[_case].flagC == 0)	
				  laneCount = 2;
				
			   else
			      laneCount = 4;
			
			   break;
			}

			case 1: { 
				
				if (GameTables.heroTemplates[_case].flagB == 0)
			      laneCount = 2;	
				
				else
				laneCount = 2;
				
				break;
			}
				
			case 2: {
				
			if (GameTables.heroTemplates[_case].flagB == 0 && GameTables.heroTemplates[_case].flagC == 0)
				laneCount = 3;
				
				else
			      if (GameTables.heroTemplates[_case].flagB == 1 && GameTables.heroTemplates[_case].flagC == 0)	
				         laneCount = 4;
					
				
				else
			       
				   if (GameTables.heroTemplates[_case].flagB == 0 && GameTables.heroTemplates[_case].flagC == 1)	
					   laneCount = 6;
				
				else
					if (GameTables.heroTemplates[_case].flagB == 1 && GameTables.heroTemplates[_case].flagC == 1)
					   laneCount = 7;
				
				break;
			}
			
			}
		}
	
		// 实例化
		laneQueues = new Vector[laneCount];
		
		// The queues must exist before spawnBonus and spawnScriptedObjects run, because both add
		// to them.
		for (int i = 0 ; i < laneCount ; ++i) {
			
			// 实例化各对象列表
			laneQueues[i] = new Vector();
						 
		}
		
		sliderPos = 0;
		
		// 根据模式加载对应的静态背景
		System.out.println("S_0"+ mode +".png");
		// Mode 2, for example, loads "/S_02.png".
		backdrop = GameUtil.loadImage("/S_0"+ mode +".png");
		
		backdropY = 0;
		
		// 重置计时
		waveSpawner.progress = 0;

		spawnBonus();
		
		spawnScriptedObjects();

		GameScreen.targetFrames = 20;
		game.game.pumpFrames();

		// 加载关卡信息
		GameData.status.loadLevel();
		
        GameScreen.targetFrames = 40;
        game.game.pumpFrames();

		GameScreen.targetFrames = 60;
		game.game.pumpFrames();
		
        GameScreen.targetFrames = 80;
		game.game.pumpFrames();
	
			
		GameScreen.targetFrames = 100;
		game.game.pumpFrames();
		
		
		game.game.setGameState(game, 0, true, true, true);

		// 根据通关情况判断
		if (GameData.clearedStages == 0 && LevelSelectScreen.unlockCount == 0) {
			
			if (GameData.skipEvent)
				game.controller.setState(8);
				
			else
			    game.controller.setState(0);
			
			game.setState(3);
		}
		
		else {
			
			game.setState(4);
			
		}
		
	}

	
	public final void update() {
		
		// Wraps within 0..backdropHeight-1 to match the two-copy draw in drawBackdrop.
		backdropY++;
		
		if (backdropY >= backdropHeight)
		
			backdropY = 0;
		
		
		scrollY++;
		
		// With screenHeight 320, scrollY counts up to 640 and then jumps back to -320.
		if (scrollY >= (GameData.screenHeight << 1))
			scrollY =  -GameData.screenHeight;
	
		for (int i = 0 ; i < laneCount ; ++i) {
			
			if (laneQueues[i].size() > 0 ) {
				
				for (int j = 0; j < laneQueues[i].size(); j++) {
					
					Sprite entity = ( Sprite ) laneQueues[i].elementAt(j);
					
					entity.update();
					
					// 检查是否可以启动运动单元
					if (tick == entity.offsetX)
						
						entity.active = true;
					
				}
			}
		}

		++tick;
		
		
		waveSpawner.update();
	}
	
	public final void drawBackdrop(Graphics g) {
		
		 // 绘制背景图片
		 g.drawImage(backdrop, 0, backdropY, 0);
		  
		 // 绘制背景二
	     g.drawImage(backdrop, 0, backdropY - backdropHeight, 0);
		
	}
	

	public final void drawScene(Graphics g) {
		
		// Draw order sets the layering: backdrop, bullets, scroll overlay, drops, effects, lane
		// objects, then waveSpawner on top.
		drawBackdrop(g);
		
		
		// 绘制子弹
		for (int i =0 ; i < GameData.bulletList.size() ; ++i) {
			
			Enemy2 entity = ( Enemy2 ) GameData.bulletList.elementAt(i);
			
			// 绘制对象
			entity.render(g);
		}
		
		if (mode == 2) {
			
			scrollLoader.getFrame(0).draw(g, GameData.screenWidth/2, scrollY);
			
		}
		
		// 绘制掉落物
		for (int i = 0 ; i < GameData.dropList.size() ; ++i) {
			
			SceneState entity = ( SceneState ) GameData.dropList.elementAt(i);
			
			// Invisible drops are skipped entirely, so their animation does not advance.
			if (entity.visible) {
			
			entity.script.advance(entity.index, -1);
		    entity.script.paint(g, entity.x, entity.y);
			
			}
		}
		
		for (int i =0 ; i < GameData.effectList.size() ; ++i) {
			
			Enemy2 entity = ( Enemy2 ) GameData.effectList.elementAt(i);
			
			// 绘制对象
			entity.render(g);
		}
				
		// Lanes are drawn in index order, so objects in later lanes cover earlier ones.
		for (int i = 0 ; i < laneCount ; ++i) {
			
			if (laneQueues[i].size() > 0 ) {
				
				for (int j = 0; j < laneQueues[i].size(); j++) {
					
					Sprite entity = ( Sprite ) laneQueues[i].elementAt(j);
					
					entity.render(g);
					
				}
			}
		}
		
		waveSpawner.render(g);
		
	}
		
			

	public final void drawHud(Graphics g) {
		
		int _width = GameData.viewWidth >> 1;
		int _height = GameData.viewHeight >> 1;
		
		
		mapLoader.getFrame(0).draw(g, _width, _height);
		
		
		// Frames 6 and 7 are added only while the player's y position is more than 50 pixels above
		// the screen bottom.
		if (GameData.status.getPosition()[1] < (GameData.screenHeight - 50)) {
			
			mapLoader.getFrame(6).draw(g, _width, _height);
			mapLoader.getFrame(7).draw(g, _width, _height);
			
		}
		
		
		// 绘制血条
		{
			int actualLength;  // 计算第二帧的长度
			
			int x = GameData.offsetX(layout[0].x);
		    int y = GameData.offsetY(layout[0].y);
		    
		    int hp = GameLevel.getCurrentHp();
		    int maxHp = GameLevel.getMaxHp();
		    
		    // The bar is revealed through a clip whose width is proportional to health. A box 100
		    // wide at 30 of 60 hp shows 50 pixels.
		    int width  = (layout[0].width*hp)/maxHp;        // 实际长宽
		    int height = layout[0].height; 
		    
		    actualLength = width;
		    
			// 裁剪区域
			g.setClip(x, y, actualLength, height);
			mapLoader.getFrame(1).draw(g, centerOf(layout[0])[0], centerOf(layout[0])[1]);
			
			
			x = GameData.offsetX(layout[8].x);
		    y = GameData.offsetY(layout[8].y);
		    
		    // The slider steps 2 pixels per draw across the bar length plus its own width, then
		    // wraps to 0. The health clip is still active, so it shows only over the filled part.
		    int length = actualLength + layout[8].width;
		    

		    {
		    	// 移动滑块位置
		    	sliderPos += 2;
		    	
		    	if (sliderPos >= length)
		    		sliderPos = 0;
		    }
		    
		    
			mapLoader.getFrame(3).draw(g, x + sliderPos, y +layout[8].height/2);
			
			// 恢复裁剪区域
		    g.setClip(0, 0, GameData.viewWidth, GameData.viewHeight);
		    
		}
		

		
		{
			int actualLength;  // 计算第二帧的长度
			
			int x = GameData.offsetX(layout[1].x);
		    int y = GameData.offsetY(layout[1].y);
		    
		    int score = GameLevel.computeScore();
		    
		    // 根据不同取值计算实际值
		    {		    		    	    	
		    	// The first 5000 points fill half the bar and the next 15000 fill the other half.
		    	// For a box 80 wide, 2500 points show 20 pixels and 12500 points show 40 +
		    	// 7500*40/15000 = 60.
		    	if (score >= 5000) {
		    		
		    		int value = 5000;
		    		
		    		int t = score - value;
		    		
		    		int total = 15000;
		    		
		    		actualLength = layout[1].width/2 + t*layout[1].width/2/total; 
		    		
		    	}
		    	
		    	else
		        actualLength = score*layout[1].width/2/5000;

		    }
		    

			// 裁剪区域
			g.setClip(x, y, actualLength, layout[1].height);

			mapLoader.getFrame(2).draw(g, centerOf(layout[1])[0], centerOf(layout[1])[1]);
		    
			// 恢复裁剪区域
		    g.setClip(0, 0, GameData.viewWidth, GameData.viewHeight);
			
		}
		
		int x, y;
		
		// 绘制标识图片
		g.drawImage(bannerLeft, ( centerOf(layout[2])[0] ), ( centerOf(layout[2])[1] ),
				Graphics.HCENTER | Graphics.VCENTER);
				
		g.drawImage(bannerRight, ( centerOf(layout[3])[0] ), ( centerOf(layout[3])[1] ),
				Graphics.HCENTER | Graphics.VCENTER);
		
		// 绘制分数的数字精灵
		{
			
			x = GameData.offsetX(layout[4].x);
		    y = GameData.offsetY(layout[4].y);
		    
		    // 计算垂直调整以获得居中效果
		    int offset = layout[4].height - GameData.digitHeight;
		    
		    // The number shown is totalScore and unlockLevel added together.
		    DrawUtil.drawDigits(g, GameData.logoImage, 10, 
					  ""+(GameLevel.totalScore + GameLevel.unlockLevel),
					  x, y + (offset>>1), true, GameData.viewWidth, GameData.viewHeight);
		}
		
		{
			
			x = GameData.offsetX(layout[5].x);
		    y = GameData.offsetY(layout[5].y);
		    
		    // 计算垂直调整以获得居中效果
		    int offset = layout[5].height - GameData.digitHeight;
		   
		    DrawUtil.drawDigits(g, GameData.logoImage, 10, 
					  ""+GameLevel.bonusPoints,
					  x, y + (offset>>1), true, GameData.viewWidth, GameData.viewHeight);
		    
		}

	}
	
	
	/**
	 * SceneController takes this image once in its constructor.
	 */
	public final Image getBackdrop() {
		
		return backdrop;
	}
	
	
	/**
	 * Back to play after a package bought in the shop (GameScreen.updateState); the package page
	 * has no back key of its own, so this does what the shop's menu page does on back.
	 */
	public final void resume() {
		
		game.game.setGameState(game, -1, true, false, true);
		game.setState(0);
	}

	
	/**
	 * Layout boxes are measured from the screen center. With screenWidth 240, a box at x -100 and
	 * 40 wide gives center x 120 - 100 + 20 = 40. Each call allocates a new array.
	 */
	private static int[] centerOf(Box reference) {
		
		int[] _result = new int[] { 0, 0 } ;
		
		// 计算区域中心在屏幕上的坐标
		_result[ 0] = GameData.screenWidth / 2 + reference.x + reference.width / 2;
		_result[ 1] = GameData.screenHeight / 2 + reference.y + reference.height / 2;
		
		
		return _result;
	}
	
}
