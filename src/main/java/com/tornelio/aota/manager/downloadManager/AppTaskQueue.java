/*
 * Keeps a first-in, first-out queue of AppUpdateInfo entries with every public method synchronized
 * on the queue. enQueue and addAtFirst skip an entry whose id field is already present, while
 * removeItem matches by getAppId().
 */
package com.tornelio.aota.manager.downloadManager;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import java.util.LinkedList;

public class AppTaskQueue {
  private LinkedList<AppUpdateInfo> list = new LinkedList<AppUpdateInfo>();
  public AppTaskQueue() {

  }

  public synchronized void clear(){
    list.clear();
  }

  public synchronized boolean QueueEmpty() {
    return list.size() == 0;
  }

  /**
   * Returns true only when the entry was added, and false when its id was already queued.
   */
  public synchronized boolean enQueue(AppUpdateInfo app) {
    boolean alreadyHas = alreadyHas(app);
      if(!alreadyHas){
          list.addLast(app);
      }
    return !alreadyHas;
  }
    /**
     * Returning right after list.remove stops the for-each before it touches the modified list;
     * only the first match is removed.
     */
    public synchronized  boolean removeItem(AppUpdateInfo info){
      int position = 0;
      for (AppUpdateInfo app:list) {
        if(info.getAppId()==app.getAppId()){
          list.remove(position);
          return true;
        }
        position++;
      }
        return false;
    }

  /**
   * Not synchronized itself, because it is called only from synchronized methods that already hold
   * the lock.
   */
  private  boolean alreadyHas(AppUpdateInfo info){

    boolean already = false;

    for (AppUpdateInfo app:list) {
       if(app.id==info.id){
        already =true;
         break;
      }
    }

     return   already;
  }


  /**
   * Returns null on an empty queue instead of throwing.
   */
  public synchronized AppUpdateInfo deQueue() {
    if (!list.isEmpty()) {
      return list.removeFirst();
    } else {
      return null;
    }

  }
  /**
   * Puts the entry ahead of all others; a duplicate id is ignored with no signal to the caller.
   */
  public synchronized void addAtFirst(AppUpdateInfo info){
      boolean alreadyHas = alreadyHas(info);
      if(!alreadyHas){
        list.addFirst(info);
      }
  }


  public synchronized  int QueueLength() {
    return list.size();
  }


  /**
   * Unlike deQueue, getFirst throws NoSuchElementException on an empty list, so check QueueEmpty
   * first.
   */
  public synchronized AppUpdateInfo QueuePeek() {

    return list.getFirst();
  }

  /**
   * Lists the count, then the package names in queue order.
   */
  @Override public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    int count = list.size();
    stringBuilder.append("LIST IS COUNT "+count);
    for (AppUpdateInfo app:list) {
      stringBuilder.append(" ").append(app.getPackageName());
    }
    return stringBuilder.toString();
  }
}
