package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * 比赛中的对手
 *			
 */

public final class Enemy extends Fighter {

	public byte actionType;		// 攻击动效
	public byte actionStep;		// 攻击步骤 
	public byte hitCount;		// 完美攻击
	public byte dodgeCount;		// 完美闪避
	public byte skillCount;		// 自动使用技能的时机

	public byte speed;		// 出手速度
	public byte level;         // 物体等级
	public int maxHp;          // 物体总生命值

	// 经验值
	public int exp;		
	public byte attack; 		    	// 攻击
	public byte defense; 			    // 防御
	public byte agility; 		     	// 敏捷
	public byte luck; 			        // 幸运
	public boolean isBoss;              // 判断是否为boss


	public Enemy() {
		// Marks this object as type 1.
		type = 1;
	}

	// ----------------------------------------
	// 绘制对象形象

	public final void draw(Graphics g) {
		// The shadow is drawn first so the sprite paints over it.
		g.drawImage(GameCanvas.shadowImage, x - 2, y + 8, Graphics.BOTTOM | Graphics.HCENTER);
		sprite.setPosition(x, y);
		sprite.paint(g, GameCanvas.flipped);
		// Advances the animation by one frame on every draw call.
		sprite.nextFrame();
	}

	// ----------------------------------------
	// 设定对象位置

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		sprite.setPosition(x, y);
	}

	// ----------------------------------------
	// 对象是否死亡

	public final boolean isDead() {
		// Only an hp of exactly 0 counts as dead.
		return this.hp == 0;
	}

	// ----------------------------------------
	// 输出日志
	public final void logAttack(int actionId) {
		System.out.println("怪物攻击动作ID=" + actionId);
		System.out.println("怪物总动作长度=" + sprite.getActionCount());
		System.out.println("怪物ID=" + id);
		System.out.println("怪物名字=" + name);
		// 指定当前动作帧
		sprite.setAction(actionId);
	}
		// ----------------------------------------
	// 对象的伤害值
    public final int rollDamage() {
    	// Damage starts at minAttack; maxAttack - minAttack sets the random spread added on top.
    	return minAttack + ResourceUtil.random(maxAttack - minAttack);
    }
}
