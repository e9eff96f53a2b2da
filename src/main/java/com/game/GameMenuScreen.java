/*
 * Runs the in-game pause menu: a top menu whose pages show a role's stats, equipment, bag, skills
 * and alchemy recipes, and a system menu for saving, loading, sound, help and leaving. The
 * constructor loads and slices the icon images, but topMenu and sideMenu must be assigned before
 * any painting or key handling. keyPressed and handleKey advance the shared state fields and apply
 * item use, equipping, alchemy, party changes and saves. paint and paintOverlay draw from that
 * state, and some paint branches also act on it, such as unequipping and recording selectedItem
 * for the next key. Saves occupy records 1 and 2 of a RecordStore.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Camera;
import unnamed.EnemyType;
import unnamed.Sprite;

/**
 * 游戏菜单屏幕
 * 管理主菜单和子菜单的显示与交互
 */
public final class GameMenuScreen {
    /**
     * False while keys move between top-menu entries. A confirm key sets it to true, which routes
     * keys into that page's branch and lets paint draw the page's cursor, markers and popups.
     */
    public boolean active = false;

    /**
     * Chooses which branch of keyPressed handles keys and which page paint treats as focused.
     * Confirm on the top menu sets 1, 22, 2, 4 or 25 for menuIndex 0 to 4. With 18, paint shows
     * only the title screen. 23 and 24 have their own key branches, and 8 is handled together with
     * 1 and 4.
     */
    public byte mode = 0;                                  // 当前子界面

    // 菜单选项标签
    private String[] labels = {"存档", "读档", "声音     ", "帮助", "返回主菜单"};

    // 各种图标数组
    public Image[] menuIcons = new Image[11 + 2];          // 菜单图标
    /**
     * Four strips are loaded from /ui/tb0.png to /ui/tb3.png. They are kept only until sliceImages
     * has cut them into gradeIcons, slotIcons, rowIcons and tabIcons, and are then nulled.
     */
    private Image[] tabImages = new Image[3 + 1];          // 标签图标
    /**
     * Quarters of strip 0. The bag's equipment tab uses them for pieces whose category is not 1,
     * indexed by inventory.iconAt.
     */
    public Image[] gradeIcons;
    /**
     * Two halves of strip 1, indexed by ItemInfo.iconIndex on the bag's item tab, so iconIndex
     * must be 0 or 1.
     */
    public Image[] slotIcons;                              // 格子图标
    /**
     * Thirds of strip 3, used on the bag's equipment tab for pieces of category 1.
     */
    public Image[] tabIcons;                               // 标签小图标
    /**
     * Nine equal slices of strip 2, used for icons on the bag's material tab.
     */
    public Image[] rowIcons;                               // 行图标
    /**
     * System-menu cursor, running 0 to 4 in the order of labels: save, load, sound, help, leave.
     * handleSave dispatches on it, and handleKey keeps sideMenu's frame equal to it.
     */
    public int storageIndex;                               // 系统菜单索引

    /**
     * The constructor leaves this null, so it must be set before paint or a navigation key runs.
     * Its frame tracks menuIndex, and the top menu's leave key nulls it again.
     */
    public Sprite topMenu;                                 // 主菜单精灵
    /**
     * Also left null by the constructor and set from outside. Its frame tracks storageIndex, and
     * the system menu's cancel key nulls it.
     */
    public Sprite sideMenu;                                // 系统菜单精灵

    /**
     * initImages fixes the offsets at 32 and 56, and they are added to most coordinates, so the
     * layout shifts as one block. Several bag and equip formulas subtract 32 or 56 again to cancel
     * part of the shift.
     */
    private int offsetX;                                   // X偏移
    private int offsetY;                                   // Y偏移
    /**
     * Counts 0 to 4 and wraps, advancing once per painted frame while a page has focus. animFrame
     * / 3 is 0 for frames 0 to 2 and 1 for frames 3 and 4, so the markers shift by one pixel for
     * two frames out of five.
     */
    private int animFrame = 0;                             // 动画帧

    // 物品列表
    private byte[] itemIds;
    /**
     * refreshItems fills itemIds and this array as compact parallel copies of the non-empty slots
     * in inventory row 0. Only the first itemCount entries are meaningful.
     */
    private byte[] itemCounts;
    private byte itemCount;
    /**
     * Equipment candidates for the current slot, filled by buildEquipList. Only the first
     * itemCountInMenu entries are set, and cursorIndex indexes them while the list is open.
     */
    private Item[] items;

    // 选择状态
    private byte tabIndex;                                 // 标签页索引
    /**
     * Its meaning depends on the page. In the bag it is a grid cell from 0 to 14, counted over the
     * icons actually drawn. In the equip list it is the candidate index, and in mode 24 it is a
     * role index.
     */
    private byte cursorIndex;                              // 光标索引
    /**
     * Used only by the bag. While false, left and right switch tabs; while true, they move the
     * grid cursor and confirm opens the use flow.
     */
    private boolean inItemSelect;                          // 是否在物品选择模式

    // 显示状态标志
    private boolean detailOpen;                            // 详情是否打开
    private boolean subOpen;                               // 子菜单是否打开
    private boolean toggled = false;                       // 切换状态
    private boolean equipChanged = false;                  // 装备是否已更改

    /**
     * Top-menu entry from 0 to 4: status, equipment, bag, skills, alchemy. paint dispatches on it
     * even while a page is focused.
     */
    private int menuIndex;                                 // 主菜单索引
    /**
     * paint writes this when it draws the cell under the cursor. On the item tab it is an index
     * into itemIds; on the other tabs it is a raw inventory slot. keyPressed reads it on the next
     * confirm, so it reflects the last painted frame.
     */
    private int selectedItem;                              // 选中的物品
    /**
     * Constants 45 and 43, subtracted in the bag grid formulas. With offsets 32 and 56, the first
     * cell's icon lands at x 53, y 114.
     */
    private int slotX;                                     // 槽位X
    private int slotY;                                     // 槽位Y
    /**
     * Equip page state: 0 choosing a slot, 1 the change/remove/back popup, 2 acting on the row
     * held in subCursor, 3 the level warning.
     */
    private int subMode;                                   // 子模式
    /**
     * Popup row: 0 or 1 in the bag's use/back popup, and 0 to 2 in the equip popup. It is kept
     * when the state advances, so the next state reads the row that was chosen.
     */
    private int subCursor;                                 // 子光标
    /**
     * Index into Game.roles of the role shown on the status, equipment and skill pages.
     */
    private byte charIndex;                                // 角色索引
    /**
     * Alchemy dialog state: 0 none, 1 asking for confirmation, 2 success notice, 3
     * missing-materials notice.
     */
    private int dialogState;                               // 对话状态
    /**
     * Cell from 0 to 3 in the 2x2 grid of equip slots or skill names. It is cleared after every
     * top-menu key and whenever the shown role changes.
     */
    private byte itemMenuIndex;                            // 物品菜单索引
    /**
     * Shared by two pages. On the equip page it counts the candidates in items. In the bag's
     * target list (subState 2) it is the index of the role the item will affect.
     */
    private int itemCountInMenu;                           // 菜单中的物品数量

    // 子菜单状态
    private byte subState;                                 // 子状态

    // 炼制系统
    private CraftState craftState;
    /**
     * True while a save result or refusal message is shown, and the next confirm clears it. While
     * it is set, the skill cursor does not move.
     */
    private boolean saving = false;                        // 是否正在保存
    /**
     * Text drawn by paintOverlay for uiState 0, set by the save entry.
     */
    private String message;                                // 消息文本
    /**
     * Help text, wrapped by ResourceUtil.wrapText with 100 when the help entry is chosen.
     */
    private String[] lines;                                // 文本行
    /**
     * Help page from 0 to 4. Each step lifts the text 136 pixels, which is eight 17-pixel lines.
     */
    private int scrollOffset;                              // 滚动偏移
    /**
     * Help panel is open. While it or showInfo is set, paintOverlay skips the side-menu sprite.
     */
    private boolean showList;                              // 是否显示列表
    /**
     * Sound panel is open. handleKey's sound branch and paintOverlay's case 2 only act while it is
     * set.
     */
    private boolean showInfo;                              // 是否显示信息
    /**
     * Chooses which overlay paintOverlay draws and which key branch handleKey uses: 0 save
     * message, 1 load, 2 sound, 3 help, 4 leave confirmation, 5 the EnemyType panel.
     */
    private byte uiState;                                  // UI状态
    /**
     * Set by the leave entry's first confirm. While it is true, the next handleSave call ends the
     * menu with nextScene 8 instead of acting on storageIndex.
     */
    private boolean exitPending = false;                   // 等待退出
    /**
     * True while a system-menu overlay owns the keys. While false, up and down move storageIndex.
     */
    private boolean showFlag;                              // 显示标志

    /**
     * All images are loaded here, so construction needs the /ui resources. topMenu and sideMenu
     * are still null afterwards.
     */
    public GameMenuScreen() {
        // 格子位置
        this.slotX = 45;
        this.slotY = 43 + 0;
        this.toggled = false;
        this.equipChanged = false;
        this.saving = false;
        this.exitPending = false;
        initImages();
    }

    /**
     * 初始化图像
     */
    private void initImages() {
        offsetX = 32;
        offsetY = 56;
        // The files are numbered from 0, so each array's length decides how many are read: 13 here
        // and 4 below.
        for (int i = 0; i < menuIcons.length; i++) {
            menuIcons[i] = ResourceUtil.loadImage("/ui/mu" + i + ".png");
        }
        for (int i = 0; i < tabImages.length; i++) {
            tabImages[i] = ResourceUtil.loadImage("/ui/tb" + i + ".png");
        }
        this.labels[0] = "存档";
        this.labels[1] = "读档";
        this.labels[2] = "声音     ";
        this.labels[3] = "帮助";
        this.labels[4] = "返回主菜单";
        // Must run after the strips above are loaded, because it slices them and then discards
        // them.
        sliceImages();
    }

    /**
     * 切割图像
     */
    private void sliceImages() {
        // Each strip is cut into equal frames placed side by side, using Image.createImage(image,
        // x, y, w, h, transform) with transform 0 for none. For a 40-pixel strip, frame 1 starts
        // at (1 * 40) / 2 = 20 and is 20 wide; integer division drops any leftover columns.
        slotIcons = new Image[2];
        int i = 0;
        while (i < slotIcons.length) {
            slotIcons[i] = Image.createImage(this.tabImages[1], (i * this.tabImages[1].getWidth()) / 2, 0,
                    this.tabImages[1].getWidth() / 2, this.tabImages[1].getHeight(), 0);
            i++;
        }
        // The width is divided once, so a 93-pixel strip gives 10-pixel frames at 0, 10 and on up
        // to 80, and its last 3 columns are never shown.
        int width = this.tabImages[2].getWidth() / 9;
        int height = this.tabImages[2].getHeight();
        this.rowIcons = new Image[9];
        for (i = 0; i < this.rowIcons.length; i++) {
            this.rowIcons[i] = Image.createImage(this.tabImages[2], i * width, 0, width, height, 0);
        }
        this.tabIcons = new Image[3];
        i = 0;
        while (i < this.tabIcons.length) {
            this.tabIcons[i] = Image.createImage(this.tabImages[3], (i * this.tabImages[3].getWidth()) / 3, 0,
                    this.tabImages[3].getWidth() / 3, this.tabImages[3].getHeight(), 0);
            i++;
        }
        this.gradeIcons = new Image[4];
        i = 0;
        while (i < this.gradeIcons.length) {
            this.gradeIcons[i] = Image.createImage(this.tabImages[0], (i * this.tabImages[0].getWidth()) / 4, 0,
                    this.tabImages[0].getWidth() / 4, this.tabImages[0].getHeight(), 0);
            i++;
        }
        // Drops the strip references. No later code reads tabImages.
        for (i = 0; i < this.tabImages.length; i++) {
            this.tabImages[i] = null;
        }
    }

    /**
     * 绘制菜单
     */
    public final void paint(Graphics g) {
        // Mode 18 skips the whole menu and paints only the title screen. Otherwise the top-menu
        // sprite is drawn centred, followed by the page for menuIndex. Every page branch returns,
        // so the mode 18 check below is reached only in that mode.
        if (this.mode != 18) {
            this.topMenu.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
            this.topMenu.paint(g, false);
            // 绘制选中菜单项
            switch (this.menuIndex) {
                case 0:
                    // 状态
                    if (this.mode == 1 && this.active) {
                        // The sprite animates and the markers move only while this page has focus.
                        this.topMenu.update();
                        if (this.animFrame < 4) {
                            this.animFrame++;
                        } else {
                            this.animFrame = 0;
                        }
                        // The marker image is drawn normally and again with transform 3
                        // (Sprite.TRANS_ROT180), 52 pixels apart. On frames 3 and 4 each moves one
                        // pixel toward the other, to x 89 and 39, then returns to 90 and 38.
                        g.drawImage(this.menuIcons[5], 90 - (this.animFrame / 3), 54 + this.offsetY, 0);
                        g.drawRegion(this.menuIcons[5], 0, 0, this.menuIcons[5].getWidth(),
                                this.menuIcons[5].getHeight(), 3, 38 + (this.animFrame / 3), 54 + this.offsetY, 0);
                    }
                    drawStats(g);
                    // 等级
                    ResourceUtil.drawNumber(g, Game.roles[this.charIndex].level, 92 + this.offsetX, 187 + this.offsetY,
                            Resources.numberImages[1], Resources.numberImages[1].getWidth() / 10,
                            Resources.numberImages[1].getHeight(), 40);
                    // 体力
                    ResourceUtil.drawNumber(g, Game.roles[this.charIndex].luck, this.offsetX + 88 + 30,
                            79 + this.offsetY + 50 + 7, Resources.numberImages[1],
                            Resources.numberImages[1].getWidth() / 10, Resources.numberImages[1].getHeight(), 3);
                    // 普攻
                    ResourceUtil.drawNumber(g, Game.roles[this.charIndex].attack, this.offsetX + 88 + 30,
                            79 + this.offsetY + 75 + 7, Resources.numberImages[1],
                            Resources.numberImages[1].getWidth() / 10, Resources.numberImages[1].getHeight(), 3);
                    // 防御
                    ResourceUtil.drawNumber(g, Game.roles[this.charIndex].magic, this.offsetX + 88 + 30,
                            79 + this.offsetY + 25 + 7, Resources.numberImages[1],
                            Resources.numberImages[1].getWidth() / 10, Resources.numberImages[1].getHeight(), 3);
                    // The shown attack is the mean of minAttack and maxAttack, rounded down: 10 and
                    // 15 display 12.
                    ResourceUtil.drawNumber(g,
                            (Game.roles[this.charIndex].minAttack + Game.roles[this.charIndex].maxAttack) / 2,
                            this.offsetX + 88 + 30, 79 + this.offsetY + 7, Resources.numberImages[1],
                            Resources.numberImages[1].getWidth() / 10, Resources.numberImages[1].getHeight(), 3);
                    return;

                case 1:
                    // 装备
                    drawEquip(g);
                    return;

                case 2:
                    // 背包
                    ResourceUtil.drawNumber(g, Game.roles[0].money, 93, 190 + this.offsetY, Resources.numberImages[0], 6,
                            7, 20);
                    // The grid, popups' data and the tab highlight only appear in mode 2. While
                    // the bag entry is merely hovered, only money and the tab bar are drawn.
                    if (this.mode == 2) {
                        // The tab bar image is three tabs wide, so the frame steps by a third of
                        // its width plus 2. A 90-pixel bar puts the frame at x 79, 111 or 143 for
                        // tabIndex 0, 1 or 2.
                        if (this.active) {
                            // 绘制选中标签底框
                            g.drawImage(this.menuIcons[8], 79 + (this.tabIndex * ((this.menuIcons[3].getWidth() / 3)+2)),
                                    36 + this.offsetY, 0);
                        }
                        // The item tab draws the compact list from refreshItems on a 5-column
                        // grid, 27 pixels per column and 25 per row. With slotX 45, slotY 43 and
                        // the offsets, entry 7 (column 2, row 1) lands at x 53 + 54 = 107, y 114 +
                        // 25 = 139.
                        if (this.tabIndex == 0) {
                            int i = 0;
                            // 物品
                            while (i < this.itemCount) {
                                g.drawImage(
                                        this.slotIcons[Game.itemInfos
                                                .get(this.itemIds[i]).iconIndex],
                                        98 - this.slotX + (i % 5) * 27 - 32 + this.offsetX,
                                        71 + this.slotY - 56 + this.offsetY + (i / 5) * 25, 0);
                                // Each count is drawn 19 pixels right of its icon and 10 pixels
                                // lower.
                                ResourceUtil.drawNumber(g, this.itemCounts[i], 117 - this.slotX - 32 + this.offsetX
                                        + (27 * (i % 5)), 81 + this.slotY + ((i / 5) * 25) - 56 + this.offsetY,
                                        Resources.numberImages[0], 6, 7, 40);
                                // Only entries below itemCount are drawn, so selectedItem changes
                                // only while the cursor is on a filled cell. keyPressed checks
                                // cursorIndex against itemCount before using it.
                                if (this.inItemSelect && i == this.cursorIndex) {
                                    this.selectedItem = i;
                                    ResourceUtil.drawTextBox(g,
                                            Game.itemInfos.get(this.itemIds[i]).name + ":"
                                                    + Game.itemInfos.get(this.itemIds[i]).description,
                                            15 + this.offsetX, 134 + this.offsetY, 141, 42, 16776223);
                                }
                                i++;
                            }
                        } else {
                            // 装备与材料
                            int itemIndex = 0;
                            for (int i = 0; i < Game.roles[0].inventory.ids[0].length; i++) {
                                if (Game.roles[0].inventory.nameAt(this.tabIndex, i) != null) {
                                    // The clip keeps icons inside the 152 by 77 grid area, about
                                    // three 25-pixel rows. It is reset after the count so the text
                                    // box and tab bar below are not cut.
                                    g.setClip(8 + this.offsetX, 48 + this.offsetY, 152, 77);
                                    switch (this.tabIndex) {
                                        case 1:
                                            int category;
                                            Inventory inv = Game.roles[0].inventory;
                                            // This lookup is keyed by tabIndex, which is 1 in this
                                            // case, so the category comes from equipTable. An
                                            // empty id gives category 0.
                                            switch (tabIndex) {
                                                case 0:
                                                    if (inv.ids[tabIndex][i] != 0) {
                                                        category = Game.itemInfos.get(inv.ids[tabIndex][i]).category;
                                                        break;
                                                    } else {
                                                        category = 0;
                                                        break;
                                                    }
                                                case 1:
                                                    if (inv.ids[tabIndex][i] != 0) {
                                                        category = Game.equipTable.get(inv.ids[tabIndex][i])
                                                                .category;
                                                        break;
                                                    } else {
                                                        category = 0;
                                                        break;
                                                    }
                                                case 2:
                                                    if (inv.ids[tabIndex][i] > 0) {
                                                        category = Game.skillTable.get(inv.ids[tabIndex][i]).category;
                                                        break;
                                                    } else {
                                                        category = 0;
                                                        break;
                                                    }
                                                default:
                                                    category = 0;
                                                    break;
                                            }
                                            // Category 1 pieces take their frame from tabIcons and
                                            // all others from gradeIcons, both indexed by iconAt.
                                            if (category == 1) {
                                                g.drawImage(
                                                        this.tabIcons[Game.roles[0].inventory.iconAt(this.tabIndex, i)],
                                                        98 - this.slotX + (itemIndex % 5) * 27 - 32 + this.offsetX,
                                                        71 + this.slotY - 56 + this.offsetY + (itemIndex / 5) * 25, 0);
                                                break;
                                            } else {
                                                g.drawImage(
                                                        this.gradeIcons[Game.roles[0].inventory.iconAt(this.tabIndex, i)],
                                                        98 - this.slotX + (itemIndex % 5) * 27 - 32 + this.offsetX,
                                                        71 + this.slotY - 56 + this.offsetY + (itemIndex / 5) * 25, 0);
                                                break;
                                            }
                                        // Materials use rowIcons, drawn two pixels higher than the
                                        // icons on the other tabs.
                                        case 2:
                                            g.drawImage(this.rowIcons[Game.roles[0].inventory.iconAt(this.tabIndex, i)],
                                                    98 - this.slotX + (itemIndex % 5) * 27 - 32 + this.offsetX,
                                                    69 + this.slotY - 56 + this.offsetY + (itemIndex / 5) * 25, 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    ResourceUtil.drawNumber(g, Game.roles[0].inventory.counts[this.tabIndex][i],
                                            117 - this.slotX + (itemIndex % 5) * 27 - 32 + this.offsetX,
                                            82 + this.slotY - 56 + this.offsetY + (itemIndex / 5) * 25,
                                            Resources.numberImages[0], 6, 7, 40);
                                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                                    // The cursor is matched against the packed grid position,
                                    // while selectedItem stores the raw inventory slot i.
                                    if (this.inItemSelect && itemIndex == this.cursorIndex) {
                                        this.selectedItem = i;
                                        StringBuffer infoStr = new StringBuffer(String
                                                .valueOf(Game.roles[0].inventory.nameAt(this.tabIndex, i)))
                                                .append(":");
                                        Inventory inv = Game.roles[0].inventory;
                                        String description;
                                        // The description comes from the table that matches the
                                        // tab: itemInfos, equipTable or skillTable.
                                        switch (this.tabIndex) {
                                            case 0:
                                                if (inv.ids[this.tabIndex][i] != 0) {
                                                    description = Game.itemInfos.get(inv.ids[this.tabIndex][i]).description;
                                                    break;
                                                } else {
                                                    description = null;
                                                    break;
                                                }
                                            case 1:
                                                if (inv.ids[this.tabIndex][i] != 0) {
                                                    description = Game.equipTable.get(inv.ids[this.tabIndex][i]).description;
                                                    break;
                                                } else {
                                                    description = null;
                                                    break;
                                                }
                                            case 2:
                                                if (inv.ids[this.tabIndex][i] != 0) {
                                                    description = Game.skillTable.get(inv.ids[this.tabIndex][i]).description;
                                                    break;
                                                } else {
                                                    description = null;
                                                    break;
                                                }
                                            default:
                                                description = null;
                                                break;
                                        }
                                        ResourceUtil.drawTextBox(g, infoStr.append(description).toString(),
                                                15 + this.offsetX, 134 + this.offsetY, 141, 42, 16776223);
                                    }
                                    itemIndex++;
                                }
                            }
                        }
                    }
                    // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the tab bar is centred on
                    // the screen whatever its width.
                    g.drawImage(this.menuIcons[3], Game.screenWidth / 2, 37 + this.offsetY, 17);
                    // The cursor uses the same 27-by-25 grid and sits 13 pixels right of and 11
                    // below the cell's icon, so cell 0 is at x 66, y 125.
                    if (this.inItemSelect) {
                        g.drawImage(this.menuIcons[2], 111 - this.slotX + (this.cursorIndex % 5) * 27 - 32 + offsetX,
                                82 + this.slotY - 56 + offsetY + this.cursorIndex / 5 * 25, 0);
                    }
                    // Popups are drawn over the grid according to subState; state 0 has none.
                    switch (this.subState) {
                        case 0:
                            return;

                        // The use/back popup is drawn only on the item tab.
                        case 1:
                            g.setColor(5847464);
                            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                            if (this.tabIndex == 0) {
                                ResourceUtil.drawPanel(g, this.offsetX + 58, this.offsetY + 90, 47, 48, 1, 8273925,
                                        Resources.panelImages[0]);
                                g.setColor(52187);
                                // The highlight moves 31 pixels per subCursor step, from offsetY +
                                // 93 for row 0 to offsetY + 124 for row 1, behind the labels near
                                // offsetY + 89 and + 119.
                                g.fillRect(this.offsetX + 61, this.offsetY + 28 + 65 + (this.subCursor * 31), 52, 21);
                                if (this.subCursor == 0) {
                                    g.setColor(0);
                                    ResourceUtil.drawText(g, "使用",
                                            this.offsetX + 60 + ((50 - FontManager.getInstance().stringWidth("使用"))/2),
                                            89 + this.offsetY + ((30 - FontManager.getInstance().getHeight())/2), 20);
                                    ResourceUtil.drawText(g, "返回",
                                            this.offsetX + 60 + ((50 - FontManager.getInstance().stringWidth("使用"))/2),
                                            119 + this.offsetY + ((30-FontManager.getInstance().getHeight())/2), 20);
                                } else if (this.subCursor == 1) {
                                    g.setColor(0);
                                    ResourceUtil.drawText(g, "使用",
                                            this.offsetX + 60 + ((50 - FontManager.getInstance().stringWidth("使用"))/2),
                                            89 + this.offsetY + ((30 - FontManager.getInstance().getHeight())/2), 20);
                                    ResourceUtil.drawText(g, "返回",
                                            this.offsetX + 60 + ((50 - FontManager.getInstance().stringWidth("使用"))/2),
                                            119 + this.offsetY + ((30-FontManager.getInstance().getHeight())/2), 20);
                                }
                                return;
                            }
                            return;

                        // This state is reached after the use/back popup is confirmed, or straight
                        // from the grid for item types 2 and 4. subCursor still holds the popup
                        // choice: 0 shows the target list, and 1 (back) is turned into a return to
                        // browsing during this paint.
                        case 2:
                            switch (this.subCursor) {
                                case 0:
                                    g.setColor(20844);
                                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                                    // The panel grows by 44 pixels per role, and the rows are 45
                                    // pixels apart.
                                    ResourceUtil.drawPanel(g, this.offsetX + 58, this.offsetY + 44, 70,
                                            44 * Game.roles.length, 1, 8273925, Resources.panelImages[0]);
                                    // Here itemCountInMenu is the target role, so the highlight
                                    // for role 1 sits at offsetY + 47 + 45 = offsetY + 92.
                                    g.setColor(52187);
                                    // 绘制目标背景色块
                                    g.fillRect(this.offsetX + 61,
                                            103 - 56 + (45 * this.itemCountInMenu) + this.offsetY, 75, 46);
                                    // Each role's name is centred in a 60-pixel column. Its hp/max
                                    // and mp/max pairs are drawn 19 and 32 pixels below the name.
                                    for (int i = 0; i < Game.roles.length; i++) {
                                        g.setColor(0);
                                        // 名字
                                        ResourceUtil.drawText(g, Game.roles[i].name,
                                                this.offsetX + 66
                                                        + ((60 - FontManager.getInstance().stringWidth(Game.roles[i].name))
                                                                / 2),
                                                46 + this.offsetY + (i * 45), 0);
                                        // 生命
                                        ResourceUtil.drawNumber(g, Game.roles[i].hp, 93 + this.offsetX,
                                                65 + this.offsetY + (i * 45), Resources.numberImages[0], 6, 7, 40);
                                        ResourceUtil.drawNumber(g, Game.roles[i].totalMaxHp, this.offsetX + 96,
                                                65 + this.offsetY + (i * 45), Resources.numberImages[0], 6, 7, 36);
                                        ResourceUtil.drawNumber(g, Game.roles[i].mp, 93 + this.offsetX,
                                                78 + this.offsetY + (i * 45), Resources.numberImages[0], 6, 7, 40);
                                        ResourceUtil.drawNumber(g, Game.roles[i].totalMaxMp, this.offsetX + 96,
                                                78 + this.offsetY + (i * 45), Resources.numberImages[0], 6, 7, 36);
                                    }
                                    return;

                                // Back was chosen in the popup. Clearing the state here closes the
                                // popup on the next frame without another key.
                                case 1:
                                    this.subCursor = 0;
                                    this.subState = 0;
                                    this.itemCountInMenu = 0;
                                    return;

                                default:
                                    return;
                            }
                        default:
                            return;
                    }

                case 3:
                    // 技能
                    drawCraft(g);
                    return;

                case 4:
                    // 炼化
                    drawAlchemy(g);
                    return;

                case 5:
                    return;

                default:
                    return;
            }
        }
        if (this.mode == 18) {
            // keyPressed releases this screen on the next key press.
            Resources.titleScreen.paint(g);
        }
    }

    /**
     * 绘制状态面板
     */
    private void drawStats(Graphics g) {
        // 绘制HP/MP比例条
        g.drawRegion(this.menuIcons[6], 0, 0,
                ((Game.roles[this.charIndex].totalMaxHp - Game.roles[this.charIndex].hp) * this.menuIcons[6].getWidth())
                        / Game.roles[this.charIndex].totalMaxHp,
                this.menuIcons[6].getHeight(), 2, 156 + this.offsetX, 43 + this.offsetY, 24);
        // The HP bar above, this MP bar and the experience bar below all use one method. A slice
        // of menuIcons[6] as wide as the missing fraction is drawn mirrored (transform 2,
        // Sprite.TRANS_MIRROR) and anchored RIGHT | TOP (24) at x offsetX + 156, covering the bar
        // from its right end. With a maximum of 200, a current value of 150 and a 40-pixel image,
        // the slice is (50 * 40) / 200 = 10 pixels, and a full stat gives 0. The maximum must be
        // non-zero, or the division throws ArithmeticException.
        g.drawRegion(this.menuIcons[6], 0, 0,
                ((Game.roles[this.charIndex].totalMaxMp - Game.roles[this.charIndex].mp) * this.menuIcons[6].getWidth())
                        / Game.roles[this.charIndex].totalMaxMp,
                this.menuIcons[6].getHeight(), 2, 156 + this.offsetX, 56 + this.offsetY, 24);
        // Experience uses expToNext - exp the same way, so the covered part shrinks as exp nears
        // expToNext.
        g.drawRegion(this.menuIcons[6], 0, 0,
                ((Game.roles[this.charIndex].expToNext - Game.roles[this.charIndex].exp)
                        * this.menuIcons[6].getWidth())
                        / Game.roles[this.charIndex].expToNext,
                this.menuIcons[6].getHeight(), 2, 156 + this.offsetX, 69 + this.offsetY, 24);
        // 绘制角色图标（大头像）
        g.drawImage(this.menuIcons[Game.roles[this.charIndex].type + 9], 69, 115, 3);
        // 绘制HP信息
        ResourceUtil.drawNumber(g, Game.roles[this.charIndex].hp, 119 + this.offsetX, 38 + this.offsetY + 4,
                Resources.numberImages[0], Resources.numberImages[0].getWidth() / 10,
                Resources.numberImages[0].getHeight(), 24);
        // The portrait above is menuIcons[type + 9], and with 13 entries only role types 0 to 3
        // index it. Each figure pair places the current value at x offsetX + 119, a marker image
        // at 126 and the maximum at 127, on the row of its bar.
        g.drawImage(Resources.markerImages[0], 126 + this.offsetX, 37 + this.offsetY + 5, 24);
        ResourceUtil.drawNumber(g, Game.roles[this.charIndex].totalMaxHp, 127 + this.offsetX, 38 + this.offsetY + 4,
                Resources.numberImages[0], Resources.numberImages[0].getWidth() / 10,
                Resources.numberImages[0].getHeight(), 20);
        // 绘制MP信息
        ResourceUtil.drawNumber(g, Game.roles[this.charIndex].mp, 119 + this.offsetX, 31 + this.offsetY - 5 + 29,
                Resources.numberImages[0], Resources.numberImages[0].getWidth() / 10,
                Resources.numberImages[0].getHeight(), 24);
        g.drawImage(Resources.markerImages[0], 126 + this.offsetX, 31 + this.offsetY - 5 + 29, 24);
        ResourceUtil.drawNumber(g, Game.roles[this.charIndex].totalMaxMp, 127 + this.offsetX, 31 + this.offsetY - 5 + 29,
                Resources.numberImages[0], Resources.numberImages[0].getWidth() / 10,
                Resources.numberImages[0].getHeight(), 20);
        // 绘制气力
        ResourceUtil.drawNumber(g, Game.roles[this.charIndex].exp, 119 + this.offsetX, 63 + this.offsetY - 24 + 29,
                Resources.numberImages[4], Resources.numberImages[4].getWidth() / 10,
                Resources.numberImages[4].getHeight(), 24);
        g.drawImage(Resources.markerImages[1], 126 + this.offsetX, 63 + this.offsetY - 24 + 29, 24);
        ResourceUtil.drawNumber(g, Game.roles[this.charIndex].expToNext, 127 + this.offsetX, 39 + this.offsetY + 29,
                Resources.numberImages[4], Resources.numberImages[4].getWidth() / 10,
                Resources.numberImages[4].getHeight(), 20);
    }

    /**
     * Compacts row 0 of Game.roles[0].inventory into itemIds and itemCounts, skipping id 0 and
     * restarting itemCount. For example, ids [3, 0, 5] with counts [2, 0, 1] give itemIds [3, 5,
     * 0] and itemCount 2. The arrays are sized to the full row, so every entry fits. It must be
     * rerun after the inventory changes, as keyPressed does on entering the bag and after each
     * item use.
     */
    public final void refreshItems() {
        this.itemCount = 0;
        this.itemIds = new byte[Game.roles[0].inventory.ids[0].length];
        this.itemCounts = new byte[Game.roles[0].inventory.ids[0].length];
        for (int i = 0; i < Game.roles[0].inventory.ids[0].length; i++) {
            if (Game.roles[0].inventory.ids[0][i] == 0)
                continue;
            this.itemIds[this.itemCount] = Game.roles[0].inventory.ids[0][i];
            this.itemCounts[this.itemCount] = Game.roles[0].inventory.counts[0][i];
            this.itemCount++;
        }
    }

    /**
     * Draws the equipment page: stats, money, the four slot names, and in mode 22 the slot cursor,
     * the description and the popup for subMode. With subMode 2 and subCursor 1 or 2 it also acts,
     * unequipping or closing the popup on the frame it paints.
     */
    private void drawEquip(Graphics g) {
        drawStats(g);
        ResourceUtil.drawNumber(g, Game.roles[0].money, 93, 190 + this.offsetY, Resources.numberImages[0], 6,
                7, 20);
        // 绘制装备名称
        for (int i = 0; i < 4; i++) {
            // The slots form a 2x2 grid with columns 82 pixels apart. Slot 0 shows equips[2], 1
            // shows equips[1], 2 shows equips[3] and 3 shows equips[0], matching equipItem's
            // mapping. An empty (null) slot draws nothing.
            g.setColor(0);
            if (i == 0) {
                if (Game.roles[this.charIndex].equips[2] != null) {
                    ResourceUtil.drawText(g, Game.roles[this.charIndex].equips[2].name,
                            60 + this.offsetX + ((i % 2) * 82), 94 + this.offsetY + ((i / 2) * 30),
                            3);
                }
            } else if (i == 1) {
                if (Game.roles[this.charIndex].equips[1] != null) {
                    ResourceUtil.drawText(g, Game.roles[this.charIndex].equips[1].name,
                            54 + this.offsetX + ((i % 2) * 82), 94 + this.offsetY + ((i / 2) * 30),
                            3);
                }
            } else if (i == 2) {
                if (Game.roles[this.charIndex].equips[3] != null) {
                    ResourceUtil.drawText(g, Game.roles[this.charIndex].equips[3].name,
                            60 + this.offsetX + ((i % 2) * 82), 95 + this.offsetY + ((i / 2) * 24),
                            3);
                }
            } else if (i == 3) {
                if (Game.roles[this.charIndex].equips[0] != null) {
                    ResourceUtil.drawText(g, Game.roles[this.charIndex].equips[0].name,
                            54 + this.offsetX + ((i % 2) * 82), 95 + this.offsetY + ((i / 2) * 24),
                            3);
                }
            }
        }
        // The slot cursor follows itemMenuIndex on the same grid; slot 3 puts it at x 187, y
        // offsetY + 115.
        if ((this.mode == 22) && this.active) {
            this.topMenu.update();
            // 绘制光标
            g.drawImage(this.menuIcons[2], 105 + ((this.itemMenuIndex % 2) * 82),
                    147 + ((this.itemMenuIndex / 2) * 24) - 56 + this.offsetY, 0);
            if (this.animFrame < 4) {
                this.animFrame++;
            } else {
                this.animFrame = 0;
            }
            g.drawImage(this.menuIcons[5], 90 - (this.animFrame / 3),
                    54 + this.offsetY, 0);
            g.drawRegion(this.menuIcons[5], 0, 0, this.menuIcons[5].getWidth(),
                    this.menuIcons[5].getHeight(), 3, 38 + (this.animFrame / 3),
                    54 + this.offsetY, 0);
            // While the candidate list is open, its own text box replaces the slot description.
            if (this.subMode != 2) {
                // 绘制装备说明
                switch (this.itemMenuIndex) {
                    case 0:
                        if (Game.roles[this.charIndex].equips[2] != null) {
                            ResourceUtil.drawTextBox(g, Game.roles[this.charIndex].equips[2].description, 49, 138 + this.offsetY,
                                    135, 38, 16049801);
                        }
                        break;

                    case 1:
                        if (Game.roles[this.charIndex].equips[1] != null) {
                            ResourceUtil.drawTextBox(g, Game.roles[this.charIndex].equips[1].description, 49, 138 + this.offsetY,
                                    135, 38, 16049801);
                        }
                        break;

                    case 2:
                        if (Game.roles[this.charIndex].equips[3] != null) {
                            ResourceUtil.drawTextBox(g, Game.roles[this.charIndex].equips[3].description, 49, 138 + this.offsetY,
                                    135, 38, 16049801);
                        }
                        break;

                    case 3:
                        if (Game.roles[this.charIndex].equips[0] != null) {
                            ResourceUtil.drawTextBox(g, Game.roles[this.charIndex].equips[0].description, 49, 138 + this.offsetY,
                                    135, 38, 16049801);
                        }
                        break;
                }
            }
        }
        // Case 3 draws the level warning only while the selected candidate's requiredLevel is
        // above the role's level, then falls through to default and returns.
        switch (this.subMode) {
            case 3:
                // 等级不足时的提示
                if (Game.roles[this.charIndex].level < Game.equipTable.get(this.items[this.cursorIndex].id).requiredLevel) {
                    ResourceUtil.drawPanel(g, 33 + this.offsetX, 94 + this.offsetY, 80, 20, 3, 8273925,
                            Resources.panelImages[1]);
                    g.setColor(0);
                    ResourceUtil.drawText(g, "等级不够!", 45 + this.offsetX, 99 + this.offsetY, 0);
                }
            default:
                return;
            // The change, remove and back rows are 20 pixels apart, and the highlight follows
            // subCursor.
            case 1:
                ResourceUtil.drawPanel(g, 68 + this.offsetX, 44 + this.offsetY, 34, 54, 1, 8273925,
                        Resources.panelImages[0]);
                g.setColor(52187);
                g.fillRect(71 + this.offsetX, 47 + this.offsetY + (this.subCursor * 20), 39, 18);
                g.setColor(0);
                ResourceUtil.drawText(g, "更换", 70 + this.offsetX + ((40 - FontManager.getInstance().stringWidth("更换"))/2), 48 + this.offsetY, 20);
                ResourceUtil.drawText(g, "卸下", 70 + this.offsetX + ((40 - FontManager.getInstance().stringWidth("更换"))/2), 68 + this.offsetY, 20);
                ResourceUtil.drawText(g, "返回", 70 + this.offsetX + ((40 - FontManager.getInstance().stringWidth("更换"))/2), 88 + this.offsetY, 20);
                return;
            // subCursor still holds the popup choice: 0 change, 1 remove, 2 back.
            case 2:
                switch (this.subCursor) {
                    case 0:
                        g.setColor(8273925);
                        // An empty candidate list shows a notice instead, and the next confirm
                        // resets the popup.
                        if (this.itemCountInMenu > 0) {
                            ResourceUtil.drawPanel(g, 10 + this.offsetX, 134 + this.offsetY, 59, 46, 1, 8273925,
                                    Resources.panelImages[0]);
                            ResourceUtil.drawPanel(g, 80 + this.offsetX, 134 + this.offsetY, 80, 46, 1, 8273925,
                                    Resources.panelImages[0]);
                            // 绘制可更换装备的名称
                            if (this.itemCountInMenu > 2) {
                                if (this.cursorIndex < 2) {
                                    int i2 = 0;
                                    // 显示前两件
                                    while (i2 < 2) {
                                        if (i2 != this.cursorIndex) {
                                            g.setColor(0);
                                            ResourceUtil.drawText(g, this.items[i2].name, 10 + this.offsetX + 30 + 2, 139 + 0 + this.offsetY + (i2 * 18), 17);
                                        } else {
                                            g.setColor(255);
                                            ResourceUtil.drawText(g, this.items[i2].name, 10 + this.offsetX + 30 + 2,  139 + 0 + this.offsetY + (i2 * 18), 17);
                                        }
                                        i2++;
                                    }
                                } else {
                                    // Entry i3 is drawn on row i3 - (cursor - 1), which is 0 or 1.
                                    for (int i3 = (this.cursorIndex - 2) + 1; i3 < this.cursorIndex + 1; i3++) {
                                        if (i3 != this.cursorIndex){
                                            g.setColor(0);
                                            ResourceUtil.drawText(g, this.items[i3].name, 10 + this.offsetX + 30 + 2, 139 + 0 + this.offsetY + ((i3 - ((this.cursorIndex - 2) + 1)) * 18), 17);
                                        }
                                        else{
                                            g.setColor(255);
                                            ResourceUtil.drawText(g, this.items[i3].name, 10 + this.offsetX + 30 + 2, 139 + 0 + this.offsetY + ((i3 - ((this.cursorIndex - 2) + 1)) * 18), 17);
                                        }
                                    }
                                }
                            } else {
                                // 显示全部
                                for (int i4 = 0; i4 < this.itemCountInMenu; i4++) {
                                    if (i4 != this.cursorIndex) {
                                        g.setColor(0);
                                        ResourceUtil.drawText(g, this.items[i4].name, 10 + this.offsetX + 30 + 2, 139 + 0 + this.offsetY + (i4 * 18), 17);
                                    } else {
                                        g.setColor(255);
                                        ResourceUtil.drawText(g, this.items[i4].name, 10 + this.offsetX + 30 + 2, 139 + 0 + this.offsetY + (i4 * 18), 17);

                                    }
                                }
                            }
                            // The text box describes whichever candidate cursorIndex points at.
                            ResourceUtil.drawTextBox(g, this.items[this.cursorIndex].description, 83 + this.offsetX,
                                    139 + this.offsetY, 83, 43, 0);
                            return;
                        }
                        ResourceUtil.drawPanel(g, 58 + this.offsetX, 34 + this.offsetY, 60, 60, 3, 8273925,
                                Resources.panelImages[1]);
                        g.setColor(0);
                        ResourceUtil.drawText(g, "没有可", 72 + this.offsetX, 40 + this.offsetY, 0);
                        ResourceUtil.drawText(g, "更换的", 72 + this.offsetX, 57 + this.offsetY, 0);
                        ResourceUtil.drawText(g, "装备！", 72 + this.offsetX, 74 + this.offsetY, 0);
                        return;
                    case 1:
                        // The unequip happens during paint, on the first frame after the popup is
                        // confirmed with subCursor 1. recalcStats then runs for every role so
                        // that equips[] matches the cleared id.
                        equipItem(false);
                        for (int i6 = 0; i6 < Game.roles.length; i6++) {
                            Game.roles[i6].recalcStats();
                        }
                        this.subMode = 0;
                        this.subCursor = 0;
                        return;
                    case 2:
                        this.subMode = 0;
                        return;
                }
        }
    }

    /**
     * Draws the skill page: the names of the role's non-zero skillIds in two columns 72 pixels
     * apart, with 24-pixel rows. In mode 4 with focus it also animates the markers and shows the
     * cursor and the description of skillIds[itemMenuIndex]. itemMenuIndex runs 0 to 3, so
     * skillIds needs at least four entries.
     */
    private void drawCraft(Graphics g) {
        drawStats(g);
        ResourceUtil.drawNumber(g, Game.roles[0].money, 93, 190 + this.offsetY, Resources.numberImages[0], 6, 7, 20);
        for (int i2 = 0; i2 < Game.roles[this.charIndex].skillIds.length; i2++) {
            g.setColor(0);
            if (Game.roles[this.charIndex].skillIds[i2] != 0) {
                ResourceUtil.drawText(g,
                        Game.skillTable.get(Game.roles[this.charIndex].skillIds[i2]).name,
                        50 + this.offsetX + (i2 % 2) * 72, 93 + this.offsetY + (i2 / 2) * 24, 3);
            }
        }
        if (this.mode == 4) {
            if (this.active) {
                this.topMenu.update();
                if (this.animFrame < 4) {
                    this.animFrame++;
                } else {
                    this.animFrame = 0;
                }
                g.drawImage(this.menuIcons[5], 90 - (this.animFrame / 3), 54 + this.offsetY, 0);
                g.drawRegion(this.menuIcons[5], 0, 0, this.menuIcons[5].getWidth(),
                        this.menuIcons[5].getHeight(), 3, 38 + (this.animFrame / 3), 54 + this.offsetY, 0);
            }
            if (this.active) {
                g.setColor(255);
                g.drawImage(this.menuIcons[2], 95 + ((this.itemMenuIndex % 2) * 72),
                        152 + ((this.itemMenuIndex / 2) * 24) - 56 + this.offsetY, 0);
                // Id 0 marks an empty skill slot, which gets no description.
                if (Game.roles[this.charIndex].skillIds[this.itemMenuIndex] != 0) {
                    g.setColor(16776223);

                    ResourceUtil.drawTextBox(g,
                            Game.skillTable.get(Game.roles[this.charIndex].skillIds[this.itemMenuIndex]).description,
                            47, 136 + this.offsetY, 140, 40, 16776223);
                }
            }
        }
    }

    /**
     * Draws the alchemy page: eight recipes named after skillTable entries 6 to 13, in two columns
     * 73 pixels apart. tabIndex picks one, and keyPressed turns a success into item tabIndex + 9.
     * Coordinates here are absolute apart from the description's y, so the money at y 246 equals
     * 190 plus the usual offsetY of 56.
     */
    private void drawAlchemy(Graphics g) {
        ResourceUtil.drawNumber(g, Game.roles[0].money, 93, 246, Resources.numberImages[0], 6, 7, 20);
        for (int i = 0; i < 8; i++) {
            g.setColor(0);
            ResourceUtil.drawText(g, Game.skillTable.get(i + 6).name,
                    82 + ( (i % 2) * 73), 103 + (i / 2 * 24), 3);
        }
        if (this.mode == 25 && this.active) {
            g.drawImage(this.menuIcons[2], 109 + ((this.tabIndex % 2) * 73),
                    105 + ((this.tabIndex / 2) * 24), 0);
            ResourceUtil.drawTextBox(g, Game.skillTable.get(6+ this.tabIndex).description, 50, 136 + this.offsetY, 140, 40, 16049801);
        }
        g.setColor(255);
        // The confirm and result overlay follows dialogState and is centred on the screen with
        // anchor 3 (HCENTER | VCENTER).
        switch (this.dialogState) {
            case 0:
                return;

            case 1:
                g.drawImage(this.menuIcons[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                ResourceUtil.drawText(g, "确定炼化吗?", Game.screenWidth / 2, Game.screenHeight / 2, 3);
                return;

            case 2:
                g.drawImage(this.menuIcons[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                ResourceUtil.drawText(g, "炼化成功", Game.screenWidth / 2, Game.screenHeight / 2, 3);
                return;

            case 3:
                g.drawImage(this.menuIcons[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                ResourceUtil.drawText(g, "材料不足", Game.screenWidth / 2, Game.screenHeight / 2, 3);
                return;

            default:
                return;
        }
    }

    /**
     * 按键事件处理
     */
    public final void keyPressed(int key) {
        // With no page focused, keys act on the top menu. -7 leaves the menu, the confirm keys
        // (-6, -5, 53) enter the page for menuIndex, and -4/54 or -3/52 step menuIndex through 0
        // to 4 with wrap. Whatever the key, itemMenuIndex is reset afterwards.
        if (!this.active) {
            switch (key) {
                case -7:
                    // Leaving clears the party's sprites and topMenu and requests scene 1 through
                    // Resources.sceneRequest. A new topMenu must be assigned before the menu is
                    // painted again.
                    for (int i = 0; i < Game.party.length; i++) {
                        Game.party[i].sprite = null;
                    }
                    this.menuIndex = 0;
                    this.charIndex = 0;
                    this.topMenu = null;
                    Resources.sceneRequest = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    switch (this.menuIndex) {
                        case 0:
                            this.mode = 1;
                            this.charIndex = 0;
                            break;
                        case 1:
                            this.mode = 22;
                            this.charIndex = 0;
                            break;
                        case 2:
                            this.mode = 2;
                            refreshItems();
                            break;
                        case 3:
                            this.mode = 4;
                            this.charIndex = 0;
                            break;
                        case 4:
                            this.mode = 25;
                            // A fresh CraftState is made on each entry to alchemy.
                            this.craftState = new CraftState();
                            break;
                        case 5:
                            this.craftState = new CraftState();
                            break;
                        default:
                            break;
                    }
                    this.active = true;
                    break;
                case -4:
                case 54:
                    if (this.menuIndex == 0) {
                        this.charIndex = 0;
                    }
                    // For example, right from entry 4 gives (4 + 1) % 5 = 0, and left from 0 gives
                    // -1, which is wrapped to 4.
                    this.menuIndex = (this.menuIndex + 1) % 5;
                    this.topMenu.setFrame(this.menuIndex);
                    break;
                case -3:
                case 52:
                    if (this.menuIndex == 0) {
                        this.charIndex = 0;
                    }
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 4;
                    }
                    this.topMenu.setFrame(this.menuIndex);
                    break;
                default:
                    break;
            }
            this.itemMenuIndex = 0;
            return;
        }
        // Any key closes the title screen shown in mode 18 and returns to the top menu, unfocused,
        // while requesting scene 1.
        if (this.mode == 18) {
            Resources.titleScreen.release();
            this.mode = 0;
            this.active = false;
            Resources.sceneRequest = 1;
            return;
        }
        // Bag keys. Cancel backs out one level at a time: from a popup to the grid, from the grid
        // to the tabs, and from the tabs to the top menu.
        if (this.mode == 2) {
            switch (key) {
                case -7:
                    if (this.active) {
                        if (this.inItemSelect) {
                            if (this.subState != 0) {
                                this.subState = 0;
                                return;
                            } else {
                                this.inItemSelect = false;
                                this.cursorIndex = 0;
                                return;
                            }
                        } else {
                            this.active = false;
                            this.equipChanged = false;
                            this.tabIndex = 0;
                            this.cursorIndex = 0;
                            this.subCursor = 0;
                            this.subState = 0;
                            this.itemCountInMenu = 0;
                            this.subMode = 0;
                            this.saving = false;
                            this.exitPending = false;
                            // Leaving the page restores each role's stats and skills by index, so
                            // Game.baseStatsA, baseStatsB and baseSkills must be at least as long
                            // as Game.roles.
                            for (int i2 = 0; i2 < Game.roles.length; i2++) {
                                Game.roles[i2].stats.restore(Game.baseStatsA[i2],
                                        Game.baseStatsB[i2]);
                                Game.roles[i2].stats.restoreSkills(Game.baseSkills[i2]);
                            }
                        }
                    }
                    return;
                case -6:
                case -5:
                case 53:
                    // The first confirm only enters the grid, at cell 0.
                    if (!this.inItemSelect) {
                        this.inItemSelect = true;
                        this.cursorIndex = 0;
                        return;
                    }
                    switch (this.subState) {
                        case 0:
                            // Only the item tab opens the use flow, and only on a filled cell. The
                            // item used is selectedItem as set by the last paint of this cursor.
                            if (this.tabIndex == 0 && this.cursorIndex < this.itemCount) {
                                ItemInfo itemInfo;
                                // 使用物品
                                byte id = this.itemIds[this.selectedItem];
                                if ((itemInfo = Game.itemInfos.get(id)) != null) {
                                    // Every type other than 2 and 4 opens the use/back popup
                                    // first. Types 2 and 4 land in subState 2 with subCursor 0,
                                    // which paint shows as the role list.
                                    if (itemInfo.type != 2 && itemInfo.type != 4) {
                                        this.subState++;
                                        return;
                                    }
                                    // 作用于全体的物品跳过目标选择前的菜单
                                    this.subState = (byte) (this.subState + 2);
                                    return;
                                }
                                return;
                            }
                            return;
                        // Either popup choice moves to subState 2. A back choice (subCursor 1) is
                        // undone by paint, which resets the popup on the next frame.
                        case 1:
                            if (this.tabIndex == 0) {
                                this.subState++;
                                return;
                            }
                            return;
                        case 2:
                            // In the target list, itemCountInMenu holds the role index chosen with
                            // up and down.
                            int selectedRole = this.itemCountInMenu;
                            if (this.tabIndex == 0) {
                                ItemInfo itemInfo = Game.itemInfos
                                        .get(this.itemIds[this.selectedItem]);
                                // Type 1 heals hpAmount percent of the role's maximum, capped at
                                // that maximum. With hpAmount 30, maximum 500 and hp 300 the
                                // result is 450, while hp 400 would reach 550 and is set to 500.
                                if (itemInfo.type == 1) {
                                    if ((Game.roles[selectedRole].hp
                                            + ((itemInfo.hpAmount * Game.roles[selectedRole].totalMaxHp) / 100)) <= Game.roles[selectedRole].totalMaxHp) {
                                        Game.roles[selectedRole].hp += (itemInfo.hpAmount * Game.roles[selectedRole].totalMaxHp) / 100;
                                    } else {
                                        Game.roles[selectedRole].hp = Game.roles[selectedRole].totalMaxHp;
                                    }
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                } else if (itemInfo.type == 3) {
                                    // Type 3 restores a flat mpAmount, capped at totalMaxMp.
                                    if (Game.roles[selectedRole].mp + itemInfo.mpAmount <= Game.roles[selectedRole].totalMaxMp) {
                                        Game.roles[selectedRole].mp += itemInfo.mpAmount;
                                    } else {
                                        Game.roles[selectedRole].mp = Game.roles[selectedRole].totalMaxMp;
                                    }
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                } else if (itemInfo.type == 2) {
                                    // Type 2 adds a flat hpAmount to every role with the same cap,
                                    // so the chosen target plays no part; type 4 does the same for
                                    // mp.
                                    for (int i7 = 0; i7 < Game.roles.length; i7++) {
                                        if (Game.roles[i7].hp + itemInfo.hpAmount <= Game.roles[i7].totalMaxHp) {
                                            Game.roles[i7].hp += itemInfo.hpAmount;
                                        } else {
                                            Game.roles[i7].hp = Game.roles[i7].totalMaxHp;
                                        }
                                    }
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                } else if (itemInfo.type == 4) {
                                    for (int i2 = 0; i2 < Game.roles.length; i2++) {
                                        if (Game.roles[i2].mp + itemInfo.mpAmount <= Game.roles[i2].totalMaxMp) {
                                            Game.roles[i2].mp += itemInfo.mpAmount;
                                        } else {
                                            Game.roles[i2].mp = Game.roles[i2].totalMaxMp;
                                        }
                                    }
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                } else if (itemInfo.type == 5) {
                                    // Types 5, 6, 8 and 11 raise a bonus counter and recompute
                                    // through updateStats. Like type 7, they then leave the bag
                                    // for an unfocused top menu at entry 0 and show a message.
                                    Game.roles[selectedRole].defBonus++;
                                    Game.roles[selectedRole].updateStats();
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                    this.active = false;
                                    this.inItemSelect = false;
                                    this.menuIndex = 0;
                                    this.cursorIndex = 0;
                                    Resources.showMessage("厨艺提升200", false);
                                } else if (itemInfo.type == 6) {
                                    Game.roles[selectedRole].hpBonus++;
                                    Game.roles[selectedRole].updateStats();
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                    this.active = false;
                                    this.inItemSelect = false;
                                    this.menuIndex = 0;
                                    this.cursorIndex = 0;
                                    Resources.showMessage("胃口上限提升1000", false);
                                } else if (itemInfo.type == 7) {
                                    // Type 7 raises the level directly and then calls learnSkills
                                    // for the role.
                                    Game.roles[selectedRole].levelBonus++;
                                    Game.roles[selectedRole].level++;
                                    Game.roles[selectedRole].learnSkills();
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                    this.active = false;
                                    this.inItemSelect = false;
                                    this.menuIndex = 0;
                                    this.cursorIndex = 0;
                                    Resources.showMessage("等级提升一级", false);
                                } else if (itemInfo.type == 8) {
                                    Game.roles[selectedRole].mpBonus++;
                                    Game.roles[selectedRole].updateStats();
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                    this.active = false;
                                    this.inItemSelect = false;
                                    this.menuIndex = 0;
                                    this.cursorIndex = 0;
                                    Resources.showMessage("香料上限提升1000", false);
                                } else if (itemInfo.type == 9) {
                                    if ((Game.roles[selectedRole].hp + itemInfo.hpAmount) <= Game.roles[selectedRole].totalMaxHp) {
                                        Game.roles[selectedRole].hp += itemInfo.hpAmount;
                                    } else {
                                        Game.roles[selectedRole].hp = Game.roles[selectedRole].totalMaxHp;
                                    }
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                } else if (itemInfo.type == 10) {
                                    // Type 10 restores mpAmount percent of totalMaxMp; for
                                    // example, 20 with a maximum of 300 adds 60, capped at the
                                    // maximum.
                                    if (Game.roles[selectedRole].mp
                                            + ((itemInfo.mpAmount * Game.roles[selectedRole].totalMaxMp) / 100) <= Game.roles[selectedRole].totalMaxMp) {
                                        Game.roles[selectedRole].mp += (itemInfo.mpAmount * Game.roles[selectedRole].totalMaxMp) / 100;
                                    } else {
                                        Game.roles[selectedRole].mp = Game.roles[selectedRole].totalMaxMp;
                                    }
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                } else if (itemInfo.type == 11) {
                                    Game.roles[selectedRole].atkBonus++;
                                    Game.roles[selectedRole].updateStats();
                                    Game.roles[0].inventory.useItem(itemInfo.id);
                                    this.active = false;
                                    this.inItemSelect = false;
                                    this.menuIndex = 0;
                                    this.cursorIndex = 0;
                                    Resources.showMessage("胃口上限提升3000", false);
                                }
                                // The grid is rebuilt after every use so it matches the inventory.
                                // A type not listed above changes nothing, but the popup state is
                                // still reset.
                                refreshItems();
                            }
                            this.subState = 0;
                            this.subCursor = 0;
                            this.itemCountInMenu = 0;
                            return;
                        default:
                            return;
                    }
                case -4:
                case 54:
                    // Outside the grid, left and right cycle tabIndex from 0 to 2. Inside it, they
                    // move the cursor over 15 cells (three rows of five) with wrap, and they do
                    // nothing while a popup is open.
                    if (!this.inItemSelect) {
                        this.tabIndex = (byte) ((this.tabIndex + 1) % 3);
                        this.cursorIndex = 0;
                        this.itemMenuIndex = 0;
                        return;
                    } else if (!(this.subState == 1 || this.subState == 2)) {
                        this.cursorIndex = (byte) (this.cursorIndex + 1);
                        if (this.cursorIndex > 14) {
                            this.cursorIndex = 0;
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case -3:
                case 52:
                    if (!this.inItemSelect) {
                        this.tabIndex = (byte) (this.tabIndex - 1);
                        this.cursorIndex = 0;
                        if (this.tabIndex < 0) {
                            this.tabIndex = 2;
                        }
                        this.itemMenuIndex = 0;
                        return;
                    } else if (!(this.subState == 1 || this.subState == 2)) {
                        this.cursorIndex = (byte) (this.cursorIndex - 1);
                        if (this.cursorIndex < 0) {
                            this.cursorIndex = 14;
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case -2:
                case 2:
                case 56:
                    // Up and down only work inside popups: they toggle the use/back row, or cycle
                    // the target role modulo Game.roles.length.
                    if (this.inItemSelect) {
                        switch (this.subState) {
                            case 1:
                                this.subCursor = (byte) ((this.subCursor + 1) % 2);
                                return;
                            case 2:
                                this.itemCountInMenu = (byte) ((this.itemCountInMenu + 1) % Game.roles.length);
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                case -1:
                case 50:
                    if (this.inItemSelect) {
                        switch (this.subState) {
                            case 1:
                                this.subCursor = (byte) (this.subCursor - 1);
                                if (this.subCursor < 0) {
                                    this.subCursor = 1;
                                    return;
                                }
                                return;
                            case 2:
                                this.itemCountInMenu = (byte) (this.itemCountInMenu - 1);
                                if (this.itemCountInMenu < 0) {
                                    this.itemCountInMenu = Game.roles.length - 1;
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
        // Alchemy keys. Cancel closes a dialog first, then the page. Confirm steps dialogState
        // from 0 to 1, tries the recipe at 1, and returns to 0 from either result. Left/up and
        // right/down move tabIndex over 0 to 7 only while no dialog is open.
        if (this.mode == 25) {
        switch (key) {
            case -7:
                if (this.active) {
                    this.detailOpen = false;
                    this.subOpen = false;
                    if (this.dialogState > 0) {
                        this.dialogState = 0;
                        return;
                    }
                    this.dialogState = 0;
                    this.tabIndex = 0;
                    this.active = false;
                }
                return;
            case -6:
            case -5:
            case 53:
                if (!this.active) {
                    this.active = true;
                    return;
                }
                switch (this.dialogState) {
                    case 0:
                        this.dialogState++;
                        return;
                    case 1:
                        // The recipe succeeds when some slot in inventory row 2 holds materialA
                        // with at least countA and some slot holds materialB with at least countB.
                        // The units are then removed one removeSpecial call at a time, and addItem
                        // receives tabIndex + 9. For example, recipe 0 needing 3 of A and 2 of B,
                        // with A×4 and B×2 held, makes three calls and two calls and adds item 9.
                        boolean success = false;

                        // 尝试找到第一个材料
                        for (int i5 = 0; i5 < Game.roles[0].inventory.ids[2].length; i5++) {
                            if (Game.roles[0].inventory.ids[2][i5] == this.craftState.materialA[this.tabIndex]
                                    && Game.roles[0].inventory.counts[2][i5] >= this.craftState.countA[this.tabIndex]) {
                                // 尝试找到第二个材料
                                for (int i7 = 0; i7 < Game.roles[0].inventory.ids[2].length; i7++) {
                                    if (Game.roles[0].inventory.ids[2][i7] == this.craftState.materialB[this.tabIndex]
                                            && Game.roles[0].inventory.counts[2][i7] >= this.craftState.countB[this.tabIndex]) {
                                        // 找到两种材料，进行炼制
                                        success = true;

                                        // 消耗第一个材料
                                        for (int i8 = 0; i8 < this.craftState.countA[this.tabIndex]; i8++) {
                                            Game.roles[0].inventory.removeSpecial(this.craftState.materialA[this.tabIndex]);
                                        }
                                        // 消耗第二个材料
                                        for (int i9 = 0; i9 < this.craftState.countB[this.tabIndex]; i9++) {
                                            Game.roles[0].inventory.removeSpecial(this.craftState.materialB[this.tabIndex]);
                                        }

                                        // 获得炼化结果
                                        Game.roles[0].inventory.addItem(this.tabIndex + 9);
                                        break;
                                    }
                                }
                                // Stops the outer search once the recipe has been made, so
                                // materials are taken only once.
                                if (success) {
                                    break;
                                }
                            }
                        }

                        if (success) {
                            this.dialogState++;
                        } else {
                            // Failure moves from 1 to 3, the missing-materials notice.
                            this.dialogState = this.dialogState + 2;
                        }
                        return;
                    case 2:
                        this.dialogState = 0;
                        return;
                    case 3:
                        this.dialogState = 0;
                        return;
                    default:
                        return;
                }
            case -4:
            case -2:
            case 54:
            case 56:
                if (this.dialogState <= 0) {
                    this.tabIndex = (byte) (this.tabIndex + 1);
                    if (this.tabIndex > (8-1)) {
                        this.tabIndex = 0;
                    }
                }
                return;
            case -3:
            case -1:
            case 50:
            case 52:
                if (this.dialogState <= 0) {
                    this.tabIndex = (byte) (this.tabIndex - 1);
                    if (this.tabIndex < 0) {
                        this.tabIndex = 7;
                    }
                }
                return;
            default:
                return;
        }
        }
        if (this.mode == 23) {
            return;
        }
        // Party setup. The first confirm focuses the list, and later confirms toggle the role
        // under the cursor in or out of Game.party. Up and down move over all of Game.roles.
        if (this.mode == 24) {
            switch (key) {
                case -7:
                    if (this.active) {
                        this.cursorIndex = 0;
                        this.active = false;
                    }
                    return;
                case -5:
                case 53:
                    if (this.active) {
                        // A role whose type is 1 cannot be removed. Any other member can leave only
                        // while the party has more than one member, and a role can join only while
                        // the party has fewer than 3.
                        if (Game.roles[this.cursorIndex].inParty && Game.roles[this.cursorIndex].type != 1) {
                            // 队伍至少保留一人
                            if (Game.party.length > 1) {
                                Game.roles[this.cursorIndex].inParty = false;
                            }
                        } else if (Game.party.length < 3) {
                            Game.roles[this.cursorIndex].inParty = true;
                        }
                        // Game.party is rebuilt in Game.roles order from the inParty flags; with
                        // roles 0 and 2 flagged it becomes [roles[0], roles[2]]. The size checks
                        // above read the array as it was before this rebuild.
                        int activeCount = 0;
                        for (int i5 = 0; i5 < Game.roles.length; i5++) {
                            if (Game.roles[i5].inParty) {
                                activeCount++;
                            }
                        }
                        if (Game.party != null) {
                            Game.party = null;
                        }
                        // 重建队伍
                        int partyIndex = 0;
                        Game.party = new Role[activeCount];
                        for (int i7 = 0; i7 < Game.roles.length; i7++) {
                            if (Game.roles[i7].inParty) {
                                Game.party[partyIndex] = Game.roles[i7];
                                partyIndex++;
                            }
                        }
                        return;
                    } else {
                        this.cursorIndex = 0;
                        this.active = true;
                        return;
                    }
                case -2:
                case 56:
                    this.cursorIndex = (byte) (this.cursorIndex + 1);
                    if (this.cursorIndex > (Game.roles.length - 1)) {
                        this.cursorIndex = 0;
                    }
                    return;
                case -1:
                case 50:
                    this.cursorIndex = (byte) (this.cursorIndex - 1);
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = (byte)(Game.roles.length - 1);
                    }
                    return;
                default:
                    return;
            }

        }
        // Keys for the remaining modes: status 1, skills 4, equipment 22 and mode 8.
        switch (key) {
            case -7:
                switch (this.mode) {
                    case 1:
                    case 4:
                    case 22:
                        // Cancel leaves a focused page at any popup depth, clearing every
                        // sub-state and restoring base stats. On an unfocused page it only resets
                        // charIndex.
                        if (this.active) {
                            this.active = false;
                            this.equipChanged = false;
                            this.itemMenuIndex = 0;
                            this.cursorIndex = 0;
                            this.subCursor = 0;
                            this.subState = 0;
                            this.itemCountInMenu = 0;
                            this.subMode = 0;
                            for (int i = 0; i < Game.roles.length; i++) {
                                Game.roles[i].stats.restore(Game.baseStatsA[i],
                                        Game.baseStatsB[i]);
                                Game.roles[i].stats.restoreSkills(Game.baseSkills[i]);
                            }
                            return;
                        }
                        this.charIndex = 0;
                        break;
                    default:
                        break;
                }
                return;
            case -6:
                if (this.mode == 8) {
                    if (this.toggled) {
                        this.toggled = false;
                    } else {
                        this.toggled = true;
                    }
                }
                // Confirm drives the equip states. State 0 builds the candidates for the slot and
                // opens the popup, and state 1 commits the popup row. State 2 equips the candidate
                // if the role's level reaches its requiredLevel and otherwise shows the warning,
                // and state 3 dismisses the warning.
                if (this.mode == 22) {
                    // 装备
                    switch (this.subMode) {
                        case 0:
                            buildEquipList();
                            this.subMode++;
                            break;
                        case 1:
                            this.subMode++;
                            break;
                        case 2:
                            if (this.itemCountInMenu > 0) {
                                if (Game.roles[this.charIndex].level >= Game.equipTable
                                        .get(this.items[this.cursorIndex].id).requiredLevel) {
                                    equipItem(true);
                                    this.subMode = 0;
                                    this.cursorIndex = 0;
                                    this.subCursor = 0;
                                } else {
                                    this.subMode++;
                                }
                                // recalcStats runs for every role because equipItem writes only
                                // the id fields. The list is rebuilt because the inventory row has
                                // changed.
                                for (int i9 = 0; i9 < Game.roles.length; i9++) {
                                    Game.roles[i9].recalcStats();
                                }
                                buildEquipList();
                                break;
                            }
                            // With no candidates, confirm just closes the popup.
                            this.subCursor = 0;
                            this.cursorIndex = 0;
                            this.subMode = 0;
                            break;
                        case 3:
                            // 等级不足，无法穿戴
                            this.subCursor = 0;
                            this.cursorIndex = 0;
                            this.subMode = 0;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case -5:
            case 53:
                switch (this.mode) {
                    case 2:
                        return;
                    case 8:
                        if (this.toggled) {
                            this.toggled = false;
                            return;
                        }
                        this.toggled = true;
                        return;
                    // Runs the same state machine as key -6 above.
                    case 22:
                        switch (this.subMode) {
                            case 0:
                                buildEquipList();
                                this.subMode++;
                                return;
                            case 1:
                                this.subMode++;
                                return;
                            case 2:
                                if (this.itemCountInMenu > 0) {
                                    if (Game.roles[this.charIndex].level >= Game.equipTable
                                            .get(this.items[this.cursorIndex].id).requiredLevel) {
                                        equipItem(true);
                                        this.subMode = 0;
                                        this.cursorIndex = 0;
                                        this.subCursor = 0;
                                    } else {
                                        this.subMode++;
                                    }
                                    for (int i9 = 0; i9 < Game.roles.length; i9++) {
                                        Game.roles[i9].recalcStats();
                                    }
                                    buildEquipList();
                                    return;
                                }
                                this.subCursor = 0;
                                this.cursorIndex = 0;
                                this.subMode = 0;
                                return;
                            case 3:
                                this.subCursor = 0;
                                this.cursorIndex = 0;
                                this.subMode = 0;
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case -4:
            case 54:
                switch (this.mode) {
                    case 1:
                    case 4:
                    case 8:
                        // Moves to the next role, wrapping modulo Game.roles.length, and restarts
                        // the cell cursor at 0.
                        this.charIndex = (byte) ((this.charIndex + 1) % Game.roles.length);
                        this.itemMenuIndex = 0;
                        return;
                    case 22:
                        // In the equip page, the shown role can change only before a slot's popup
                        // is open. The candidate list is rebuilt because it filters by the role's
                        // type.
                        if (this.subMode == 0) {
                            this.charIndex = (byte) ((this.charIndex + 1) % Game.roles.length);
                            this.itemMenuIndex = 0;
                            buildEquipList();
                            break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case -3:
            case 52:
                switch (this.mode) {
                    case 1:
                    case 4:
                        this.charIndex = (byte) (this.charIndex - 1);
                        if (this.charIndex < 0) {
                            this.charIndex = (byte) (Game.roles.length - 1);
                        }
                        this.itemMenuIndex = 0;
                        return;
                    case 22:
                        if (this.subMode == 0) {
                            this.charIndex = (byte) (this.charIndex - 1);
                            if (this.charIndex < 0) {
                                this.charIndex = (byte) (Game.roles.length - 1);
                            }
                            buildEquipList();
                            this.itemMenuIndex = 0;
                            break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case -2:
            case 56:
                switch (this.mode) {
                    case 4:
                        // The skill cursor stays put while a save message is shown.
                        if (!this.saving) {
                            this.itemMenuIndex = (byte) ((this.itemMenuIndex + 1) % 4);
                            this.toggled = false;
                            return;
                        }
                        return;
                    case 22:
                        switch (this.subMode) {
                            case 0:
                                this.itemMenuIndex = (byte) ((this.itemMenuIndex + 1) % 4);
                                return;
                            case 1:
                                this.subCursor = (byte) ((this.subCursor + 1) % 3);
                                return;
                            case 2:
                                // An empty list leaves the cursor unchanged, which avoids a modulo
                                // by zero.
                                if (this.itemCountInMenu != 0) {
                                    this.cursorIndex = (byte) ((this.cursorIndex + 1) % this.itemCountInMenu);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
            case -1:
            case 50:
                // Up keys leave this switch and are handled by mode in the switch below.
                break;
            default:
                return;
        }
        // For up keys, modes 4, 8 and 50 step the 2x2 cell cursor back, wrapping to 3. In
        // equipment mode the key moves the slot, the popup row or the candidate, depending on
        // subMode.
        switch (this.mode) {
            case 4:
            case 8:
            case 50:
                if (!this.saving) {
                    this.itemMenuIndex--;
                    this.toggled = false;
                    if (this.itemMenuIndex < 0) {
                        this.itemMenuIndex = 3;
                        return;
                    }
                }
                return;
            case 22:
                switch (this.subMode) {
                    case 0:
                        this.itemMenuIndex--;
                        if (this.itemMenuIndex < 0) {
                            this.itemMenuIndex = 3;
                            return;
                        }
                        return;
                    case 1:
                        this.subCursor = (byte) (this.subCursor - 1);
                        if (this.subCursor < 0) {
                            this.subCursor = 2;
                            return;
                        }
                        return;
                    case 2:
                        this.cursorIndex = (byte) (this.cursorIndex - 1);
                        if (this.cursorIndex < 0) {
                            this.cursorIndex = (byte) (this.itemCountInMenu - 1);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * itemMenuIndex picks the slot: 0 hat, 1 clothes, 2 necklace, 3 weapon. Display and the
     * unequip branch read equips[2], [1], [3], [0] for those slots. The ids are written here, but
     * equips[] is read for display and only catches up when the callers run recalcStats on
     * every role.
     */
    private void equipItem(boolean equip) {
        switch (this.itemMenuIndex) {
            case 0:
                // The piece worn before (non-zero means occupied) goes back to the party's
                // equipment row, and the new one leaves it.
                if (equip) {
                    if (Game.roles[this.charIndex].helmId != 0)
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].helmId);
                    Game.roles[this.charIndex].helmId = this.items[this.cursorIndex].id;
                    Game.roles[0].inventory
                            .removeEquipment(this.items[this.cursorIndex].id);
                } else {
                    // Removing a piece returns the id of the loaded equips[] entry to the
                    // inventory, then clears the id field.
                    if (Game.roles[this.charIndex].equips[2] != null) {
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].equips[2].id);
                    }
                    Game.roles[this.charIndex].helmId = 0;
                }
                break;
            case 1:
                if (equip) {
                    if (Game.roles[this.charIndex].armorId != 0)
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].armorId);
                    Game.roles[this.charIndex].armorId = this.items[this.cursorIndex].id;
                    Game.roles[0].inventory
                            .removeEquipment(this.items[this.cursorIndex].id);
                } else {
                    if (Game.roles[this.charIndex].equips[1] != null) {
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].equips[1].id);
                    }
                    Game.roles[this.charIndex].armorId = 0;
                }
                break;
            case 2:
                if (equip) {
                    if (Game.roles[this.charIndex].bootsId != 0)
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].bootsId);
                    Game.roles[this.charIndex].bootsId = this.items[this.cursorIndex].id;
                    System.out.println("necklace1name:" + this.items[this.cursorIndex].name);
                    Game.roles[0].inventory
                            .removeEquipment(this.items[this.cursorIndex].id);
                } else {
                    if (Game.roles[this.charIndex].equips[3] != null) {
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].equips[3].id);
                    }
                    Game.roles[this.charIndex].bootsId = 0;
                }
                break;
            case 3:
                if (equip) {
                    if (Game.roles[this.charIndex].weaponId != 0)
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].weaponId);
                    Game.roles[this.charIndex].weaponId = this.items[this.cursorIndex].id;
                    Game.roles[0].inventory
                            .removeEquipment(this.items[this.cursorIndex].id);
                } else {
                    if (Game.roles[this.charIndex].equips[0] != null) {
                        Game.roles[0].inventory
                                .addEquipment(Game.roles[this.charIndex].equips[0].id);
                    }
                    Game.roles[this.charIndex].weaponId = 0;
                }
                break;
            default:
                break;
        }
        // The candidate list is rebuilt because the inventory row has changed.
        buildEquipList();
    }

    /**
     * Fills items with the equipTable entries from inventory row 1 that fit the slot in
     * itemMenuIndex, keeping inventory order, and counts them in itemCountInMenu. Slot 0 takes
     * category 3 subtype 0, slot 1 category 3 subtype 1, and slot 2 category 4 subtype 2. An id
     * held in two slots of the row appears twice. items is sized to the row, so it cannot
     * overflow.
     */
    private void buildEquipList() {
        this.items = new Item[Game.roles[0].inventory.ids[1].length];
        this.itemCountInMenu = 0;
        System.out.println("itemMenuIndex=" + this.itemMenuIndex);
        for (int i = 0; i < Game.roles[0].inventory.ids[1].length; i++) {
            if (Game.roles[0].inventory.ids[1][i] != 0) {
                switch (this.itemMenuIndex) {
                    case 0:
                        if (Game.equipTable
                                .get(Game.roles[0].inventory.ids[1][i]).category == 3) {
                            if (Game.equipTable
                                    .get(Game.roles[0].inventory.ids[1][i]).subtype == 0) {
                                this.items[this.itemCountInMenu] = Game.equipTable
                                        .get(Game.roles[0].inventory.ids[1][i]);
                                this.itemCountInMenu++;
                            }
                        }
                        break;
                    case 1:
                        if (Game.equipTable
                                .get(Game.roles[0].inventory.ids[1][i]).category == 3) {
                            if (Game.equipTable
                                    .get(Game.roles[0].inventory.ids[1][i]).subtype == 1) {
                                this.items[this.itemCountInMenu] = Game.equipTable
                                        .get(Game.roles[0].inventory.ids[1][i]);
                                this.itemCountInMenu++;
                            }
                        }
                        break;
                    case 2:
                        if (Game.equipTable
                                .get(Game.roles[0].inventory.ids[1][i]).category == 4) {
                            if (Game.equipTable
                                    .get(Game.roles[0].inventory.ids[1][i]).subtype == 2) {
                                this.items[this.itemCountInMenu] = Game.equipTable
                                        .get(Game.roles[0].inventory.ids[1][i]);
                                this.itemCountInMenu++;
                            }
                        }
                        break;

                    // For weapons (category 1) the subtype must match the role's type: type 1 takes
                    // subtype 0, type 2 takes 1, type 3 takes 2. Any other type gets an empty list.
                    case 3:
                        // 按角色职业筛选
                        if (Game.equipTable
                                .get(Game.roles[0].inventory.ids[1][i]).category == 1) {
                            switch (Game.roles[this.charIndex].type) {
                                case 1:
                                    if (Game.equipTable
                                            .get(Game.roles[0].inventory.ids[1][i]).subtype == 0) {
                                        this.items[this.itemCountInMenu] = Game.equipTable
                                                .get(Game.roles[0].inventory.ids[1][i]);
                                        this.itemCountInMenu++;
                                    }
                                    break;
                                case 2:
                                    if (Game.equipTable
                                            .get(Game.roles[0].inventory.ids[1][i]).subtype == 1) {
                                        this.items[this.itemCountInMenu] = Game.equipTable
                                                .get(Game.roles[0].inventory.ids[1][i]);
                                        this.itemCountInMenu++;
                                    }
                                    break;
                                case 3:
                                    if (Game.equipTable
                                            .get(Game.roles[0].inventory.ids[1][i]).subtype == 2) {
                                        this.items[this.itemCountInMenu] = Game.equipTable
                                                .get(Game.roles[0].inventory.ids[1][i]);
                                        this.itemCountInMenu++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Carries out the system-menu entry chosen by storageIndex, or ends the menu when a leave is
     * pending. handleKey calls it again for the follow-up confirm, so the save case alternates
     * between showing and dismissing its message. The camera argument receives the loaded state
     * through loadGame.
     */
    private void handleSave(RecordStore recordStore, String name, Camera camera) {
        if (!this.exitPending) {
            switch (this.storageIndex) {
                case 0:
                    // Saving is allowed only where the current map's mapTable entry has
                    // saveAllowed 1. Each confirm toggles the message: the first press saves or
                    // refuses, and the second dismisses the overlay.
                    if (Game.mapTable.get(Game.gameData.mapId).saveAllowed == 1) {
                        if (!this.saving) {
                            Game.gameData.prepareSave();
                            this.saving = true;
                            this.message = saveGame() ? "存档成功！" : "存档失败！";
                        } else {
                            this.saving = false;
                            this.showFlag = false;
                        }
                    } else if (!this.saving) {
                        this.saving = true;
                        this.message = "此地不能存档！";
                    } else {
                        this.saving = false;
                        this.showFlag = false;
                    }
                    return;
                case 1:
                    // Loading finishes within this call, so the overlay is closed at once.
                    loadGame(recordStore, name, camera);
                    this.showFlag = false;
                    this.saving = false;
                    return;
                case 2:
                    this.uiState = 2;
                    return;
                case 3:
                    this.uiState = 3;
                    return;
                // The first leave confirm opens the EnemyType panel (uiState 5), initialised with
                // the first role's level. exitPending makes the next call end the menu.
                case 4:
                    if (!this.exitPending) {
                        this.uiState = 5;
                        EnemyType.getInstance().init(Game.roles[0].level);
                        this.exitPending = true;
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            // The second leave confirm requests scene 8 and clears the flags.
            Resources.nextScene = 8;
            this.exitPending = false;
            this.showFlag = false;
        }
    }

    /**
     * Record 1 holds gameData and record 2 the encoded players. A new store's first two addRecord
     * calls get ids 1 and 2, so later saves overwrite them in place. This relies on the store
     * holding either no records or both. The result is false when the records could not be written.
     */
    public static boolean saveGame() {
        RecordStore store = null;
        try {
            // The opened store is also kept in Game.recordStore, and the finally block closes it
            // on every path.
            store = Game.recordStore = RecordStore.openRecordStore(Game.saveName, true);
            // Both records are encoded before anything is written, so an exception during encoding
            // leaves the store as it was.
            byte[] data1 = Game.gameData.toBytes();
            byte[] data2 = Resources.encodeSave(Game.roles);
            if (Game.recordStore.getNumRecords() != 0) {
                Game.recordStore.setRecord(1, data1, 0, data1.length);
                Game.recordStore.setRecord(2, data2, 0, data2.length);
            } else {
                Game.recordStore.addRecord(data1, 0, data1.length);
                Game.recordStore.addRecord(data2, 0, data2.length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(store);
        }
    }

    /**
     * Closes without throwing: a null store is skipped, and exceptions are only printed.
     */
    private static void close(RecordStore store) {
        try {
            if (store != null)
                store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the named store with createIfNecessary set to true, so checking for a save also
     * creates an empty store when none exists. Any record counts as a save, and any exception
     * counts as no save.
     */
    public static boolean hasSave(RecordStore recordStore, String name) {
        try {
            RecordStore openRecordStore = RecordStore.openRecordStore(name, true);
            if (openRecordStore.getNumRecords() != 0) {
                openRecordStore.closeRecordStore();
                return true;
            }
            openRecordStore.closeRecordStore();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restores a save written by saveGame: record 1 goes to camera.restore, record 2 to
     * Resources.decodeSave, and saveLoaded is set to 1. Enemies are loaded first when
     * Game.enemyLoader is set. An empty store changes nothing, exceptions are printed and
     * swallowed, and the store is closed in every case.
     */
    public static void loadGame(RecordStore recordStore, String name, Camera camera) {
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore(name, true);
            if (openRecordStore.getNumRecords() != 0) {
                if (Game.enemyLoader != null) {
                    Game.enemyLoader.loadEnemies();
                }
                camera.restore(openRecordStore.getRecord(1));
                Resources.decodeSave(openRecordStore.getRecord(2));
                Resources.saveLoaded = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(openRecordStore);
        }
    }

    /**
     * Draws the system menu: the side-menu sprite unless the help or sound panel is open, then the
     * overlay selected by uiState.
     */
    public final void paintOverlay(Graphics g) {
        if (!this.showList && !this.showInfo) {
            this.sideMenu.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
            this.sideMenu.paint(g, false);
            this.sideMenu.update();
        }
        switch (this.uiState) {
            case 0:
                // The text is centred with (screenWidth - width) >> 1; a 240-pixel screen and
                // 80-pixel text give x 80.
                if (this.saving) {
                    drawFrame(g);
                    g.setColor(16777215);
                    ResourceUtil.drawText(g, this.message,
                            (Game.screenWidth - FontManager.getInstance().stringWidth(this.message)) >> 1,
                            81 + this.offsetY, 0);
                }
                return;
            case 1:
                return;

            case 2:
                if (this.showInfo) {
                    drawFrame(g);
                    g.setColor(16049801);
                    ResourceUtil.drawText(g, this.labels[2],
                            this.offsetX + 8 + ((160 - FontManager.getInstance().stringWidth(this.labels[2])) / 2),
                            this.offsetY + 30 + 60, 0);
                    // Shows 关 for soundState 0 and 开 for 1; any other value shows neither.
                    if (Settings.soundState == 0) {
                        ResourceUtil.drawText(g, "关",
                                this.offsetX + 50
                                        + ((160 - FontManager.getInstance().stringWidth(this.labels[2])) / 2),
                                this.offsetY + 30 + 60, 0);
                    }
                    if (Settings.soundState == 1) {
                        ResourceUtil.drawText(g, "开",
                                this.offsetX + 50
                                        + ((160 - FontManager.getInstance().stringWidth(this.labels[2])) / 2),
                                this.offsetY + 30 + 60, 0);
                    }
                    return;
                }
                return;

            case 3:
                if (this.showList) {
                    ResourceUtil.drawPanel(g, 55, 28 + this.offsetY, 119, 146, 1, 8273925, Resources.panelImages[0]);
                    g.setColor(16777215);
                    g.setClip(26 + this.offsetX, 38 + this.offsetY, 126, 136);
                    for (int i3 = 0; i3 < this.lines.length; i3++) {
                        ResourceUtil.drawText(g, this.lines[i3], (Game.screenWidth / 2) - 64 + 10, 49 + this.offsetY + (i3 * 17)
                                - (this.scrollOffset * 136), 32 + 4);
                    }
                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    // The lower half of menuIcons[0] is drawn at the bottom-right corner of the
                    // screen.
                    g.drawRegion(menuIcons[0], 0, menuIcons[0].getHeight() / 2, menuIcons[0].getWidth(),
                            menuIcons[0].getHeight() / 2, 0, Game.screenWidth - menuIcons[0].getWidth(),
                            Game.screenHeight - (menuIcons[0].getHeight() / 2), 20);
                }
                return;

            case 4:
                if (this.exitPending) {
                    drawFrame(g);
                    g.setColor(16777215);
                    ResourceUtil.drawText(g, "确定返回？",
                            (Game.screenWidth - FontManager.getInstance().stringWidth("确定返回？")) >> 1, 79 + this.offsetY,
                            0);
                }
                return;

            case 5:
                // In state 5 the EnemyType panel draws the rest of the overlay.
                EnemyType.getInstance().paint(g);
                break;

            default:
                break;
        }
    }

    /**
     * Frame shared by the message overlays: the panel, with the upper half of menuIcons[0] at its
     * bottom left and the lower half at its bottom right, both at offsetY + 165.
     */
    private void drawFrame(Graphics g) {
        ResourceUtil.drawPanel(g, 55, 28 + this.offsetY, 119, 146, 1, 8273925, Resources.panelImages[0]);
        g.drawRegion(this.menuIcons[0], 0, 0, this.menuIcons[0].getWidth(), this.menuIcons[0].getHeight() / 2, 0,
                25 + this.offsetX, 165 + this.offsetY, 0);
        g.drawRegion(this.menuIcons[0], 0, menuIcons[0].getHeight() / 2, this.menuIcons[0].getWidth(),
                menuIcons[0].getHeight() / 2, 0, 132 + this.offsetX, 165 + this.offsetY, 0);
    }

    /**
     * Keys for the system menu. While showFlag is false, they move storageIndex and start an
     * entry. Once an overlay is open, they go to the branch for uiState.
     */
    public final void handleKey(int keyCode) {
        if (!this.showFlag) {
            switch (keyCode) {
                case -7:
                    // Cancel leaves the system menu: storageIndex returns to 0, sideMenu is
                    // dropped and scene 1 is requested, so sideMenu must be set again before
                    // reuse.
                    this.storageIndex = 0;
                    this.sideMenu = null;
                    Resources.sceneRequest = 1;
                    return;
                case -6:
                case -5:
                case 53:
                    switch (this.storageIndex) {
                        // 存档
                        case 0:
                            // uiState is set before handleSave so that its result is drawn by
                            // paintOverlay's case 0.
                            uiState = 0;
                            handleSave(Game.recordStore, Game.saveName, Game.gameData);
                            break;
                        // 读档
                        case 1:
                            uiState = 1;
                            handleSave(Game.recordStore, Game.saveName, Game.gameData);
                            break;
                        // 设置
                        case 2:
                            uiState = 2;
                            this.showInfo = true;
                            break;
                        // 帮助
                        case 3:
                            this.lines = ResourceUtil.wrapText(TitleScreen.helpText, 100);
                            this.uiState = 3;
                            this.showList = true;
                            break;
                        // 返回
                        case 4:
                            this.uiState = 4;
                            handleSave(Game.recordStore, Game.saveName, Game.gameData);
                            break;
                        default:
                            break;
                    }
                    // Load completes inside handleSave, so only the other entries keep an overlay
                    // open.
                    if (this.storageIndex != 1) {
                        this.showFlag = true;
                    }
                    break;
                case -2:
                case 56:
                    // Wraps over the five entries: down from 4 goes to 0, and up from 0 goes to 4.
                    this.storageIndex = (this.storageIndex + 1) % 5;
                    this.sideMenu.setFrame(this.storageIndex);
                    break;
                case -1:
                case 50:
                    this.storageIndex--;
                    if (this.storageIndex < 0) {
                        this.storageIndex = 4;
                    }
                    this.sideMenu.setFrame(this.storageIndex);
                    break;

                default:
            }
            return;
        }
        // Help keys: cancel closes the panel and rewinds it, and up and down page through
        // scrollOffset 0 to 4.
        if (this.uiState == 3) {
            switch (keyCode) {
                case -7:
                    this.showList = false;
                    this.showFlag = false;
                    this.scrollOffset = 0;
                    break;
                case -2:
                case 56:
                    if (this.scrollOffset < 4) {
                        this.scrollOffset++;
                    }
                    break;
                case -1:
                case 50:
                    if (this.scrollOffset > 0) {
                        this.scrollOffset--;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // Sound keys: confirm flips Settings.soundState between 1 and 0, stopping GameCanvas.music
        // when turning it off and calling Resources.soundOn when turning it on. Any value other
        // than 1 counts as off and becomes 1.
        if (this.uiState == 2) {
            switch (keyCode) {
                case -7:
                    this.showInfo = false;
                    this.showFlag = false;
                    break;
                case -6:
                case -5:
                case 53:
                    if (this.showFlag && this.showInfo) {
                        if (Settings.soundState == 1) {
                            Settings.soundState = 0;
                            GameCanvas.music.stop();
                        } else {
                            Settings.soundState = 1;
                            Resources.soundOn();
                        }
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // The EnemyType panel takes every key. Once it reports closed, the leave confirmation
        // (uiState 4) is shown, with exitPending still set.
        if (this.uiState == 5) {
            EnemyType.getInstance().keyPressed(keyCode);
            if (EnemyType.getInstance().isClosed()) {
                this.uiState = 4;
            }
        } else {
            // For the save message and the leave confirmation, cancel closes the overlay, drops a
            // pending leave and restores base stats. Confirm calls handleSave again, which
            // dismisses the save message or, with a leave pending, ends the menu.
            switch (keyCode) {
                case -7:
                    this.showFlag = false;
                    this.saving = false;
                    this.exitPending = false;
                    for (int i = 0; i < Game.roles.length; i++) {
                        Game.roles[i].stats.restore(Game.baseStatsA[i],
                                Game.baseStatsB[i]);
                        Game.roles[i].stats.restoreSkills(Game.baseSkills[i]);
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    handleSave(Game.recordStore, Game.saveName, Game.gameData);
                    break;
                default:
                    break;
            }
        }
    }
}
