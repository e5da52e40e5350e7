/*
 * Holds one sequence's Animation frames, read as a short count followed by that many frames, each
 * bound to this sequence and the given Resource. frameLength sums each frame's count plus one, the
 * number of advanceFrame calls a full pass takes without listener adjustment; counts 2 and 0 give
 * 4.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import java.io.DataInputStream;

public class FrameSequence
  extends ResourceBase
{
  private Animation[] frames;
  private int frameLength;
  private SpriteLayer owner;
  
  protected FrameSequence(SpriteLayer owner)
  {
    this.owner = owner;
  }
  
  public int getFrameLength()
  {
    return this.frameLength;
  }
  
  public Animation[] getFrames()
  {
    return this.frames;
  }
  
  protected FrameSequence load(DataInputStream in, Resource res)
    throws Exception
  {
    setResource(res);
    this.frameLength = 0;
    short count = in.readShort();
    this.frames = new Animation[count];
    int i = 0;
    while (i < count)
    {
      Animation animation = new Animation(this);
      this.frames[i] = animation.read(in, res);
      this.frameLength += animation.getFrameCount() + 1;
      i += 1;
    }
    return this;
  }
  
  @Override
  public void destroy()
  {
    int i = 0;
    while (i < this.frames.length)
    {
      this.frames[i].destroy();
      i += 1;
    }
    this.frames = null;
    this.owner = null;
  }
}
