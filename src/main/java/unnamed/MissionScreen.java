/*
 * Runs scripted dialogue and a short sprite cutscene over the game scene, driven by one update per
 * tick and one render per frame. Each dialogue state shows one more line through
 * SceneLoader.showIntroText on every unpaused update. One update after the last line, it hands
 * control back through game.setState. The cutscene chains states 3, 4, 5, 7 and 6, so it must
 * start at 3, the only state that creates the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Mission briefings, tutorial tips and the mech cutscene, advanced one line per update
public final class MissionScreen {
    /**
     * Its gameView draws the backdrop, and its setState receives the exit code when a dialogue
     * ends.
     */
    private MainMenu game;
    /**
     * Created only by setState(3); states 4, 5 and 7 use it without a null check.
     */
    private AnimationPlayer plane;
    /**
     * Vertical paint position; it rises by one per update in state 3, from minus a third of the
     * frame height up to planeLimit.
     */
    private int planeOffset;
    private int planeLimit;
    /**
     * Cleared once the last cutscene sequence ends, so the later states draw no sprite.
     */
    private boolean planeVisible;
    /**
     * Within this class only states 9 and 8 change it, to true and false respectively.
     */
    public static boolean skipEnabled;
    private int state;
    /**
     * Row of introLines used by state 0; values 0 to 4 are valid.
     */
    private int scriptIndex;
    /**
     * -1 means no line has been shown yet; each dialogue update increments it before showing, so
     * the first index shown is 0.
     */
    public int lineIndex = -1;

    /**
     * Five scripts of 4, 4, 5, 4 and 3 lines.
     */
    private static final String[][] introLines = {
            {"指挥部：作为战略反击的第一步，我们需要先将工业区抢夺回来，这样不仅我们可以恢复生产，也可以切断他们继续扩展部队。这个任务很重要，你们务必要完成。",
                    "克鲁斯：是！长官！保证完成任务！",
                    "凯瑞：我已经在地图上标明了敌人的位置，我们出发吧。",
                    "克鲁斯：出发！"},
            {"指挥部：敌人已经注意到我们的意图了，现在他们已经开始破坏大量的工业资源。你们立刻出发，阻止他们进一步的破坏。",
                    "克鲁斯：没想到他们有如此高的军事素养。",
                    "凯瑞：不要轻视任何敌人，那样做就是轻视你自己。",
                    "克鲁斯：哈哈，知道了。出发！"},
            {"克鲁斯：凯瑞，我们马上要进入河道区清除在那里的敌人。不过我怎么觉得有点不对劲呢？",
                    "凯瑞：是不是你最近太疲劳了？不要担心了。",
                    "指挥部：紧急通知！根据前方侦查机反馈回来的信息，敌人用一种反雷达设备将自己隐藏起来了！你们要小心！",
                    "凯瑞：克鲁斯，不好，我通过红外扫描，发现周围出现大量敌机。马上进入战斗状态！",
                    "克鲁斯：放心！交给我了！"},
            {"指挥部：勇敢的战士们，你们已经用自己的勇气证明了一切，现在我们要全面出击，将残余的敌人全部消灭。",
                    "克鲁斯：哈哈！长官放心，我一定将他们全部消灭掉！",
                    "凯瑞：克鲁斯，离我们最近的敌人就在水道上方，我们去消灭他们。",
                    "克鲁斯：好的！出发！"},
            {
                    "指挥部：我们通过卫星侦查，已经发现了敌人的基地就在地球外太空停留着，你们这次的任务就是将他们的基地彻底销毁。",
                    "克鲁斯：遵命！长官！凯瑞，锁定他们的位置出发！",
                    "凯瑞：好的。出发！"},
    };

    /**
     * One-line script: the tutorial shows this line, then exits on the next unpaused update.
     */
    private static final String[] energyTipLines = {
            "指挥部：B你们记住，在释放能量攻击的时候，你们的R战机会R进入短暂的R无敌时间B，但R会持续R消耗战机R的能量B，能量不足将无法维持能量攻击，可以RR随时开关R能量攻R击模式B。"
    };

    private static final String[] bombTipLines = {
            "指挥部：B炸弹的威力我想你们已经体会到了。现在需要提醒你们的是，你们的战机拥有最先进的防护系统，R当战机生命R值出现危R急的时候，R防护系统会R自动释放炸弹R进行防御B，所以为了你自己的小命，R多准备R些炸弹在R飞机上吧B。"
    };

    private static final String[] convertTipLines = {
            "指挥部：B能量转换可以R将当前R屏幕R内敌机子R弹转R换为能量B，但由于机体承受能力的关系，R每次执行R任务只能R释放一次B，如果想要再次释放就要不断的R改造你R们的战机B。"
    };

    private static final String[] bioScanLines = {
            "克鲁斯：哦！天啊！这是什么？",
            "凯瑞：根据生物扫描，这个机甲竟然拥有生命体特征。真是不可思议。",
            "克鲁斯：立刻做好战斗准备！"
    };

    private static final String[] lostTargetLines = {
            "凯瑞：机甲消失了，雷达上也无法找到！",
            "克鲁斯：先回指挥部再说吧。"
    };

    private static final String[] trainingLines = {
            "克鲁斯：凯瑞，作为你第一次的实战训练，我会为你做好全面引导，不要紧张。",
            "凯瑞：放心吧，我很有信心的。",
            "指挥部：雷达探测到前方有敌机在快速接近，请迅速支援。",
            "克鲁斯：是，长官。",
            "凯瑞：表演的时间到了。"
    };

    private static final String[] returnLines = {
            "指挥部：请返航进行补给后再出发迎敌。",
            "克鲁斯：是，长官。"
    };

    private static final String[] energyOrbLines = {
            "指挥部：B看到前面的R球型能量B了嘛?那将是R游戏中最重要的补给B，R战机的大部分功能都需要能量支持B，吸收越多越好。",
            "克鲁斯：B好的，长官。"
    };

    public MissionScreen(MainMenu game) {
        this.game = game;
    }

    public final void update() {
        switch (state) {
            case 0: // intro dialogue
                if (!GameData.paused && lineIndex < introLines[scriptIndex].length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == introLines[scriptIndex].length - 1) {
                    game.setState(4);
                }
                break;
            case 1: // energy attack tutorial
                if (!GameData.paused && lineIndex < energyTipLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == energyTipLines.length - 1) {
                    game.setState(0);
                }
                break;
            case 2: // bomb tutorial
                if (!GameData.paused && lineIndex < bombTipLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == bombTipLines.length - 1) {
                    game.setState(0);
                }
                break;
            case 3: // sprite scrolling down
                // Example: with a 120-pixel frame the offset runs from -40 to 90 over 130 updates,
                // and the next update moves to state 4.
                if (planeOffset < planeLimit) {
                    planeOffset++;
                } else {
                    setState(4);
                }
                // Sequence 0 is reselected with repeat count -1 on every update of states 3 and 4.
                playSequence(0, -1);
                break;
            case 4: // biometric scan dialogue
                if (!GameData.paused && lineIndex < bioScanLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == bioScanLines.length - 1) {
                    setState(5);
                }
                playSequence(0, -1);
                break;
            case 5: // play the mech's animation sequences
                // This holds only while the sprite is still on sequence 0, as state 4 leaves it,
                // so sequence 3 is set once.
                if (plane.sequenceIndex == 0) {
                    playSequence(3, 1);
                }
                // Once sequence 3 finishes, sequence 4 starts and state 7 waits for it.
                if (plane.isFinished()) {
                    playSequence(4, 1);
                    setState(7);
                }
                break;
            case 6: // target lost dialogue
                if (!GameData.paused && lineIndex < lostTargetLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == lostTargetLines.length - 1) {
                    game.setState(2);
                }
                break;
            case 7: // wait for the last sequence, then hide the sprite
                // The lost-target dialogue follows, and its end calls game.setState(2).
                if (plane.sequenceIndex == 4 && plane.isFinished()) {
                    planeVisible = false;
                    setState(6);
                }
                break;
            case 8: // training dialogue
                if (!GameData.paused && lineIndex < trainingLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == trainingLines.length - 1) {
                    game.setState(4);
                }
                break;
            case 9: // energy orb tutorial
                if (!GameData.paused && lineIndex < energyOrbLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == energyOrbLines.length - 1) {
                    game.setState(0);
                }
                break;
            case 10: // return to base dialogue
                if (!GameData.paused && lineIndex < returnLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == returnLines.length - 1) {
                    game.setState(2);
                }
                break;
            case 11: // conversion tutorial
                if (!GameData.paused && lineIndex < convertTipLines.length - 1) {
                    lineIndex++;
                    showCurrentLine();
                } else if (!GameData.paused && lineIndex == convertTipLines.length - 1) {
                    game.setState(0);
                }
                break;
        }
    }

    /**
     * The scene is always drawn first. States 1 and 2 add nothing, states 3 to 8 overlay the
     * sprite while planeVisible holds, and state 9 overlays every spawned enemy.
     */
    public final void render(Graphics graphics) {
        game.gameView.drawScene(graphics);
        switch (state) {
            case 1:
            case 2:
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (planeVisible) {
                    plane.paint(graphics, GameData.screenWidth / 2, planeOffset);
                    // The animation advances here, once per drawn frame, while update only picks
                    // sequences, so playback pace follows the render rate.
                    plane.update();
                    return;
                }
                break;
            case 9:
                for (int j = 0; j < GameData.spawnList.size(); j++) {
                    // Every entry of spawnList is cast to Enemy.
                    Enemy enemy = (Enemy) GameData.spawnList.elementAt(j);
                    enemy.paint(graphics);
                }
                break;
            default:
                break;
        }
    }

    private void playSequence(int sequence, int repeats) {
        plane.setSequenceIndex(sequence);
        plane.setRepeatCount(repeats);
    }

    public final void setState(int i) {
        state = i;
        lineIndex = -1;
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 10:
            default:
                return;

            case 9:
                skipEnabled = true;
                return;

            case 8:
                skipEnabled = false;
                return;

            case 3:
                // Each entry into state 3 loads a new player from the resource, replacing any
                // earlier one.
                plane = new AnimationPlayer("/O_05.bin");
                // Uses frame 0's bounds: e.g. a height of 120 gives a limit of 90 and a start
                // offset of -40, and the division truncates toward zero.
                planeLimit = plane.getFrame(0).getBounds().height * 3 / 4;
                planeOffset = -plane.getFrame(0).getBounds().height / 3;
                planeVisible = true;
                return;
        }
    }

    /**
     * Read on every update in state 0, so set it before entering that state; values outside 0 to 4
     * throw ArrayIndexOutOfBoundsException there.
     */
    public final void setScriptIndex(int i) {
        scriptIndex = i;
    }

    /**
     * States 3, 5 and 7 have no lines and show nothing here; lineIndex must already be 0 or more.
     */
    private void showCurrentLine() {
        switch (state) {
            case 0:
                SceneLoader.showIntroText(introLines[scriptIndex][lineIndex]);
                break;
            case 1:
                SceneLoader.showIntroText(energyTipLines[lineIndex]);
                break;
            case 2:
                SceneLoader.showIntroText(bombTipLines[lineIndex]);
                break;
            case 4:
                SceneLoader.showIntroText(bioScanLines[lineIndex]);
                break;
            case 6:
                SceneLoader.showIntroText(lostTargetLines[lineIndex]);
                break;
            case 8:
                SceneLoader.showIntroText(trainingLines[lineIndex]);
                break;
            case 9:
                SceneLoader.showIntroText(energyOrbLines[lineIndex]);
                break;
            case 10:
                SceneLoader.showIntroText(returnLines[lineIndex]);
                break;
            case 11:
                SceneLoader.showIntroText(convertTipLines[lineIndex]);
                break;
        }
    }
}
