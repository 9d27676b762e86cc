/*
 * Callbacks through which MessageInputToolBox reports sent text, private-toggle changes and panel
 * button positions 1 through 6.
 */
package com.norribex.ui.msgbox;

public abstract interface OnOperationListener
{
  public abstract void send(String paramString);

  public abstract void privateItem(boolean paramBoolean);  
  public abstract void selectedItem(int position);  
  public abstract void selectedFuncation(int position);  
  public abstract void selectedFace(String content);
}
