/*
 * List item for the multi-type adapter that wraps one AppUpdateInfo. It carries flags marking
 * whether the item is the first or the last in its group.
 */
package com.tornelio.aota.model.help.card;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardApp implements MultiItemEntity {

    private boolean last;
    private boolean first;

    private AppUpdateInfo appUpdateInfo;
    /**
     * Parameter order is last before first, which is the reverse of the field order; swapping the
     * arguments swaps the flags silently.
     */
    public CardApp(AppUpdateInfo appUpdateInfo, boolean last, boolean first) {
        this.appUpdateInfo = appUpdateInfo;
        this.last = last;
        setFirst(first);
    }

    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_AOTA_APP;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public AppUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
