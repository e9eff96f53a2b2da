/*
 * Reads 36 skill records from /bin/skill.bin into an array held by the instance that runs load,
 * and get then returns them by one-based index. Each record's fields are read in the file's order,
 * including the values that are skipped.
 */
package com.game;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Skill {
  public final void load(){
    if (skills == null)skills=new Skill[36];// 读取技能配置文件
    InputStream is = getClass().getResourceAsStream("/bin/skill.bin");
    DataInputStream dis = new DataInputStream(is);
    for(int i=0;i<skills.length;i++){
    	// A failing read only prints the trace, so later entries are still attempted and the
    	// failed entry keeps whatever fields were set before the failure.
    	try {
			 skills[i] = new Skill();
			 skills[i].kind  = dis.readByte(); 	 	 //技能ID
			 skills[i].name  = dis.readUTF();		 	 //技能名
			 skills[i].element  = dis.readByte();		 //属性
			 skills[i].description  = dis.readUTF();	 //描述
			 skills[i].cost  = dis.readInt();			 //消耗
			 skills[i].level  = dis.readByte();			 //等级
	         dis.readInt();							 //未使用
	         skills[i].category = dis.readByte();	     //范围
	         dis.readByte();						 	 //未使用
	         dis.readInt();								 //未使用
	         skills[i].power = dis.readByte();			 //威力值
	         skills[i].range  = dis.readByte();			 //攻击范围
	         skills[i].cooldown = dis.readByte();		 //冷却时间
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
  }
  public final Skill get(int index){
	  // Index 1 maps to slot 0, so 0 or anything above 36 throws.
	  return skills[index-1];
  }
  private Skill skills[];// 技能
  byte category;// 范围
  byte element;// 属性
  String name;// 技能名
  String description;// 描述
  byte level;// 等级
  int cost;// 消耗
  byte kind;// 技能ID
  byte power;// 威力
  byte range;// 射程，攻击范围

  byte cooldown;// 冷却时间
}
