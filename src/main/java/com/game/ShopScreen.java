/*
 * Runs a shop panel with three screens kept in state: a buy/sell/cancel menu (0), a buy grid (1)
 * and a sell grid (2). open loads the sprites and fills items with fixed stock for the mode and
 * param; render draws the current screen from the fields and handleKey changes them. The two share
 * results: render records in selectedIndex which entry sits under cursor and in insufficientFunds
 * whether the chosen quantity is affordable, and handleKey reads both to decide whether a dialog
 * opens or a count may grow. Buying adds to and selling removes from Game.roles[0].inventory and
 * moves its money, and selling rebuilds items from that inventory through loadSellItems. Leaving
 * sets Resources.state and subState, and from the grids outside mode 4 it also drops sprites and
 * stock through release.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;

public final class ShopScreen {
	/**
	 * Values of menuIndex; MENU_CANCEL is also the wrap limit, so moving down past it returns to
	 * MENU_BUY and moving up from MENU_BUY lands on it.
	 */
	static final int MENU_BUY = 0;
	static final int MENU_SELL = 1;
	static final int MENU_CANCEL = 2;
	/**
	 * Index into items of the cell render last found under cursor; it equals cursor only when that
	 * cell is filled, which handleKey checks before opening a dialog.
	 */
	private int selectedIndex;
	/**
	 * Grid cell under the highlight, 0 to 19: five columns by four rows, column cursor % 5 and row
	 * cursor / 5.
	 */
	private int cursor;
	private Item[] items;
	/**
	 * Screen shown: 0 menu, 1 buy grid, 2 sell grid; render and handleKey both switch on it.
	 */
	private byte state;
	private int menuIndex;
	/**
	 * While true, buy-screen keys change buyCount instead of cursor.
	 */
	private boolean dialogOpen = false;
	/**
	 * Quantity in the buy dialog, 0 to 99; the cost shown and charged is buyCount * price.
	 */
	private int buyCount;
	/**
	 * Quantity in the sell dialog, capped by the count of the chosen entry.
	 */
	private int sellCount;
	private Sprite frame;
	private Sprite menuSprite;
	/**
	 * The layout constants assume offsetX 32 and offsetY 56, which cancel the -32 and -56 in the
	 * icon formulas; changing either moves the whole panel.
	 */
	private int offsetX = 32;
	private int offsetY = 56;
	/**
	 * Shift icons against the highlight: with scrollX 18 the first icon sits at x 69 - 18 - 32 +
	 * 32 = 51 while the highlight starts at 32 + 32 = 64.
	 */
	private int scrollX = 18;
	private int scrollY = 12;
	/**
	 * Stock set picked in open: 0 for items and specials, 1 for equipment; closing checks for 4
	 * and the buy acknowledgement for 5.
	 */
	private int mode;
	/**
	 * Number of filled entries in items on the sell screen, set by loadSellItems; paintSell draws
	 * only these.
	 */
	private int itemCount;
	/**
	 * Arrow offset in the quantity dialog; each render of an open dialog steps it 0, 1, 2, 3, 4,
	 * then back to 0.
	 */
	private int animFrame = 0;
	/**
	 * True after a buy goes through, so render shows the success message and the next select
	 * closes the dialog.
	 */
	private boolean purchased = false;
	/**
	 * Written by render each frame from buyCount * price against money, read by handleKey to stop
	 * buyCount growing.
	 */
	private boolean insufficientFunds;
	private boolean closing = false;
	private boolean sellDialogOpen = false;

	/**
	 * In mode 1, param 1, 2 or 3 picks equipTable ids 1-10, 11-18 or 19-30. Only modes 0 and 1
	 * reset state to 0; other modes return right after loading the sprites, with items and state
	 * left as they were.
	 */
	public final void open(int mode, int param) {
		this.menuSprite = ResourceUtil.loadSprite("/sp/menu", (byte) 5);
		this.frame = ResourceUtil.loadSprite("/sp/menu", (byte) 4);
		this.frame.setFrame(5);
		int i;
		switch ((this.mode = mode)) {
		case 0:
			this.items = new Item[10];
			// Slots 0-5 hold itemInfos ids 1-6, and slots 6-9 hold specialTable ids 1-4 (i - 5).
			for (i = 0; i < 6; i++) {
				this.items[i] = Game.itemInfos.get(i + 1);
			}
			for (i = 6; i < this.items.length; i++) {
				this.items[i] = Game.specialTable.get(i - 5);
			}
			// Set after loading so the buy dialog charges these prices; e.g. buying 2 of slot 9
			// costs 2000.
			this.items[6].price = 300;
			this.items[7].price = 300;
			this.items[8].price = 300;
			this.items[9].price = 1000;
			break;
		case 1:
			// the stock is chosen by param
			switch (param) {
			case 1:
				this.items = new Item[10];
				for (i = 0; i < this.items.length; i++) {
					this.items[i] = Game.equipTable.get(i + 1);
				}
				this.state = 0;
				return;
			case 2:
				this.items = new Item[8];
				for (i = 0; i < this.items.length; i++) {
					this.items[i] = Game.equipTable.get(i + 11);
				}
				this.state = 0;
				return;
			case 3:
				this.items = new Item[12];
				for (i = 0; i < this.items.length; i++) {
					this.items[i] = Game.equipTable.get(i + 19);
				}
				this.state = 0;
				return;
			// Any other param keeps whatever items already holds, which is null after release.
			default:
				this.state = 0;
				return;
			}
		default:
			return;
		}
		// Reached only from mode 0; the mode 1 cases set state themselves and return.
		this.state = 0;
	}

	/**
	 * Nulls every slot, then the array and both sprites; it leaves state as it is.
	 */
	private void release() {
		this.frame = null;
		this.menuSprite = null;
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = null;
		}
		this.items = null;
	}

	/**
	 * Besides drawing, this writes selectedIndex, insufficientFunds and animFrame, which handleKey
	 * depends on, so a key press acts on what the last render found.
	 */
	public final void render(Graphics g) {
		switch (this.state) {
		case 0:
			// The sprite frame number is menuIndex itself; setFrame runs only when they differ.
			if (this.menuSprite.getFrame() != this.menuIndex) {
				this.menuSprite.setFrame(this.menuIndex);
			}
			this.menuSprite.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
			this.menuSprite.paint(g, false);
			this.menuSprite.update();
			return;
		case 1:
			int i;
			this.frame.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
			this.frame.paint(g, false);
			this.frame.update();
			ResourceUtil.drawNumber(g, Game.roles[0].money, 93, 190 + this.offsetY, Resources.numberImages[0], 6, 7,
					20);
			int cell = 0;
			switch (this.mode) {
			case 0:
				// Icons fill five columns 27 px apart and rows 25 px apart; e.g. entry 7 is column
				// 2, row 1, at x 51 + 54 = 105 and y 91 + 25 = 116 with the default offsets.
				for (i = 0; i < this.items.length; i++) {
					// The first six slots are itemInfos entries drawn with itemIcons; slots 6-9
					// came from specialTable and use specialIcons two pixels higher.
					if (i < 6) {
						g.drawImage(Resources.images.itemIcons[this.items[i].iconIndex],
								69 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
								79 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
					} else {
						g.drawImage(Resources.images.specialIcons[this.items[i].iconIndex],
								69 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
								77 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
					}
					// cell counts up with i, so the cell under the cursor is items[cursor].
					// Recording it here lets handleKey tell a filled cell from an empty one.
					if (cell == this.cursor) {
						this.selectedIndex = i;
						ResourceUtil.drawTextBox(g, new StringBuffer(String.valueOf(this.items[this.cursor].name))
								.append(":").append(this.items[this.cursor].description).toString(),
								17 + this.offsetX, 136 + this.offsetY, 141, 42, 16049801);
					}
					cell++;
				}
				break;
			case 1:
				for (i = 0; i < this.items.length; i++) {
					// Type 1 uses weaponIcons; every other type uses armorIcons.
					if (this.items[i].type == 1) {
						g.drawImage(Resources.images.weaponIcons[this.items[i].iconIndex],
								70 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
								78 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
					} else {
						g.drawImage(Resources.images.armorIcons[this.items[i].iconIndex],
								70 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
								78 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
					}
					if (cell == this.cursor) {
						this.selectedIndex = i;
						ResourceUtil.drawTextBox(g, new StringBuffer(String.valueOf(this.items[this.cursor].name))
								.append(":").append(this.items[this.cursor].description).toString(),
								17 + this.offsetX, 136 + this.offsetY, 141, 42, 16049801);
					}
					cell++;
				}
				break;
			default:
				break;
			}
			// Drawn after the icons so the highlight lies over them; its origin is 32 + offsetX,
			// 50 + offsetY, not the icon formula.
			g.drawImage(Resources.images.uiImages[2], 32 + this.offsetX + this.cursor % 5 * 27,
					50 + this.offsetY + this.cursor / 5 * 25, 0);
			if (this.dialogOpen) {
				// The dialog box is one image drawn twice: anchor 10 (RIGHT|VCENTER) puts it left
				// of the centre, and the mirrored copy (transform 2, TRANS_MIRROR) with anchor 6
				// (LEFT|VCENTER) sits right of it.
				g.drawImage(Resources.images.uiImages[4], Game.screenWidth / 2, Game.screenHeight >> 1, 10);
				g.drawRegion(Resources.images.uiImages[4], 0, 0, Resources.images.uiImages[4].getWidth(),
						Resources.images.uiImages[4].getHeight(), 2, Game.screenWidth / 2, Game.screenHeight >> 1, 6);
				if (!this.purchased) {
					// Affordability is tested every frame; e.g. money 500, price 300: count 1
					// costs 300 and shows the dialog, count 2 costs 600 and switches to the
					// shortage message, which also blocks further increments in handleKey.
					if (this.buyCount * this.items[this.selectedIndex].price > Game.roles[0].money) {
						this.insufficientFunds = true;
						g.setColor(0);
						// Because >> binds looser than -, x is (width - textWidth) >> 1, centring
						// the text, and y is (10 + screenHeight - 60) >> 1, e.g. 135 on a 320 px
						// screen.
						ResourceUtil.drawText(g, "您的金钱",
								Game.screenWidth - FontManager.getInstance().stringWidth("您的金钱") >> 1,
								10 + (Game.screenHeight - 60) >> 1, 20);
						ResourceUtil.drawText(g, "不足！",
								Game.screenWidth - FontManager.getInstance().stringWidth("不足！") >> 1,
								40 + (Game.screenHeight - 60) >> 1, 20);
					} else {
						this.insufficientFunds = false;
						g.setColor(255);
						ResourceUtil.drawText(g, this.items[this.selectedIndex].name,
								Game.screenWidth
										- FontManager.getInstance().stringWidth(this.items[this.selectedIndex].name) >> 1,
								11 + (Game.screenHeight - 60) >> 1, 20);
						// Cost and quantity lines are placed by the width of fixed sample strings
						// ending in 200, not of the actual text, so both start at the same x
						// whatever the numbers.
						ResourceUtil.drawText(g,
								new StringBuffer("花费：").append(this.buyCount * this.items[this.selectedIndex].price)
										.toString(),
								Game.screenWidth - FontManager.getInstance().stringWidth("花费：200") >> 1,
								39 + (Game.screenHeight - 60) >> 1, 0);
						ResourceUtil.drawText(g, "数量：",
								Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1,
								69 + (Game.screenHeight - 60) >> 1, 0);
						if (this.animFrame > 3) {
							this.animFrame = 0;
						} else {
							this.animFrame++;
						}
						// A two-digit count pushes the right arrow 7 px further out; as animFrame
						// grows both arrows move toward the count at +49, the left one being the
						// mirrored image.
						if (this.buyCount > 9) {
							g.drawImage(Resources.images.uiImages[5],
									(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 67
											- this.animFrame,
									69 + (Game.screenHeight - 60) >> 1, 0);
						} else {
							g.drawImage(Resources.images.uiImages[5],
									(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 60
											- this.animFrame,
									69 + (Game.screenHeight - 60) >> 1, 0);
						}
						g.drawRegion(Resources.images.uiImages[5], 0, 0, Resources.images.uiImages[5].getWidth(),
								Resources.images.uiImages[5].getHeight(), 2,
								(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 35
										+ this.animFrame,
								69 + (Game.screenHeight - 60) >> 1, 0);
						ResourceUtil.drawText(g, new StringBuffer().append(this.buyCount).toString(),
								(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 49,
								69 + (Game.screenHeight - 60) >> 1, 0);
					}
				}
				// Once purchased, only the box and the success message are drawn.
				if (this.purchased) {
					g.setColor(0);
					ResourceUtil.drawText(g, "购买成功！",
							Game.screenWidth - FontManager.getInstance().stringWidth("购买成功！") >> 1,
							this.offsetY + 80, 20);
				}
			}
			return;
		case 2:
			paintSell(g);
			break;
		default:
			return;
		}
	}

	/**
	 * Draws the first itemCount entries of items with the held count under each icon, then the
	 * sell dialog; like render it records selectedIndex and steps animFrame.
	 */
	private void paintSell(Graphics g) {
		int i;
		// sell item list
		this.frame.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
		this.frame.paint(g, false);
		this.frame.update();
		ResourceUtil.drawNumber(g, Game.roles[0].money, 93, 190 + this.offsetY, Resources.numberImages[0], 6, 7, 20);
		int cell = 0;

		for (i = 0; i < this.itemCount; i++) {
			// The clip keeps icons inside the 137 x 98 list area; it is reset to the full screen
			// before the highlight and dialog are drawn.
			g.setClip(15 + this.offsetX, 34 + this.offsetY, 137, 98);
			// Type 0 uses itemIcons, type 1 weaponIcons, and any other type armorIcons one pixel
			// to the right.
			if (this.items[i].type == 0) {
				g.drawImage(Resources.images.itemIcons[this.items[i].iconIndex],
						69 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
						78 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
			} else if (this.items[i].type == 1) {
				g.drawImage(Resources.images.weaponIcons[this.items[i].iconIndex],
						69 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
						78 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
			} else {
				g.drawImage(Resources.images.armorIcons[this.items[i].iconIndex],
						70 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
						78 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, 0);
			}
			ResourceUtil.drawNumber(g, this.items[i].count, 88 - this.scrollX - 32 + this.offsetX + cell % 5 * 27,
					89 + this.scrollY - 56 + this.offsetY + cell / 5 * 25, Resources.numberImages[0], 6, 7, 40);
			if (cell == this.cursor) {
				this.selectedIndex = i;
				ResourceUtil.drawTextBox(g, new StringBuffer(String.valueOf(this.items[this.cursor].name)).append(":")
						.append(this.items[this.cursor].description).toString(), 17 + this.offsetX,
						136 + this.offsetY, 141, 42, 16049801);
			}
			cell++;
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.drawImage(Resources.images.uiImages[2], 32 + this.offsetX + this.cursor % 5 * 27,
				47 + this.offsetY + this.cursor / 5 * 25, 0);
		if (this.sellDialogOpen) {
			g.drawImage(Resources.images.uiImages[4], Game.screenWidth / 2, Game.screenHeight >> 1, 10);
			g.drawRegion(Resources.images.uiImages[4], 0, 0, Resources.images.uiImages[4].getWidth(),
					Resources.images.uiImages[4].getHeight(), 2, Game.screenWidth / 2, Game.screenHeight >> 1, 6);
			g.setColor(255);
			ResourceUtil.drawText(g, this.items[this.selectedIndex].name,
					Game.screenWidth - FontManager.getInstance().stringWidth(this.items[this.selectedIndex].name) >> 1,
					11 + (Game.screenHeight - 60) >> 1, 20);
			// Selling pays half price, rounded down by integer division: 3 at price 75 shows 225 /
			// 2 = 112, the same product / 2 that handleKey credits.
			ResourceUtil.drawText(g,
					new StringBuffer("卖得：").append(this.sellCount * this.items[this.selectedIndex].price / 2)
							.toString(),
					Game.screenWidth - FontManager.getInstance().stringWidth("花费：200") >> 1,
					39 + (Game.screenHeight - 60) >> 1, 0);
			ResourceUtil.drawText(g, "数量：",
					Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1,
					69 + (Game.screenHeight - 60) >> 1, 0);
			if (this.animFrame > 3) {
				this.animFrame = 0;
			} else {
				this.animFrame++;
			}
			if (this.sellCount > 9) {
				g.drawImage(Resources.images.uiImages[5],
						(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 67
								- this.animFrame,
						69 + (Game.screenHeight - 60) >> 1, 0);
			} else {
				g.drawImage(Resources.images.uiImages[5],
						(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 60
								- this.animFrame,
						69 + (Game.screenHeight - 60) >> 1, 0);
			}
			g.drawRegion(Resources.images.uiImages[5], 0, 0, Resources.images.uiImages[5].getWidth(),
					Resources.images.uiImages[5].getHeight(), 2,
					(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 35 + this.animFrame,
					69 + (Game.screenHeight - 60) >> 1, 0);
			ResourceUtil.drawText(g, new StringBuffer().append(this.sellCount).toString(),
					(Game.screenWidth - FontManager.getInstance().stringWidth("数量：200") >> 1) + 49,
					69 + (Game.screenHeight - 60) >> 1, 0);
		}
	}

	/**
	 * Keys act in groups: -5, -6 and KEY_NUM5 select, -4 with KEY_NUM6 and -3 with KEY_NUM4 step
	 * right and left or change a quantity, -2 with KEY_NUM8 and -1 with KEY_NUM2 move through the
	 * menu, and -7 backs out one level.
	 */
	public final void handleKey(int keyCode) {
		int i;
		switch (this.state) {
		case 0:
			switch (keyCode) {
			// Leaving from the menu does not call release, so sprites and stock stay loaded.
			case -7:
				this.menuIndex = 0;
				this.state = 0;
				// 关闭购物界面
				Resources.subState = 0;
				Resources.state = 1;
				return;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				if (this.menuIndex == MENU_BUY) {
					this.state = 1;
					return;
				} else if (this.menuIndex == MENU_SELL) {
					this.state = 2;
					// 加载卖商品
					loadSellItems();
					return;
				} else {
					this.menuIndex = 0;
					// 关闭购物界面
					Resources.subState = 0;
					Resources.state = 1;
					return;
				}
			case -2:
			case Canvas.KEY_NUM8:
				if (this.menuIndex < MENU_CANCEL) {
					this.menuIndex++;
					return;
				}
				this.menuIndex = 0;
				return;
			case -1:
			case Canvas.KEY_NUM2:
				if (this.menuIndex > 0) {
					this.menuIndex--;
					return;
				}
				this.menuIndex = MENU_CANCEL;
				return;
			default:
				return;
			}
		case 1:
			// buy frame
			if (!this.dialogOpen) {
				switch (keyCode) {
				case -7:
					this.buyCount = 0;
					this.cursor = 0;
					this.dialogOpen = false;
					this.closing = false;
					// In mode 4 the shop is closed through EventManager and release is not called.
					if (this.mode == 4) {
						EventManager.closeShop();
						return;
					}
					// Sprites and stock are dropped before going back to state 1, so open must
					// run again before the next render.
					this.release();
					// 关闭购物界面
					Resources.subState = 0;
					Resources.state = 1;
					return;
				case -6:
				case -5:
				case Canvas.KEY_NUM5:
					// select
					if (this.selectedIndex == this.cursor) {
						this.dialogOpen = true;
					}
					return;
				case -4:
				case Canvas.KEY_NUM6:
					this.cursor++;
					// The cursor wraps over all 20 cells, including those past the stock.
					if (this.cursor > 19) {
						this.cursor = 0;
					}
					return;
				case -3:
				case Canvas.KEY_NUM4:
					this.cursor--;
					if (this.cursor < 0) {
						this.cursor = 19;
					}
					return;
				default:
					return;
				}
			} else if (!this.purchased) {
				switch (keyCode) {
				case -7:
					this.dialogOpen = false;
					this.buyCount = 0;
					return;
				case -6:
				case -5:
				case Canvas.KEY_NUM5:
					// Cost is checked again here against current money; with buyCount 0 the key
					// does nothing.
					if (this.buyCount * this.items[this.selectedIndex].price <= Game.roles[0].money
							&& this.buyCount > 0) {
						if (this.buyCount > 0) {
							// the item type decides which inventory list receives it
							if (this.items[this.selectedIndex].type != 5) {
								if (this.items[this.selectedIndex].type > 0 && this.items[this.selectedIndex].type < 5) {
									this.payloadType = 1;
								} else {
									this.payloadType = 0;
								}
							} else if (this.items[this.selectedIndex].type == 5) {
								this.payloadType = 2;
							}
							switch (this.payloadType) {
							case 0:
								for (i = 0; i < this.buyCount; i++) {
									Game.roles[0].inventory.addItem(this.items[this.selectedIndex].id);
								}
								break;
							case 1:
								for (i = 0; i < this.buyCount; i++) {
									Game.roles[0].inventory.addEquipment(this.items[this.selectedIndex].id);
								}
								break;
							case 2:
								for (i = 0; i < this.buyCount; i++) {
									Game.roles[0].inventory.addSpecial(this.items[this.selectedIndex].id);
								}
								break;
							default:
								break;
							}
							// Money is taken after the adds; purchased then switches the dialog to
							// the success message.
							Game.roles[0].money -= this.buyCount * this.items[this.selectedIndex].price;
							this.purchased = true;
							this.buyCount = 0;
						}
					}
					return;
				case -4:
				case Canvas.KEY_NUM6:
					// insufficientFunds comes from the last render, so the count can go one past
					// what is affordable, showing the shortage message, before further presses are
					// refused.
					if (!this.insufficientFunds && this.buyCount < 99) {
						this.buyCount++;
					}
					return;
				case -3:
				case Canvas.KEY_NUM4:
					if (this.buyCount > 0) {
						this.buyCount--;
						return;
					}
					this.buyCount = 0;
					return;
				default:
					return;
				}
			} else if (this.mode != 5) {
				switch (keyCode) {
				case -6:
				case -5:
				case Canvas.KEY_NUM5:
					this.dialogOpen = false;
					this.buyCount = 0;
					this.purchased = false;
					break;
				default:
					break;
				}
			}
			return;
		case 2:
			// sell frame
			if (!this.sellDialogOpen) {
				switch (keyCode) {
				case -7:
					this.cursor = 0;
					this.buyCount = 0;
					this.sellDialogOpen = false;
					this.closing = false;
					if (this.mode == 4) {
						EventManager.closeShop();
						return;
					}
					this.release();
					// 关闭购物界面
					Resources.subState = 0;
					Resources.state = 1;
					return;
				case -6:
				case -5:
				case Canvas.KEY_NUM5:
					if (this.selectedIndex == this.cursor) {
						this.sellDialogOpen = true;
					}
					return;
				case -4:
				case Canvas.KEY_NUM6:
					this.cursor++;
					if (this.cursor > 19) {
						this.cursor = 0;
					}
					return;
				case -3:
				case Canvas.KEY_NUM4:
					this.cursor--;
					if (this.cursor < 0) {
						this.cursor = 19;
					}
					return;
				default:
					return;
				}
			}
			// Reached only with sellDialogOpen set, since every branch above returns.
			switch (keyCode) {
			case -7:
				this.sellDialogOpen = false;
				this.sellCount = 0;
				return;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// the item type decides which inventory list it is taken from
				if (this.items[this.cursor].type != 5) {
					if (this.items[this.cursor].type > 0 && this.items[this.cursor].type < 5) {
						this.payloadType = 1;
					} else {
						this.payloadType = 0;
					}
				} else if (this.items[this.cursor].type == 5) {
					this.payloadType = 2;
				}
				// One removal call per unit sold; with sellCount 0 nothing is removed and nothing
				// is paid, but the dialog still closes.
				switch (this.payloadType) {
				case 0:
					for (i = 0; i < this.sellCount; i++) {
						Game.roles[0].inventory.useItem(this.items[this.cursor].id);
					}
					break;
				case 1:
					for (i = 0; i < this.sellCount; i++) {
						Game.roles[0].inventory.removeEquipment(this.items[this.cursor].id);
					}
					break;
				case 2:
					for (i = 0; i < this.sellCount; i++) {
						Game.roles[0].inventory.removeSpecial(this.items[this.cursor].id);
					}
					break;
				default:
					break;
				}
				// E.g. price 300, sellCount 3: 900 / 2 = 450 added.
				Game.roles[0].money += this.items[this.cursor].price * this.sellCount / 2;
				this.sellDialogOpen = false;
				this.sellCount = 0;
				this.cursor = 0;
				// The list is rebuilt from the inventory so counts match and sold-out entries drop
				// out; the cursor returns to the first cell.
				loadSellItems();
				return;
			case -4:
			case Canvas.KEY_NUM6:
				// The limit is the count loadSellItems copied from the inventory slot.
				if (this.sellCount < this.items[this.cursor].count) {
					this.sellCount++;
				}
				return;
			case -3:
			case Canvas.KEY_NUM4:
				if (this.sellCount > 0) {
					this.sellCount--;
					return;
				}
				this.sellCount = 0;
				return;
			default:
				return;
			}
		default:
			return;
		}
	}

	/**
	 * Inventory list for the current trade: 0 items, 1 equipment, 2 specials; set just before each
	 * buy or sell.
	 */
	private int payloadType;

	/**
	 * Rebuilds items as the sell list from Game.roles[0].inventory, whose ids and counts are
	 * parallel arrays per list. Only lists 0 (itemInfos) and 1 (equipTable) add entries; list 2
	 * falls to default and adds nothing. Each entry's count is taken from its inventory slot,
	 * which bounds sellCount and is drawn under the icon.
	 */
	private void loadSellItems() {
		int typeIndex;
		int inventorySlot;
		this.itemCount = 0;
		// No cell is under the cursor until the next render finds one, so select on an empty
		// cell opens no dialog.
		this.selectedIndex = -1;
		this.items = new Item[24];
		for (typeIndex = 0; typeIndex < 3; typeIndex++) {
			for (inventorySlot = 0; inventorySlot < Game.roles[0].inventory.ids[typeIndex].length; inventorySlot++) {
				// skip empty slots and slots without any count
				if (Game.roles[0].inventory.ids[typeIndex][inventorySlot] != 0
						&& Game.roles[0].inventory.counts[typeIndex][inventorySlot] != 0) {
					switch (typeIndex) {
					case 0:
						this.items[this.itemCount] = Game.itemInfos
								.get(Game.roles[0].inventory.ids[typeIndex][inventorySlot]);
						this.items[this.itemCount].count = Game.roles[0].inventory.counts[typeIndex][inventorySlot];
						this.itemCount++;
						break;
					case 1:
						this.items[this.itemCount] = Game.equipTable
								.get(Game.roles[0].inventory.ids[typeIndex][inventorySlot]);
						this.items[this.itemCount].count = Game.roles[0].inventory.counts[typeIndex][inventorySlot];
						this.itemCount++;
						break;
					default:
						break;
					}
				}
			}
		}
	}

}
