/*
 * View that, beyond loading and error display, shows app detail images.
 */
package com.tornelio.aota.mvp.view;

import com.tornelio.aota.mvp.bean.AppDetail;

public interface AppDetailsViewCallBack extends BaseView{
    void showDetailsImgs(AppDetail appDetail);
}
