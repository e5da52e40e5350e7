package com.renvaLia.CiLt2pCx.ROew.animation;

import com.game.core.session.SessionState;
import com.game.app.main.Game;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResourceGroup
  extends com.game.app.logic.Resource
{
  private List<Resource> children = new ArrayList();
  
  /**
   * The group owns every child made here and disposes it in destroy().
   */
  public Resource createChild(String paramString)
  {
    Resource localResource = new Resource(paramString);
    this.children.add(localResource);
    return localResource;
  }
  
  @Override
  public void init(Game paramGame)
  {
    super.register(this);
  }
  
  @Override
  public void onState(SessionState paramSessionState, Object paramObject) {}
  
  @Override
  public void destroy()
  {
    Iterator<Resource> localIterator = this.children.iterator();
    while (localIterator.hasNext()) {
      localIterator.next().dispose();
    }
    this.children.clear();
    // Once disposed, createChild or a second destroy throws NullPointerException.
    this.children = null;
  }
}
