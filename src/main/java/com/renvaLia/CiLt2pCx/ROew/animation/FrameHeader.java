/*
 * A rectangle with a flag byte, read from a stream as x, y, width and height as 16-bit shorts
 * followed by one flag byte. copyTo and reset move or clear all five fields together, and DEFAULT
 * is one shared instance.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import com.app.lib.geom.shape.Rect2;
import com.peldanex.common.io.Loadable;
import java.io.DataInputStream;

public class FrameHeader
  extends Rect2
  implements Loadable
{
  public static final FrameHeader DEFAULT = new FrameHeader();
  private byte flags;
  
  public void copyTo(FrameHeader target)
  {
    target.x = this.x;
    target.y = this.y;
    target.width = this.width;
    target.height = this.height;
    target.flags = this.flags;
  }
  
  public byte getFlags()
  {
    return this.flags;
  }
  
  public void reset()
  {
    this.flags = 0;
    this.x = 0;
    this.y = 0;
    this.width = 0;
    this.height = 0;
  }
  
  @Override
  public void read(DataInputStream in)
    throws Exception
  {
    this.x = in.readShort();
    this.y = in.readShort();
    this.width = in.readShort();
    this.height = in.readShort();
    this.flags = in.readByte();
  }
}
