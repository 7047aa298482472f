/*
 * Minimal view: show or hide a loading message and show an integer error.
 */
package com.tornelio.aota.mvp.view;

public interface BaseView{
   void showLoading(String content);
   void dismissLoading();
   void showError(int errorInt);
}
