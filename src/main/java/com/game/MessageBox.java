/*
 * Shows game text in two ways: as a bottom dialog box with an optional portrait and speaker
 * effect, or as a popup layer. The popup is a centered panel, a full-screen page, or story text
 * typed out one character per frame. Both ways keep their wrapped lines in static arrays, pages
 * for dialog and story and fullScreenLines for popups, and they switch GameState.state and
 * subState when text is shown and again when it is closed. Dialog and story text advance two lines
 * per select press through pageIndex, while linePhase and charIndex track the typing. The close
 * methods null the arrays, and showDialog and showStory wrap new text only once pages is null.
 */
package com.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBox
{
  private Image topImage;
  private Image bottomImage;
  private int textWidth = 15;
  private int offsetX;
  private int offsetY;
  private Font font;
  private static int[] pixelBuffer;
  private int textWidthLimit;
  private static String[] pages;
  private int linePhase;
  private int charIndex;
  private int pageIndex;
  private boolean pageDone;
  private String title;
  private Image portraitImage;
  private int cameraX;
  private int cameraY;
  private byte effectType;
  private static boolean  fullScreenText = false;
  private static String[] fullScreenLines;
  private static boolean  returnToGame;
  private int boxWidth;
  private int boxHeight;
  private int lastLineIndex;
  private boolean typingMode;

  public MessageBox()
  {
    textWidthLimit = 170;
    topImage = ResourceUtil.loadImage("/mainui/u3.png");
    bottomImage = ResourceUtil.loadImage("/mainui/u4.png");
    font = Game.font;
  }

  public final void showDialog(byte speakerType, int speakerId, int portraitId, byte effect, String titleText, String text)
  {
    // Text passed while pages is still set is ignored, so the previous dialog's lines stay until
    // clear or close runs.
    if (pages == null){
      int maxWidth = Game.screenWidth - 20;
      String[] lines;
      if (maxWidth <= 0){
        lines = null;
      }else if (text != null && !text.equals("")){
        // color markers are not drawn, so their width is not counted
        String[] wrapped = null;
        int markers = 0;
        StringBuffer line = new StringBuffer("");
        for (int i = 0; i < text.length(); i++){
          if (text.charAt(i) == '&' || text.charAt(i) == '~' || text.charAt(i) == '/'){
            markers += font.charWidth(text.charAt(i));
          }
          line.append(text.charAt(i));
          // markers holds the width of the line's markers. With a 6 pixel '&' and a 4 pixel '/',
          // a line measuring 230 counts as 220 and still fits in 220.
          if (font.stringWidth(line.toString()) - markers > maxWidth){
            line.deleteCharAt(line.length() - 1);
            // The array grows by one slot per finished line, copying the lines before it.
            if (wrapped == null){
              wrapped = new String[1];
            }else{
              String[] grown = new String[wrapped.length + 1];
              System.arraycopy(wrapped, 0, grown, 0, wrapped.length);
              wrapped = grown;
            }
            wrapped[wrapped.length - 1] = line.toString();
            // The new line starts empty, so its marker width starts at zero.
            markers = 0;
            line.delete(0, line.length());
            // the character that did not fit starts the next line
            i--;
          }
        }
        if (line.length() > 0){
          if (wrapped == null){
            wrapped = new String[1];
          }else{
            String[] grown = new String[wrapped.length + 1];
            System.arraycopy(wrapped, 0, grown, 0, wrapped.length);
            wrapped = grown;
          }
          wrapped[wrapped.length - 1] = line.toString();
        }
        lines = wrapped;
      }else{
        lines = new String[] { "" };
      }
      pages = lines;
    }
    title = titleText;
    effectType = effect;
    cameraX = Game.gameData.x;
    cameraY = Game.gameData.y;

    // place the effect above the speaker, in screen coordinates
    if (speakerType == 0){
      // Speaker type 0 is a role looked up at speakerId - 1; subtracting its sprite's frame height
      // lifts the point above its head.
      offsetX = Game.roles[(speakerId - 1)].x - cameraX;
      offsetY = Game.roles[(speakerId - 1)].y - cameraY - Game.roles[(speakerId - 1)].sprite.getFrameBounds(0)[3] + 8;
    }else{
      // Other speakers are searched in npcs and sceneObjects together, up to the longer length. At
      // a shared index an NPC wins, and with no match the offsets keep their old values.
      for (int i = 0; i < (Game.npcs.length > Game.sceneObjects.length ? Game.npcs.length : Game.sceneObjects.length); i++){
        if ((i < Game.npcs.length) && (Game.npcs[i].serial == speakerId)){
          offsetX = Game.npcs[i].x - cameraX;
          offsetY = Game.npcs[i].y - cameraY - Game.npcs[i].sprite.getFrameBounds(0)[3] + 6;
          break;
        }
        if ((i < Game.sceneObjects.length) && (Game.sceneObjects[i].id == speakerId)){
          offsetX = Game.sceneObjects[i].x - cameraX;
          offsetY = Game.sceneObjects[i].y - cameraY - Game.sceneObjects[i].sprite.getFrameBounds(0)[3] - 5;
          break;
        }
      }  
    }

    if (portraitId != 0){
      // Portrait id 3, for example, loads /bg/p3.png; id 0 means no portrait.
      portraitImage = ResourceUtil.loadImage("/bg/p" + portraitId + ".png");

      if (GameState.altStyle){
        portraitImage = ResourceUtil.transformImage(portraitImage);
      }
    }else{
      portraitImage = null;
    }
    
    // State 3 is left as it is; any other state switches to 2 with subState 2.
    if (GameState.state != 3){
      GameState.subState = 2;
      GameState.state = 2;
    }
  }

  public final void draw(Graphics g)
  {
    if (effectType < 10){
      GameState.effects.setSequence(effectType);
      GameState.effects.setPosition(offsetX, offsetY);
      GameState.effects.paint(g, false);
      GameState.effects.nextFrame();
    }
    g.setFont(font);
    if (portraitImage != null){
      // The portrait sits at the right edge, its bottom resting on top of the lower frame image.
      g.drawImage(portraitImage, Game.screenWidth - portraitImage.getWidth(), Game.screenHeight - portraitImage.getHeight() - bottomImage.getHeight(), 0);
    }
    
    if (GameState.altStyle){
      g.drawImage(ResourceUtil.transformImage(topImage), 0, Game.screenHeight - bottomImage.getHeight() - topImage.getHeight(), 0);
      g.drawImage(ResourceUtil.transformImage(bottomImage), 0, Game.screenHeight - bottomImage.getHeight(), 0);
    }else{
      g.drawImage(topImage, 0, Game.screenHeight - bottomImage.getHeight() - topImage.getHeight(), 0);
      g.drawImage(bottomImage, 0, Game.screenHeight - bottomImage.getHeight(), 0);
    }
    
    // Anchor 17 is TOP | HCENTER, so the title centers on the upper frame's width, 6 pixels below
    // its top.
    ResourceUtil.drawText(title, topImage.getWidth() / 2, Game.screenHeight - bottomImage.getHeight() - topImage.getHeight() + 6, 17, 16561991, g);
    
    if (GameState.altStyle){
      // pageIndex is passed as the scroll, so drawLines shows lines pageIndex and pageIndex + 1;
      // only the color differs by style.
      drawLines(g, font, pageIndex, pages, 16561991, 10, Game.screenHeight - bottomImage.getHeight() + 10);
    }else{
      drawLines(g, font, pageIndex, pages, 16777215, 10, Game.screenHeight - bottomImage.getHeight() + 10);
    }
  }

  public final void close()
  {
    // Nulls the shared pages and returns to state 1 with subState 0; pageIndex, linePhase and
    // charIndex are left to the caller.
    clear();
    GameState.dialogOpen = false;
    GameState.skipDialog = false;
    GameState.subState = 0;
    GameState.state = 1;
  }

  public final void clear()
  {
    pages =  null;
    title = null;
    portraitImage = null;
  }

  public final void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    // select key or the 5 key
    case 53:
    case -5:
      if (GameState.skipDialog) {
        pageIndex = 0;
        close();
      } else {
        // two lines are shown at a time
        int halfCount = pages.length / 2;
        if (pages.length % 2 != 0) {
          halfCount++;
        }
        if (pageIndex < halfCount << 1) {
          pageIndex += 2;
        }
        if (pageIndex == halfCount << 1) {
          linePhase = 0;
          pageIndex = 0;
          charIndex = 0;
          pages = null;
          close();
        }
      }
    }
  }

  public final void showStory(String text)
  {
    // Story text uses the typing reveal in drawPopup, wrapped 15 pixels narrower than
    // textWidthLimit, that is at 155.
    typingMode = true;
    if (pages == null) {
      pages = ResourceUtil.wrapText(text, textWidthLimit - 15);
    }		  
    returnToGame = true;
    GameState.state = 6;
    GameState.subState = 2;
  }

  public static void showFullScreen(String text)
  {
    fullScreenText = true;
    returnToGame = true;
    fullScreenLines = ResourceUtil.wrapText(text, 165);
    GameState.state = 6;
    GameState.subState = 2;
  }

  public final void showPopup(String text, boolean resetSubState)
  {
    // resetSubState both sets subState now and decides whether closePopup later resets it to 0.
    returnToGame = resetSubState;
    typingMode = false;
    fullScreenText = false;
    // A null text reuses the previous textWidth and lastLineIndex.
    if (text != null) {
      fullScreenLines = ResourceUtil.wrapText(text, 165);
      textWidth = 165;
      lastLineIndex = (fullScreenLines.length - 1);
    }
    // Width is textWidth rounded down to tens plus 25, so 165 gives 185; height is 32 plus 20 per
    // line after the first, so three lines give 72.
    boxWidth = (textWidth / 10 * 10 + 25);
    boxHeight = (32 + lastLineIndex * 20);
    pixelBuffer = new int[boxWidth * boxHeight];
    for (int i = 0; i < pixelBuffer.length; i++) {
      pixelBuffer[i] = -871691509;
    }
    Image.createRGBImage(pixelBuffer, boxWidth, boxHeight, true);
    GameState.state = 6;
    if (resetSubState) {
      GameState.subState = 2;
    }
    pixelBuffer = null;
  }

  public final void drawPopup(Graphics g)
  {
    g.setFont(Game.font);

    if (fullScreenText){
      g.setFont(Game.font);
      g.setColor(16728128);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(16777215);
      ResourceUtil.drawTextBlock(g, fullScreenLines, 45, 30, 210, 200);
    }else if (!typingMode){
      // The panel is centered horizontally at y 150, and the lines start 6 pixels lower, 20 pixels
      // apart, each centered on the screen.
      ResourceUtil.drawPanel(g, Game.screenWidth - boxWidth >> 1, 150, boxWidth - 10, boxHeight - 10, 1, 8273925, GameState.panelImages[0]);
      g.setFont(Game.font);
      for (int i = 0; i < fullScreenLines.length; i++)
        ResourceUtil.drawText(fullScreenLines[i], Game.screenWidth >> 1, 156 + i * 20, 17, 16777215, g);
    }
    else
    {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		// reveal the text one character per frame
		if (this.linePhase == 0)
		{
			ResourceUtil.drawText(pages[this.pageIndex].substring(0, this.charIndex), 10, 135, 20, 16777215, g);
		}
		else
		{
			ResourceUtil.drawText(pages[this.pageIndex], 10, 135, 20, 16777215, g);
			ResourceUtil.drawText(pages[(this.pageIndex + 1)].substring(0, this.charIndex), 10, 155, 20, 16777215, g);
		}
		// charIndex grows by one per frame until it equals the line length. A 4-character line
		// shows 0 to 4 characters over five frames, then linePhase moves on.
		if (this.charIndex <= pages[(this.pageIndex + this.linePhase)].length() - 1) {
			this.charIndex += 1; 
		} else {
			
			this.linePhase += 1;
			// Phase 1 starts only when a second line exists. Otherwise, and after the second line,
			// the phase steps back and pageDone is set, so later frames keep drawing the finished
			// page.
			if (this.linePhase <= 1) {
				
				if (this.pageIndex + this.linePhase <= pages.length - 1) {
					
					this.charIndex = 0;
					return;
				}
			}
			this.linePhase -= 1;
			this.pageDone = true;
		}
		
	}
  }

  public final void popupKeyPressed(int keyCode)
  {
    switch (keyCode){
    case 53:
    case -5:
      if ((typingMode) && (!fullScreenText)){
        // Setting charIndex to one before the end makes the next frame draw all but the last
        // character and the frame after that finish the line; this press does not set pageDone.
        if (charIndex <= pages[(pageIndex + linePhase)].length() - 1){
          // skip to the end of the line being typed
          charIndex = (pages[(pageIndex + linePhase)].length() - 1);
        }else if (pageDone)
        {
          pageDone = false;
          // More lines remain while the last shown line is not the final one. With 5 lines,
          // pageIndex 2 in phase 1 moves to 4, and pageIndex 4 in phase 0 closes.
          if (pageIndex + linePhase < pages.length - 1){
            pageIndex += 2;
            linePhase = 0;
            charIndex = 0;

          }else{
            linePhase = 0;
            pageIndex = 0;
            charIndex = 0;

            pages = null;
            closePopup();
          }
        }
      }else{
        closePopup();
      }
    break;
    }
  }

  public static void closePopup()
  {
    // Clears all static text so the next show call starts fresh; state returns to 1 either way.
    pixelBuffer = null;
    fullScreenLines = null;
    fullScreenText = false;
    pages = null;
    if (returnToGame)
    {
      GameState.subState = 0;
    }

    GameState.state = 1;
  }

  private void drawLines(Graphics g, Font lineFont, int scroll, String[] lines, int color, int x, int y)
  {
    g.setColor(color);
    int lineHeight = lineFont.getHeight();
    g.setClip(x, y, Game.screenWidth, lineHeight << 1);
    for (int j = 0; j < lines.length; j++) {
      boolean hasMarker = false;
      String str = lines[j];
      int pos = 0;
      while ((pos < str.length()) && (!hasMarker)) {
        if ((str.charAt(pos) == '&') || (str.charAt(pos) == '~') || (str.charAt(pos) == '/')) {
          hasMarker = true;
          break;
        }
        pos++;
      }
      
      if (hasMarker){
        // draw character by character, switching color at each marker
        int lineY = y + j * lineHeight - scroll * lineHeight;
        int baseColor = color;
        StringBuffer[] chars = new StringBuffer[str.length()];
        for (int c = 0; c < chars.length; c++) {
          chars[c] = new StringBuffer();
        }

        int length = str.length();
        for (int c = 0; c < length; c++){
          chars[c].append(str.charAt(c));
        }

        int drawX = x;
        for (int c = 0; c < chars.length; c++){
          // '&' and '~' switch to fixed colors and '/' returns to the line color. Markers are
          // never drawn and advance no width, matching how showDialog measured them when wrapping.
          if ((chars[c].toString().equals("&")) || (chars[c].toString().equals("~")) || (chars[c].toString().equals("/"))){
            if (chars[c].toString().equals("&")){
              g.setColor(-12862209);
            }else if (chars[c].toString().equals("~")){
              g.setColor(318973);
            }else if (chars[c].toString().equals("/")){
              g.setColor(baseColor);
            }

          }
          else
          {
            g.drawString(chars[c].toString(), drawX, lineY, 20);
            drawX = drawX + lineFont.charWidth(chars[c].charAt(0));  
          }
          
        }
      }else{
        // plain line with a one pixel shadow
        g.setColor(0);
        g.drawString(lines[j], x + 1, y + 1 + j * lineHeight - scroll * lineHeight, 20);
        g.setColor(color);
        g.drawString(lines[j], x, y + j * lineHeight - scroll * lineHeight, 20);
      }
    }
  }
}
