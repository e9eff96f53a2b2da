/*
 * Shows a vertical list of labels in a centered panel, highlights the entry at selectedIndex, and
 * moves that index with key codes. On confirm it parses the matching entry of values into a byte,
 * passes it to host.onOption, and sets GameCanvas.menuState to 0. labels and values are parallel
 * arrays and must line up index by index.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * 对话菜单
 */
public final class OptionMenu {
	private String[] labels;
	private String[] values; // 值
	private byte selectedIndex;

	// -----------------------------------------------------------------------
	// 构造一个对话框

	public OptionMenu(String[] labels, String[] values) {
		this.labels = labels;
		this.values = values;
	}

	// -----------------------------------------------------------------------
	// 绘制此对话框

	public final void draw(Graphics g) {
		// 绘背景与边框
		ResourceUtil.drawPanel(g, (GameData.screenWidth - 106) >> 1, (GameData.screenHeight - (labels.length * 17 + 14)) >> 1, 106, (labels.length << 4) + 14, 1, 8273925, Resources.panelImages[0]);

		g.setColor(0);
		g.setFont(GameData.font);

		g.setColor(0x1b9bf4);
		// The highlight bar moves 20 px per row from the panel top plus 8, matching the 20 px row
		// step used for the label text below.
		g.fillRect((GameData.screenWidth - 106 + 10) >> 1, ((GameData.screenHeight - (labels.length * 17 + 14)) / 2 + 8) + selectedIndex * 20, (10 + 96), 18);

		int i = 0;
		for (; i < labels.length; i++) {
			g.setColor(0);
			if (i != selectedIndex) {
				// Labels are centered on the assumption of 12 px per character: on a 176 px screen
				// a 4-character label gets x = (176 - 48 + 10) >> 1 = 69.
				ResourceUtil.drawText(g, labels[i],
						((GameData.screenWidth - (labels[i]).length() * 12 + 10) >> 1) , ((BaseCanvas.screenHeight >> 1)
								- ((labels.length * 17) >> 1) + 4)
								+ i * 20, 0);
		
			} else {
				g.setColor(0xffffff);
				ResourceUtil.drawText(g, labels[i],
						((GameData.screenWidth - (labels[i]).length() * 12 + 10) >> 1) , ((BaseCanvas.screenHeight >> 1)
								- ((labels.length * 17) >> 1) + 4)
								+ i * 20, 0);
			
			}
		}
	}

	// -----------------------------------------------------------------------
	// 按键事件的响应函数

	public final void handleKey(MenuHost host, int trigger, int keyState) {
		switch (keyState) {
		case -1:
		case 50:
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = (byte) (labels.length - 1);
			}
			break;
		case -2:
		case 56:
			selectedIndex++;
			// The modulo wraps the last row back to 0; with 3 labels, index 2 becomes 3 % 3 = 0.
			// labels must not be empty, or this divides by zero.
			selectedIndex = (byte) (selectedIndex % labels.length);
			break;
		case -5:
		case 53:
			// values[selectedIndex] must hold integer text, or parseInt throws
			// NumberFormatException; the parsed int is narrowed to a byte.
			host.onOption((byte) Integer.parseInt(values[selectedIndex]));
			GameCanvas.menuState = 0;
			break;
		default:
			break;
		}
	}
}
