package com.game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;

public final class SkillManager
{
	private boolean finished;

    public static SkillManager getInstance()
    {
        if (instance == null)
            instance = new SkillManager();
        return instance;
    }

    /**
     * i is used only when the sprite is first loaded. Later calls reuse that sprite until
     * updateSkill clears it. j is the action counted from 1.
     */
    public final void drawSkill(Graphics g, int i, int j, int k, int l)
    {
        if (skill == null)
            skill = ResourceUtil.loadSprite("/sp/skill", (byte)i);
        if (skill.getAction() != j - 1)
            skill.setAction(j - 1);
        skill.setPosition(k, l);
        skill.paint(g, GameCanvas.flipped);
    }

    /**
     * This must follow drawSkill, which loads the sprite. When the animation ends, the sprite is
     * dropped so the next drawSkill loads a fresh one.
     */
    public final boolean updateSkill()
    {
    	finished = skill.isFinished();       
        if(finished){
    		skill = null;
    		System.gc();
    	}
        return  finished;
    }

    public static SkillManager instance;
    public Sprite skill;
}
