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
     * id is used only when the sprite is first loaded. Later calls reuse that sprite until
     * updateSkill clears it. action is counted from 1.
     */
    public final void drawSkill(Graphics g, int id, int action, int x, int y)
    {
        if (skill == null)
            skill = ResourceUtil.loadSprite("/sp/skill", (byte)id);
        if (skill.getAction() != action - 1)
            skill.setAction(action - 1);
        skill.setPosition(x, y);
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
