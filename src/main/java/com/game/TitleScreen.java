/*
 * Runs the title screen as a state machine on state: handleKey changes state and menuIndex, and
 * paint draws whatever the current state selects. State 0 is the logo, state 1 the nine-entry main
 * menu drawn from one sprite action per entry, and states 2 and 3 are the scrollable help and
 * about pages. State 4 toggles sound, states 6 and 7 ask about exiting, and states 8 and 9 hand
 * keys and painting to the EnemyType singleton until it reports closed. Starting or loading a game
 * calls release, which drops the menu sprite, the background image and the wrapped text.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.EnemyType;
import unnamed.Sprite;

/**
 * 
 * 游戏开始 屏幕 画面 
 *
 */
public final class TitleScreen extends BaseCanvas {

    private Image[] logoImages;
    /**
     * In state 5 a confirm key opens GameCanvas.openExtra. States 8 and 9 forward keys and
     * painting to EnemyType.
     */
    public byte state; // 0:logo，1:主菜单，2:帮助，3：关于，4：设定选项，6：退出确认
    private Sprite menu;
    /**
     * menuIndex runs from 0 to 8 and is passed straight to menu.setAction, so each index selects
     * one action of the mainmenu sprite.
     */
    private final static byte MENU_COUNT = 9; // 主菜单指令个数
    private byte menuIndex;
	/**
	 * Counts pages of 153 px. Help allows 0 to 3 and about allows 0 to 1, and going back resets it
	 * to 0.
	 */
	private int scrollOffset = 0;   // 帮助和游戏部分内容参数
	public static String helpText = "方向键上(或2键):菜单指令向上/角色向上移动N方向键下(或8键):菜单指令向下/角色向下移动N" +
	"方向键左(或4键):菜单指令向左/角色向左移N方向键右(或6键):菜单指令向右/角色向右移动N方向键中(或5键):确定/对话/开启宝箱N" +
	"0键:查看任务提示N左软键:确定/游戏中调出人物菜单N右软键:返回/游戏中调出系统菜单N在厨艺比赛中N品尝菜肴会逐渐满足选手的胃口，当胃口被填满时，" +
	"选手必须下阵N制作高级菜肴需要香料，越高级的菜肴所耗香料越多N厨艺越高，越容易满足对手胃口。绝食恢复少量胃口N暴饮暴食是指比赛时双倍满足对手胃口。" +
	"挑三拣四是指不品尝对手菜肴N当等级提升时，所有属性随之提升。请在游戏状态界面中随时查看N本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取N";
	private String aboutText = "示例工作室为中华小当家之中华料理游戏的软件著作权人。示例工作室授权样例运营商在中国大陆从事本游戏的商业运营。样例运营商同时负责处理本游戏运营的相关客户服务及技术支持。N客服手机：00000000000N邮箱：support@mail.exampleN";
	private String soundText = "";
	// ----------------------------------------
    // 构造函数   -- 游戏屏幕初始化
    private String[] lines;
    public TitleScreen() {
	this.menu 		= ResourceUtil.loadSprite("/sp/mainmenu", (byte) 0x00);	

	state = 0;
	background = ResourceUtil.loadImage("/logo/pslogo.png");
	foreground = ResourceUtil.loadImage("/logo/pslogo1.png");
	logoImages = new Image[5];
	for(int i = 0; i < logoImages.length; i++) {
	    logoImages[i] = ResourceUtil.loadImage("/logo/a_"+i+".png");
	}

	// When a save exists the cursor starts on entry 1 (load game), otherwise on entry 0 (new
	// game).
	if(GameMenuScreen.hasSave(GameData.recordStore, GameData.saveName)) {
	    this.menuIndex = 1;
	} else {
	    this.menuIndex = 0;
	}
	this.menu.setAction(this.menuIndex);
    }

    // ----------------------------------------
    // 按键事件的响应函数
    public final void handleKey(int key) {
		switch (state) {
		case 0:
			// Any key leaves the logo. introStep is also advanced, so the logo's first blank frame
			// is skipped if no paint has run yet.
			introStep++;
			state = 1;
			return;
			
		case 1:
			switch (key) {
			case -5:
			case 53:
				switch (menuIndex) {
				case 0: // 新游戏
					GameCanvas.music.stop();
					GameData.newGame();
					GameCanvas.startNewGame();					
					// release nulls menu, background and lines, so this object cannot paint the
					// main menu again afterwards.
					release();
					return;

				case 1: // 载入游戏
					// Without a save the key is ignored and the screen stays on the main menu.
					if (GameMenuScreen.hasSave(GameData.recordStore, GameData.saveName)) {
						GameData.loadGame();
						release();
					}
					return;

				case 2:
					GameCanvas.openExtra();
					return;

				case 3:
					// Entries 3 and 4 open EnemyType views, and states 8 and 9 route every key
					// there until paint sees isClosed.
					EnemyType.getInstance().openPrimary();
					state = 8;
					return;
				case 4:
					EnemyType.getInstance().openSecondary();
					state = 9;
					return;
				case 5: // 设定
					// soundText is set from the current Settings.soundState before entering state
					// 4, so the settings page shows the present setting.
					if (Settings.soundState == 1) {
						soundText = "声音：开 ";
					} else {
						soundText = "声音：关 ";
					}
					state = 4;
					return;

				case 6: // 说明、帮助
					lines = ResourceUtil.wrapText(helpText, 150);
					state = 2;
					return;
					
				case 7: // 关于
					lines = ResourceUtil.wrapText(aboutText, 150);
					state = 3;
					return;

				case 8: // 退出
					state = 6;
					return;
				}

				break;

			case -1:
			case 50: // 上
				// menuIndex is a byte, so going up from 0 gives -1, which wraps to 8.
				menuIndex--;
				if (menuIndex < 0)
					menuIndex = MENU_COUNT - 1;
				this.menu.setAction(this.menuIndex);
				break;

			case -2:
			case 56: // 下
				menuIndex++;
				if (menuIndex > (MENU_COUNT - 1)) {
					menuIndex = 0;
				}
				this.menu.setAction(this.menuIndex);
				break;
			case -7:
				state = 1;
				break;
			}
			break;

		case 2: // 帮助
			switch (key) {
			case -1:
			case 50: // 上
				if (scrollOffset > 0) {
					scrollOffset--;
				}
				break;

			case -2:
			case 56: // 下
				// Help scrolls at most three pages. At 17 px per line and 153 px per page, each
				// page shows 9 lines.
				if (scrollOffset < 3) {
					scrollOffset++;
				}
				break;

			case -7: // 返回
				state = 1;
				// Resetting the offset makes the page open at its top the next time.
				scrollOffset = 0;
				break;
			}
			break;

		case 3: // 关于
			switch (key) {
			case -1:
			case 50: // 上
				if (scrollOffset > 0) {
					scrollOffset--;
				}
				break;

			case -2:
			case 56: // 下
				if (scrollOffset < 1) {
					scrollOffset++;
				}
				break;

			case -7: // 返回
				scrollOffset = 0;
				state = 1;
				break;
			}
			break;
			
		case 4: // 设定选项
			switch (key) {
			case -5:
			case 53:
			case -6:
				// Keys -5, 53 and -6 all flip the setting: switching it off stops the music, and
				// switching it on starts track 0.
				if (Settings.soundState == 1) {
					Settings.soundState = 0;
					GameCanvas.music.stop();
					soundText = "声音：关";
				} else {
					Settings.soundState = 1;
					soundText = "声音：开";
					GameCanvas.music.play(0);					
				}
				break;
			case -7:
				state = 1;
				break;
			}
			break;
		case 5:
			switch (key) {
			case -5:
			case 53:
			case -6:
				GameCanvas.openExtra();	
				break;
			case -7:
				state = 1;
				break;
			}
			break;	
		case 6://确定退出
			switch (key) {
			case -5:
			case 53:
			case -6:
				// If exiting throws MIDletStateChangeException, the trace is printed and the
				// screen stays in state 6.
				try {
					GameCanvas.exit(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
				break;
			case -7:
				state = 1;
				break;
			}
			break;	
		case 7:
			switch (key) {
			case -5:
			case 53:
			case -6:
				GameCanvas.openExtra();
				break;
			case -7:
				// In state 7 the back key exits instead of returning to the menu.
				try {
					GameCanvas.exit(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
				break;
			}
			break;	
			case 8:
			case 9:
				EnemyType.getInstance().keyPressed(key);
				break;
		}
    }

    // ----------------------------------------
    // 绘制背景
    public final void paint(Graphics g) {
	switch (state) {
	case 0:
	    // The first paint only moves introStep from 0 to 1, so the logo and prompt appear from the
	    // next frame.
	    switch (introStep) {
	    case 0:
		introStep++;
		break;
	    case 1: // 显示
		g.drawImage(background, 0, 0, 0);
		g.setColor(0xffffff);
		ResourceUtil.drawText(g, "按任意键继续...", GameData.screenWidth >> 1, GameData.screenHeight - 10, Graphics.HCENTER | Graphics.BOTTOM);
		break;
	    }
	    break;
	case 1: // 主菜单画面
	    g.setColor(0);
	    g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
	    g.drawImage(this.background, 0, 0, 0);
	    g.drawImage(this.foreground, 0, 0, 0);
	    // The sprite is centered 10 px above mid-screen, and nextFrame advances its animation once
	    // per paint.
	    this.menu.setPosition(GameData.screenWidth / 2, GameData.screenHeight / 2 - 10);
	    this.menu.paint(g, false);
	    this.menu.nextFrame();
	    break;

	case 2: // 帮助
		g.setColor(0);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
		g.setColor(0xffffff);
		ResourceUtil.drawText(g, "帮助", GameData.screenWidth / 2
				- FontManager.getInstance().stringWidth("帮助") / 2, GameData.originY - 4,
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.setClip(GameData.originX + 2, GameData.originY + 28, 165, 153);
		for (int i = 0; i < lines.length; i++) {
			ResourceUtil.drawText(g, lines[i], GameData.originX + 8, GameData.originY
					+ 42 + i * 17 - scrollOffset * 153, Graphics.BOTTOM
					| Graphics.LEFT);
		}
		// Restoring the full clip lets the 返回 label at the bottom corner draw outside the text
		// window.
		g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
		ResourceUtil.drawText(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20,
				0);
		break;
	case 3: // 关于
		g.setColor(0);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
		g.setColor(0xffffff);
		ResourceUtil.drawText(g, "关于", GameData.screenWidth / 2
				- FontManager.getInstance().stringWidth("帮助") / 2, GameData.originY - 4,
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.setClip(GameData.originX + 2, GameData.originY + 28, 165, 153);
		for (int i = 0; i < lines.length; i++) {
			ResourceUtil.drawText(g, lines[i], GameData.originX + 8, GameData.originY
					+ 42 + i * 17 - scrollOffset * 153, Graphics.BOTTOM
					| Graphics.LEFT);
		}
		g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
		ResourceUtil.drawText(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20,
				0);
		break;
	case 4: // 设定选项
		g.setColor(0);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
		g.setColor(0xffffff);
		ResourceUtil.drawText(g, "设置", GameData.screenWidth / 2
				- FontManager.getInstance().stringWidth("帮助") / 2, GameData.originY - 4,
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);

		// The sound label is centered from the measured width of GameData.font.
		ResourceUtil.drawText(g, soundText, (GameData.screenWidth - GameData.font
						.stringWidth(soundText)) >> 1, GameData.originY
						+ 100, Graphics.BOTTOM
						| Graphics.LEFT);
		ResourceUtil.drawText(g, "返回", GameData.screenWidth - 30, GameData.screenHeight - 20,
				0);
		break;
	case 5:
		g.setColor(0);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
		g.drawImage(logoImages[4], GameData.screenWidth >> 1, GameData.screenHeight >> 1, VCENTER | HCENTER);
		g.drawImage(logoImages[1], 0, GameData.screenHeight, LEFT | BOTTOM);
		g.drawImage(logoImages[0], GameData.screenWidth, GameData.screenHeight, RIGHT | BOTTOM);
			break;
		case 6:
			g.setColor(0);
			g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.setColor(0xffffff);
			g.drawString("是否退出游戏？", GameData.screenWidth >> 1, GameData.screenHeight >> 1,
					TOP | HCENTER);
			g.drawImage(logoImages[1], 0, GameData.screenHeight, LEFT | BOTTOM);
			g.drawImage(logoImages[0], GameData.screenWidth, GameData.screenHeight, RIGHT | BOTTOM);
			break;	
		case 7:
			g.setColor(0);
			g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
			g.drawImage(logoImages[4], GameData.screenWidth >> 1, GameData.screenHeight >> 1, VCENTER | HCENTER);
			g.drawImage(logoImages[3], 0, GameData.screenHeight, LEFT | BOTTOM);
			g.drawImage(logoImages[2], GameData.screenWidth, GameData.screenHeight, RIGHT | BOTTOM);
			break;
		case 8:
		case 9:
			EnemyType.getInstance().paint(g);	
			// Once the EnemyType view closes, the next paint returns to the main menu.
			if(EnemyType.getInstance().isClosed()){
				state = 1;
			}
			break;
	}
    }

    // ----------------------------------------
    // 退出游戏屏幕画面
    void release() {
	// foreground and logoImages are kept. System.gc only asks the VM to collect the dropped
	// images.
	this.background = null;
	this.menu = null;
	lines = null;
	System.gc();
    }

    // ----------------------------------------
    // state 0
    private byte introStep = 0;
    private Image background;
    private Image foreground;
}
