/*
 * Lifecycle base keeping a link to the Resource a subclass belongs to; FrameSequence.load sets it.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import com.game.core.lifecycle.AdLifecycle;

public abstract class ResourceHolder
  implements AdLifecycle
{
  private Resource resource;
  
  public Resource getResource()
  {
    return this.resource;
  }
  
  public void setResource(Resource resource)
  {
    this.resource = resource;
  }
}
