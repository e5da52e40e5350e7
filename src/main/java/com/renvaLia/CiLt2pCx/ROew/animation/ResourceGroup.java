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
  public Resource createChild(String name)
  {
    Resource resource = new Resource(name);
    this.children.add(resource);
    return resource;
  }
  
  @Override
  public void init(Game game)
  {
    super.register(this);
  }
  
  @Override
  public void onState(SessionState state, Object payload) {}
  
  @Override
  public void destroy()
  {
    Iterator<Resource> iterator = this.children.iterator();
    while (iterator.hasNext()) {
      iterator.next().dispose();
    }
    this.children.clear();
    // Once disposed, createChild or a second destroy throws NullPointerException.
    this.children = null;
  }
}
