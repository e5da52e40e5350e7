package com.renvaLia.CiLt2pCx.ROew.animation;

import com.game.core.lifecycle.AdLifecycle;
import com.engine.game.sprite.Sprite;
import com.engine.game.sprite.SpriteBatch;
import com.engine.graphics.animation.Animator;
import com.engine.graphics.animation.Atlas;
import com.ui.canvas.Graphics;
import com.engine.graphics.canvas.Image;

/**
 * Plays one FrameSequence at a time. The frame position and hold counter live in indices, so each
 * player keeps its own playback state.
 */
public class AnimationPlayer
  implements AdLifecycle
{
  private Animator animator;
  private boolean ended;
  private boolean finished;
  private Sprite[] effects;
  private short[] indices;
  private Image[] images;
  private Atlas atlas;
  private float elapsed;
  private float speed;
  
  public AnimationPlayer(Resource paramResource)
  {
    // [0] = current frame index, [1] = ticks spent on the current frame
    this.indices = new short[2];
    this.speed = 1.0F;
    this.effects = paramResource.getSprites();
    this.images = paramResource.getImages();
  }
  
  /**
   * Type 1 layers advance the atlas animator. Type 0 layers advance the child sequence at
   * paramInt, and an out-of-range index is ignored. Other types do nothing.
   */
  public void advanceFrame(SpriteLayer paramSpriteLayer, int paramInt, AnimationListener paramAnimationListener, boolean paramBoolean)
  {
    switch (paramSpriteLayer.getType())
    {
    default: 
      break;
    case 1: 
      renderTimed(paramSpriteLayer.getTextureRef(), paramInt, paramBoolean);
      break;
    case 0: 
      FrameSequence[] localChildren = paramSpriteLayer.getChildren();
      if ((paramInt < 0) || (localChildren == null) || (paramInt >= localChildren.length)) {
        return;
      }
      advanceFrame(localChildren[paramInt], paramAnimationListener, paramBoolean);
    }
  }
  
  public void renderLayer(Graphics paramGraphics, SpriteLayer paramSpriteLayer, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, float paramFloat1, float paramFloat2)
  {
    switch (paramSpriteLayer.getType())
    {
    case 0: 
      FrameSequence[] localChildren = paramSpriteLayer.getChildren();
      if ((paramInt1 < 0) || (localChildren == null) || (paramInt1 >= localChildren.length)) {
        return;
      }
      renderSequence(paramGraphics, localChildren[paramInt1], paramInt2, paramInt3, paramBoolean, paramFloat1, paramFloat2);
      break;
    case 1: 
      renderFrame(paramGraphics, paramSpriteLayer.getTextureRef(), paramInt2, paramInt3, paramBoolean, paramFloat1, paramFloat2);
      break;
    default: 
      break;
    }
  }
  
  public int advanceFrame(FrameSequence paramFrameSequence, AnimationListener paramAnimationListener)
  {
    return advanceFrame(paramFrameSequence, paramAnimationListener, false);
  }
  
  /*
   * Returns -1 when there is nothing to play, 4 when the frame count is skipped,
   * 3 while the current frame is held, 1 after moving to the next frame and
   * 2 once the last frame has been passed.
   */
  public int advanceFrame(FrameSequence paramFrameSequence, AnimationListener paramAnimationListener, boolean paramBoolean)
  {
    if (paramFrameSequence == null) {
      return -1;
    }
    if (this.indices == null) {
      return -1;
    }
    // After a pass has ended (a return of 2), the next call starts again from frame 0.
    if (this.ended) {
      this.indices[0] = 0;
    }
    this.ended = false;
    this.finished = false;
    Animation[] localFrames = paramFrameSequence.getFrames();
    if ((localFrames == null) || (localFrames.length == 0)) {
      return -1;
    }
    // The index can be past the end if a shorter sequence is passed in, so it wraps to 0.
    if (this.indices[0] >= localFrames.length) {
      this.indices[0] = 0;
    }
    Animation localAnimation = localFrames[this.indices[0]];
    if (localAnimation.hasFrames())
    {
      localAnimation.setSequences(this.images);
      if (paramAnimationListener != null) {
        paramAnimationListener.onEnd(localAnimation, paramBoolean);
      }
    }
    // When paramBoolean is set, the frame is entered but the hold counter and frame index stay as
    // they are.
    if (paramBoolean) {
      return 4;
    }
    // A frame is held for s + 1 calls. With a frame count of 2, two calls return 3, and the third
    // moves on and returns 1. A negative adjustment clamps s at 0, which gives one call.
    short s = localAnimation.getFrameCount();
    if (paramAnimationListener != null)
    {
      s += paramAnimationListener.onFrame(localAnimation);
      if (s < 0) {
        s = 0;
      }
    }
    if (this.indices[1] < s)
    {
      this.indices[1] = ((short)(this.indices[1] + 1));
      return 3;
    }
    this.indices[1] = 0;
    this.indices[0] = ((short)(this.indices[0] + 1));
    // finished is set on stepping onto the last frame, one step before ended. A single-frame
    // sequence sets it at once.
    if ((this.indices[0] == localFrames.length - 1) || (localFrames.length == 1)) {
      this.finished = true;
    }
    if (this.indices[0] < localFrames.length) {
      return 1;
    }
    // Stepping back keeps indices[0] on the last valid frame, so the render methods can still
    // index with it.
    this.indices[0] = ((short)(this.indices[0] - 1));
    this.ended = true;
    return 2;
  }
  
  public Animation getCurrentFrame(FrameSequence paramFrameSequence)
  {
    if (paramFrameSequence == null) {
      return null;
    }
    Animation[] localFrames = paramFrameSequence.getFrames();
    if (localFrames == null) {
      return null;
    }
    if (this.indices == null) {
      return null;
    }
    if ((this.indices[0] > -1) && (this.indices[0] < localFrames.length)) {
      return localFrames[this.indices[0]];
    }
    return null;
  }
  
  /**
   * This is the live array, so writes to it change playback.
   */
  public short[] getIndices()
  {
    return this.indices;
  }
  
  /**
   * Moves playback to the last frame. The sequence must have at least one frame.
   */
  public Animation getLastFrame(FrameSequence paramFrameSequence)
  {
    Animation[] localFrames = paramFrameSequence.getFrames();
    this.indices[0] = ((short)(localFrames.length - 1));
    return localFrames[this.indices[0]];
  }
  
  public boolean isEnded()
  {
    return this.ended;
  }
  
  public boolean isFinished()
  {
    return this.finished;
  }
  
  public void renderFrame(Graphics paramGraphics, Atlas paramAtlas, int paramInt1, int paramInt2, boolean paramBoolean, float paramFloat1, float paramFloat2)
  {
    paramAtlas.draw(paramGraphics, this.animator, paramInt1, paramInt2, paramBoolean, paramFloat1, paramFloat2);
  }
  
  public void renderTimed(Atlas paramAtlas, int paramInt, boolean paramBoolean)
  {
    // elapsed grows by speed on every call and is passed as a running total, not as a per-call
    // step.
    this.elapsed += this.speed;
    paramAtlas.update(this.animator, paramInt, this.elapsed, paramBoolean);
  }
  
  public void reset()
  {
    short[] arrayOfShort = this.indices;
    arrayOfShort[0] = 0;
    arrayOfShort[1] = 0;
    this.ended = false;
    this.finished = false;
  }
  
  public void setAtlas(Atlas paramAtlas)
  {
    // Passing the same atlas keeps the running animator. A new atlas disposes the old animator
    // first.
    if (this.atlas == paramAtlas) {
      return;
    }
    Animator localAnimator = this.animator;
    if (localAnimator != null) {
      localAnimator.dispose();
    }
    this.animator = new Animator(paramAtlas.getData());
    this.animator.start();
    this.atlas = paramAtlas;
  }
  
  public void renderAnimation(Graphics paramGraphics, Animation paramAnimation, int paramInt1, int paramInt2, boolean paramBoolean, float paramFloat1, float paramFloat2)
  {
    // SpriteBatch.activate is a static call, so this player's sprites are activated again before
    // every draw.
    SpriteBatch.activate(this.effects);
    paramAnimation.drawFrame(paramGraphics, paramInt1, paramInt2, paramBoolean, paramFloat1, paramFloat2);
  }
  
  public void renderSequence(Graphics paramGraphics, FrameSequence paramFrameSequence, int paramInt1, int paramInt2, boolean paramBoolean, float paramFloat1, float paramFloat2)
  {
    SpriteBatch.activate(this.effects);
    Animation[] localFrames = paramFrameSequence.getFrames();
    // No bounds check here; this relies on advanceFrame keeping indices[0] in range.
    if ((localFrames != null) && (this.indices != null)) {
      localFrames[this.indices[0]].drawFrames(paramGraphics, paramInt1, paramInt2, paramBoolean, paramFloat1, paramFloat2);
    }
  }
  
  public void renderSequenceScaled(Graphics paramGraphics, FrameSequence paramFrameSequence, int paramInt1, int paramInt2, boolean paramBoolean, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5)
  {
    SpriteBatch.activate(this.effects);
    Animation[] localFrames = paramFrameSequence.getFrames();
    if ((localFrames != null) && (this.indices != null)) {
      localFrames[this.indices[0]].drawFramesScaled(paramGraphics, paramInt1, paramInt2, paramBoolean, paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5);
    }
  }
  
  public void renderCurrentFrame(Graphics paramGraphics, FrameSequence paramFrameSequence, int paramInt1, int paramInt2, boolean paramBoolean, float paramFloat1, float paramFloat2)
  {
    SpriteBatch.activate(this.effects);
    Animation[] localFrames = paramFrameSequence.getFrames();
    if ((localFrames != null) && (this.indices != null)) {
      localFrames[this.indices[0]].drawFrame(paramGraphics, paramInt1, paramInt2, paramBoolean, paramFloat1, paramFloat2);
    }
  }
  
  @Override
  public void destroy()
  {
    // After this, advanceFrame returns -1 and the render methods skip drawing. reset and
    // getLastFrame throw NullPointerException.
    this.indices = null;
    this.effects = null;
    this.images = null;
    Animator localAnimator = this.animator;
    if (localAnimator != null)
    {
      localAnimator.dispose();
      this.animator = null;
    }
  }
}
