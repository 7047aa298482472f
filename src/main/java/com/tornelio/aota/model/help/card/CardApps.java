/*
 * Multi-type list item that holds a group of AppUpdateInfo and reports CARD_TYPE_AOTA_APPS.
 */
package com.tornelio.aota.model.help.card;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CardApps implements MultiItemEntity {


    /**
     * Stays null until setList is called, because the class has no constructor that sets it.
     */
    private List<AppUpdateInfo> list;
    public List<AppUpdateInfo> getList() {
        return list;
    }

    public void setList(List<AppUpdateInfo> list) {
        this.list = list;
    }

    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_AOTA_APPS;
    }


}
