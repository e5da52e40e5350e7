/*
 * Plays frame sequences using a two-slot cursor, the current frame index and the ticks spent on
 * it, which advanceFrame moves and the render methods read to pick the Animation to draw. Layers
 * of type 0 route to a child FrameSequence; layers of type 1 route to an atlas driven by an
 * Animator that setAtlas must create first. The ended and finished flags report progress, and
 * ended makes the next advance restart at frame 0. After destroy, advanceFrame returns -1 and
 * getCurrentFrame returns null.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import com.game.core.lifecycle.AdLifecycle;
import com.engine.game.sprite.Sprite;
import com.engine.game.sprite.SpriteBatch;
import com.engine.graphics.animation.Animator;
import com.engine.graphics.animation.Atlas;
import com.ui.canvas.Graphics;
import com.engine.graphics.canvas.Image;

public class AnimationPlayer
  implements AdLifecycle
{
  /**
   * Created by setAtlas and disposed when the atlas changes or on destroy; renderFrame and
   * renderTimed pass it to the atlas.
   */
  private Animator animator;
  /**
   * Set when an advance runs past the last frame; the next advanceFrame restarts at frame 0.
   */
  private boolean ended;
  /**
   * Set when a step lands on the last index, or on any step of a one-frame sequence.
   */
  private boolean finished;
  private Sprite[] effects;
  private short[] indices;
  private Image[] images;
  private Atlas atlas;
  /**
   * Time fed to atlas.update, grown by speed on each renderTimed call and never reset here.
   */
  private float elapsed;
  private float speed;
  
  public AnimationPlayer(Resource resource)
  {
    // [0] = current frame index, [1] = ticks spent on the current frame
    this.indices = new short[2];
    // Nothing here changes speed, so elapsed counts renderTimed calls.
    this.speed = 1.0F;
    this.effects = resource.getSprites();
    this.images = resource.getImages();
  }
  
  /**
   * Type 1 layers advance the atlas animator. Type 0 layers advance the child sequence at
   * index, and an out-of-range index is ignored. Other types do nothing.
   */
  public void advanceFrame(SpriteLayer layer, int index, AnimationListener listener, boolean skip)
  {
    switch (layer.getType())
    {
    default: 
      break;
    case 1: 
      renderTimed(layer.getTextureRef(), index, skip);
      break;
    case 0: 
      FrameSequence[] children = layer.getChildren();
      if ((index < 0) || (children == null) || (index >= children.length)) {
        return;
      }
      advanceFrame(children[index], listener, skip);
    }
  }
  
  /**
   * Same type dispatch as the layer advanceFrame, so an index that advances a child also picks it
   * for drawing.
   */
  public void renderLayer(Graphics g, SpriteLayer layer, int index, int x, int y, boolean flip, float scaleX, float scaleY)
  {
    switch (layer.getType())
    {
    case 0: 
      FrameSequence[] children = layer.getChildren();
      if ((index < 0) || (children == null) || (index >= children.length)) {
        return;
      }
      renderSequence(g, children[index], x, y, flip, scaleX, scaleY);
      break;
    case 1: 
      renderFrame(g, layer.getTextureRef(), x, y, flip, scaleX, scaleY);
      break;
    default: 
      break;
    }
  }
  
  public int advanceFrame(FrameSequence sequence, AnimationListener listener)
  {
    return advanceFrame(sequence, listener, false);
  }
  
  /*
   * Returns -1 when there is nothing to play, 4 when the frame count is skipped,
   * 3 while the current frame is held, 1 after moving to the next frame and
   * 2 once the last frame has been passed.
   */
  public int advanceFrame(FrameSequence sequence, AnimationListener listener, boolean skip)
  {
    if (sequence == null) {
      return -1;
    }
    if (this.indices == null) {
      return -1;
    }
    // The previous pass ran off the end, so this one starts over; both flags are then cleared so
    // they describe only this call.
    if (this.ended) {
      this.indices[0] = 0;
    }
    this.ended = false;
    this.finished = false;
    Animation[] frames = sequence.getFrames();
    if ((frames == null) || (frames.length == 0)) {
      return -1;
    }
    // Keeps a cursor left over from a longer sequence in range.
    if (this.indices[0] >= frames.length) {
      this.indices[0] = 0;
    }
    Animation animation = frames[this.indices[0]];
    // Runs on every call while this frame is current, including held ticks and skipped calls.
    if (animation.hasFrames())
    {
      animation.setSequences(this.images);
      if (listener != null) {
        listener.onEnd(animation, skip);
      }
    }
    // When skip is set, the frame is entered but the hold counter and frame index stay as
    // they are.
    if (skip) {
      return 4;
    }
    // Hold length is the frame count plus the listener's adjustment, floored at 0. Example: count
    // 2, adjustment -1 gives 1, so the first call returns 3 and the second moves on and returns 1.
    short s = animation.getFrameCount();
    if (listener != null)
    {
      s += listener.onFrame(animation);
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
    // Flags the step onto the last index: with 3 frames, moving from 1 to 2 sets it, and the next
    // advance from 2 runs past the end.
    if ((this.indices[0] == frames.length - 1) || (frames.length == 1)) {
      this.finished = true;
    }
    if (this.indices[0] < frames.length) {
      return 1;
    }
    // Pulls the cursor back to the last frame so the render methods stay in range, and marks the
    // pass ended.
    this.indices[0] = ((short)(this.indices[0] - 1));
    this.ended = true;
    return 2;
  }
  
  public Animation getCurrentFrame(FrameSequence sequence)
  {
    if (sequence == null) {
      return null;
    }
    Animation[] frames = sequence.getFrames();
    if (frames == null) {
      return null;
    }
    if (this.indices == null) {
      return null;
    }
    if ((this.indices[0] > -1) && (this.indices[0] < frames.length)) {
      return frames[this.indices[0]];
    }
    return null;
  }
  
  public short[] getIndices()
  {
    return this.indices;
  }
  
  /**
   * Moves the shared cursor to the last frame as a side effect.
   */
  public Animation getLastFrame(FrameSequence sequence)
  {
    Animation[] frames = sequence.getFrames();
    this.indices[0] = ((short)(frames.length - 1));
    return frames[this.indices[0]];
  }
  
  public boolean isEnded()
  {
    return this.ended;
  }
  
  public boolean isFinished()
  {
    return this.finished;
  }
  
  public void renderFrame(Graphics g, Atlas atlas, int x, int y, boolean flip, float scaleX, float scaleY)
  {
    atlas.draw(g, this.animator, x, y, flip, scaleX, scaleY);
  }
  
  public void renderTimed(Atlas atlas, int index, boolean skip)
  {
    this.elapsed += this.speed;
    atlas.update(this.animator, index, this.elapsed, skip);
  }
  
  public void reset()
  {
    this.indices[0] = 0;
    this.indices[1] = 0;
    this.ended = false;
    this.finished = false;
  }
  
  /**
   * The same atlas keeps the running animator; a different one replaces it with a fresh animator
   * started from that atlas's data.
   */
  public void setAtlas(Atlas atlas)
  {
    if (this.atlas == atlas) {
      return;
    }
    if (this.animator != null) {
      this.animator.dispose();
    }
    this.animator = new Animator(atlas.getData());
    this.animator.start();
    this.atlas = atlas;
  }
  
  public void renderAnimation(Graphics g, Animation animation, int x, int y, boolean flip, float scaleX, float scaleY)
  {
    // Activates this player's sprites in the batch before each draw.
    SpriteBatch.activate(this.effects);
    animation.drawFrame(g, x, y, flip, scaleX, scaleY);
  }
  
  public void renderSequence(Graphics g, FrameSequence sequence, int x, int y, boolean flip, float scaleX, float scaleY)
  {
    SpriteBatch.activate(this.effects);
    Animation[] frames = sequence.getFrames();
    if ((frames != null) && (this.indices != null)) {
      // Indexes with the cursor unchecked, so it relies on advanceFrame or getLastFrame having
      // kept it in range for this sequence.
      frames[this.indices[0]].drawFrames(g, x, y, flip, scaleX, scaleY);
    }
  }
  
  public void renderSequenceScaled(Graphics g, FrameSequence sequence, int x, int y, boolean flip, float scaleX, float scaleY, float rotation, float pivotX, float pivotY)
  {
    SpriteBatch.activate(this.effects);
    Animation[] frames = sequence.getFrames();
    if ((frames != null) && (this.indices != null)) {
      frames[this.indices[0]].drawFramesScaled(g, x, y, flip, scaleX, scaleY, rotation, pivotX, pivotY);
    }
  }
  
  public void renderCurrentFrame(Graphics g, FrameSequence sequence, int x, int y, boolean flip, float scaleX, float scaleY)
  {
    SpriteBatch.activate(this.effects);
    Animation[] frames = sequence.getFrames();
    if ((frames != null) && (this.indices != null)) {
      frames[this.indices[0]].drawFrame(g, x, y, flip, scaleX, scaleY);
    }
  }
  
  @Override
  public void destroy()
  {
    // Clearing indices makes the cursor-reading methods return -1, null or draw nothing.
    this.indices = null;
    this.effects = null;
    this.images = null;
    if (this.animator != null)
    {
      this.animator.dispose();
      this.animator = null;
    }
  }
}
