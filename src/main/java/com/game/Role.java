/*
 * Models a party character whose starting values come from a per-type binary resource and whose
 * stats are rebuilt from level, bonus counters and equipped item ids. The constructor reads the
 * resource and sets type defaults. learnSkills and updateStats call applyBaseStats, which uses
 * setBaseStats to recompute the level-based values. recalcStats then adds the equipment bonuses,
 * derives totals and the attack range, and calls stats.keep last. Equipment ids must be set before
 * recalcStats runs, because it rebuilds the equips array from them. draw picks the walking sprite
 * or the battle sprite from the shared Resources.state.
 */
package com.game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Role extends Fighter implements Actor {

	public int	cooldown;
public int attack;
public int bonus;
public byte helmId;

public byte armorId;
public   boolean visible = true;
public boolean hidden = false;
public  boolean boosted;
public boolean acted;
public   boolean waiting = true;
/**
 * getAttack multiplies by this value directly; it is not divided by 100.
 */
private byte boostPercent = 30;

    /**
     * Running sums of item bonuses; recalcStats zeroes them and rebuilds them on every call.
     */
    private int equipHpAdd;
    private int equipMpAdd;
    private int equipMagicAdd;
    private int equipLuckAdd;
    private int equipMinAdd;
    private int equipMaxAdd;
    private int equipAtkAdd;
    private byte equipMoveAdd;

    public byte ringId;//戒指
    public byte bootsId;//靴子
    public byte weaponId;//武器
    Inventory inventory;
    public byte[] skillIds;//武功
    public boolean			selected;
    //角色等级
    public int level;
    //经验
    public int expToNext;
    public int exp;

    /**
     * Five slots in the order weapon, armor, helm, boots, ring; recalcStats refills them from the
     * id fields.
     */
    public Item equips[];
    public int skillPoints;
    public int money;
    public boolean inParty = true;
    public byte levelBonus = 0;
    public Stats stats = new Stats(this);

    /**
     * Base values before equipment; setBaseStats overwrites maxHp, maxMp and baseDef from level
     * and bonuses, so the file values for those last only until the first recalculation.
     */
    private int maxHp;
    private int baseDef;
    private int maxMp;
    private int baseAtk;
    private int baseMagic;
    private int baseLuck;
    private byte baseMove;//移动步暑

    public byte defBonus=0;
    
    public byte hpBonus = 0;//生命加成量

    public byte extraBonus = 0;

    public byte mpBonus=0;
    public byte atkBonus=0;

    public Role(int type, int x1, int y1)
    {	
    	super();
//角色类型
        this.type = (byte)type;
        x = x1;
        y = y1;
        if (sprite == null)
        	sprite = ResourceUtil.loadSprite("/sp/role",(byte)type);
        
        skillIds = new byte[4];
        inventory = new Inventory();
        equips = new Item[5];
        Role role = this;
  		// The path uses the type passed in, but the first byte read replaces type, so the branches
  		// below test the type stored in the file.
  		DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/bin/role" + role.type + ".bin"));
		try{
			role.type = dis.readByte();
			role.name = dis.readUTF();
			role.maxHp = dis.readInt();
			role.maxMp = dis.readInt();
			role.baseDef = dis.readInt();
			role.baseDef = dis.readInt();
			role.baseAtk = dis.readByte();
			role.baseMove = dis.readByte();
			role.baseMagic = dis.readByte();
			role.baseLuck = dis.readInt();
			//跳过一个字节
			dis.readByte();
			role.weaponId = dis.readByte();
			role.armorId = dis.readByte();
			role.helmId = dis.readByte();
			role.bootsId = dis.readByte();
			role.ringId = dis.readByte();
            // Only type 1 has its equipment ids replaced with fixed ones; the other types keep the
            // ids read from the file.
            if (role.type == 1)
            {
                role.skillIds[0] = 1;
                role.weaponId = 1;
                role.armorId = 4;
                role.helmId = 5;
                role.bootsId = 6;
                role.level = 1;
                role.skillPoints = 0;
                role.hp = role.maxHp;
                role.mp = role.maxMp;
        		System.out.println("hp3="+role.hp);
        		System.out.println("mp3="+role.mp);

                role.bonus = 0;
            }
            if (role.type == 2)
            {
                role.skillIds[0] = 13;
                role.level = 1;
                role.hp = role.maxHp;
                role.mp =role.maxMp;

                role.bonus = 0;
            }
            if (role.type == 3)
            {
                role.skillIds[0] = 25;
                role.level = 1;
                role.hp = role.maxHp;
                role.mp = role.maxMp;

                role.bonus = 0;
            }
            
            if (role.type == 4)
            {
                role.level = 1;
                role.hp = role.maxHp;
                role.mp = role.maxMp;

                role.bonus = 0;
            }
            role.moveRange = 5;
		}catch  (IOException  e)   {
			e.printStackTrace();
		}
		// Closing sits outside the read block, so it still runs after a failed read.
		try{
			dis.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
        boosted = false;
    }

    private  Rect hitBox;
    public  final Rect getHitBox()
    {
        // A single Rect is reused and updated on each call, so a caller holding the result sees it
        // move. For x=100, y=50 it covers (90, 40) with width 20 and height 13.
        if (hitBox == null)
            hitBox = new Rect(x - 10, y - 10, 20, 13);
        else {
            hitBox.x = x - 10;
            hitBox.y = y - 10;
            hitBox.height = 13;
            hitBox.width = 20;
        }
        return hitBox;
    }
    public  final void move(int dx, int dy)
    {
        x += dx;
        y += dy;
    }
    public  final int getX() {
    	return x;
    }
    public  final int getY(){
    	return y;
    }
    
    public  final void draw(Graphics g, int viewX, int viewY)
    {
    	//画人物
    	if (	Resources.state != 7&&!hidden){
    		if (visible)
    		{   
    		//阴影
    			g.drawImage(GameCanvas.shadowImage, x - viewX, y - viewY + 8, Graphics.HCENTER | Graphics.BOTTOM);
                sprite.setPosition(x - viewX, y - viewY);
                sprite.paint(g, GameCanvas.flipped);
                sprite.nextFrame();
    		}
    		
    	}else{    	  		    		
    		// During actions 3, 4 and 5 the position is not refreshed and no shadow is drawn, so
    		// the sprite stays where it was last placed.
    		if (battleSprite.getAction() == 3 || battleSprite.getAction() == 4 || battleSprite.getAction() == 5){
    		}else{
            	battleSprite.setPosition(x - viewX, y - viewY);
            	g.drawImage(Resources.battleShadow, x - viewX, y - viewY + 8, Graphics.HCENTER | Graphics.BOTTOM);
            }
    		battleSprite.paint(g, GameCanvas.flipped);
            	//战斗画布中画人物
            battleSprite.nextFrame();
            // When a non-waiting battle animation ends, the role returns to idle action 0 and
            // resets the shared battle step so the next step can start.
            if (!waiting && battleSprite.isFinished())
            {
            	battleSprite.setAction(0);
            	waiting = true;
                Resources.battleStep = 0;
            }
    	}    	   	
    }
    
    public  final void updateStats() {  //计算出所有的属性
    	//计算最大血量,攻击力,法力
    	this.applyBaseStats();
        //计算武器，防具带来的属性值    
        recalcStats();
    }

    //按角色类型设定基础属性
    private void applyBaseStats(){
    	if (type == 1) {
            setBaseStats(180, 180, 60, 5, 118, 16);
            this.minAttack += 15;
            this.maxAttack += 18;
    	} else  if (type == 2) {
            setBaseStats(140, 45, 70, 5, 155, 15);
            this.minAttack += 13;
            this.maxAttack += 25;
    	} else  if (type == 3) {
            setBaseStats(110, 30, 70, 10, 80 ,20);
            this.minAttack += 5;
            this.maxAttack += 10;
       } else  if (type == 4) {
           setBaseStats(135, 60, 56, 6, 73, 15);
           this.minAttack += 11;
           this.maxAttack += 16;
      }

    }

    private void setBaseStats(int hpBase, int hpGrowth, int mpBase, int mpGrowth, int def, int defGrowth) {
        // For type 1 at level 3 with no bonuses: maxHp is 180 + 2*180 = 540, maxMp is 60 + 2*5 =
        // 70, baseDef is 118 + 2*16 = 150, and expToNext below is 40*3 + 10 = 130.
        maxHp = hpBase + (level - 1) * hpGrowth + hpBonus * 1000 + atkBonus * 3000;
        maxMp = mpBase + (level - 1) * mpGrowth + mpBonus * 1000;
        baseDef = def + (level - 1) * defGrowth + defBonus*200;
        moveRange = 5;
        //每级所需的经验值
        expToNext = 40 * level + 10;
    }
    //学习当前等级可学的武功
    public final void learnSkills()
    {
    	// hp and mp are refilled to the freshly computed base maximums before the skill scan
    	// starts.
    	this.applyBaseStats();
    	this.hp = this.maxHp;
        this.mp = this.maxMp;
    	int count = 0;
        boolean flag1 = true;
        Role role = this;
        //遍历所有招数
        for (int j = 1; j < 37; j++)
        {
        	//如果该招数所属的角色为当前所选角色并且 招数所需练成的级别<=当前级别，则可以学习
            if ((Game.skillTable.get(j)).element != role.type|| (Game.skillTable.get(j)).level > role.level)
                continue;
            // A learned name such as "Fist" is replaced in its slot by a new name such as "Iron
            // Fist". The append decision follows the comparison with the last learned slot,
            // count-1.
            if (count > 0) {
            	for (int k = 0; k < count; k++)
            //新招数名是否以已学招数名结尾，是则替换
                 if ((Game.skillTable.get(j)).name.endsWith((Game.skillTable.get(role.skillIds[k])).name)){
                	flag1 = false;
                    role.skillIds[k] = (Game.skillTable.get(j)).kind;
                 } else {
                	flag1 = true;
                 }
            		 
            }           
            if (!flag1)
                continue;
            // skillIds has four slots, so no more than four skills may be appended here.
            role.skillIds[count] = (Game.skillTable.get(j)).kind;
            count++;
        }
        this.recalcStats();
    }

    public  final void recalcStats() {
    	//选择装备才加属性. 
        if(weaponId != 0){
        	this.equips[0] = Game.equipTable.get(weaponId);
       } else {
    	   this.equips[0] =null;
       }
        if(armorId != 0){
        	this.equips[1] = Game.equipTable.get(armorId);
        } else {
        	this.equips[1] =null;
        }
     	
       if(helmId != 0){
        	this.equips[2] = Game.equipTable.get(helmId);
        } else {
        	this.equips[2]=null;
        }
       if(bootsId != 0){
        	this.equips[3] = Game.equipTable.get(bootsId);
        } else {
        	this.equips[3] =null;
        }
       if(ringId != 0){
        	this.equips[4] = Game.equipTable.get(ringId);
        } else {
        	this.equips[4] = null;
        }
       //各属性值初始化
       equipHpAdd = 0;
       equipMpAdd = 0;
       equipMinAdd = 0;
       equipMaxAdd = 0;
       equipMagicAdd = 0;
       equipLuckAdd =  0;
       equipMoveAdd = 0;
       equipAtkAdd =  0;
   		
       //装备属性="+" .最终属性=基本属性+装备属性考虑
       addEquipBonus(weaponId);   
       addEquipBonus(armorId);   
       addEquipBonus(helmId);   
       addEquipBonus(bootsId);   
       
       	  // Base values are recomputed here so the totals reflect the current level and bonus
       	  // counters.
       	  this.applyBaseStats();
      	  totalMaxHp = maxHp + equipHpAdd;
          totalMaxMp = maxMp + equipMpAdd;
          // Only a role at full base health is raised to the new total: with maxHp 540 and an item
          // adding 20, hp 540 becomes 560, while hp 300 stays 300.
          if (hp >= maxHp) hp =totalMaxHp;
          if (mp >= maxMp) mp = totalMaxMp;

          attack = baseAtk + equipAtkAdd;
          magic = baseMagic + equipMagicAdd;
          
          
          luck = baseLuck + equipLuckAdd;
          
          // With no weapon range the span is baseDef to baseDef+10, for example 150 to 160;
          // otherwise the item minimum and maximum are added to baseDef.
          if (!(equipMinAdd > 0 || equipMaxAdd > 0))
          {
        	  minAttack = baseDef;
        	  maxAttack = baseDef + 10;
          }
          else
          {
        	  minAttack = baseDef + equipMinAdd;
        	  maxAttack = baseDef + equipMaxAdd;
         }

          // This replaces the fixed value 5 that setBaseStats assigns.
          moveRange = baseMove + equipMoveAdd; 
          // keep is called last, after every derived value has been recomputed.
          stats.keep();
    }    
    
    private void addEquipBonus(byte item) {
    	// Ids are signed bytes, so zero and negative ids add nothing.
    	if (item > 0 ) { 
    		equipMinAdd = equipMinAdd + Game.equipTable.get(item).minAttack;
    		equipMaxAdd = equipMaxAdd + Game.equipTable.get(item).maxAttack;
    		equipMagicAdd = equipMagicAdd + Game.equipTable.get(item).magic;
    		equipLuckAdd = equipLuckAdd + Game.equipTable.get(item).luck;
    		equipMoveAdd += Game.equipTable.get(item).move;
    		equipAtkAdd = equipAtkAdd + Game.equipTable.get(item).attack;    	
    		equipHpAdd = equipHpAdd + Game.equipTable.get(item).hp;
    		equipMpAdd = equipMpAdd + Game.equipTable.get(item).mp;
    	  		    			
    	}
    }
    
    public  final boolean isDead()
    {
        return hp <= 0;
        
    }

    //播放角色状态动画
    public  final void playStateAnim()
    {
         // hp of exactly 0 shows action 8, and 1 to 49 shows action 7; any other value, including
         // negative hp, shows action 0.
         if (hp == 0)
         { 
         	battleSprite.setAction(8);
         } else if (hp > 0 && hp < 50)
         { 
         	battleSprite.setAction(7);
         } else {
         	battleSprite.setAction(0);
         }

    }
    
    public  final int randomDamage() {
    	 //随机伤害值
    	    return  ResourceUtil.random(maxAttack - minAttack) + minAttack;
    }
    
    public  final int getAttack() {
        // With attack 20 and boostPercent 30, a boosted role returns 20 + 30*20 = 620.
        return boosted ? attack + boostPercent * attack : attack;
    }
    
    
    public  final void playAnim(int i)
    {
        // Actions 6 and 7 play with sprite mode 1; every other action uses mode 0.
        if (i == 7 || i == 6)
        {
            sprite.setMode((byte)1);
            sprite.setAction(i);
            return;
        } else
        {
            sprite.setMode((byte)0);
            sprite.setAction(i);
            return;
        }
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
