/*
 * Base presenter that keeps one attached view and derives an Android Context from it by checking
 * whether it is a Fragment, an Activity or a View, returning null when it is none of these.
 */
package com.tornelio.aota.mvp.presentimpl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.tornelio.aota.mvp.view.BaseView;

public class BasePrensenterImpl<T extends BaseView> {

    private T mView;

    protected T getViewCallBacks(){
        return mView;
    }

    /**
     * A null argument is ignored, so a view once attached stays attached.
     */
    public void attachView(T view){
        if(view!=null){
            this.mView=view;
        }
    }

    protected Context getContext(){
        if(getViewCallBacks()instanceof Fragment){
            return ((Fragment) getViewCallBacks()).getActivity();
        }else if(getViewCallBacks()instanceof Activity){
            return (Activity)getViewCallBacks();
        }else if(getViewCallBacks()instanceof View){
            return ((View) getViewCallBacks()).getContext();
        }
        return null;
    }
}
