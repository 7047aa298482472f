/*
 * A list entry of header type whose date is printed with the shared date format in its debug
 * string.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import java.util.Date;

class HubHeaderData extends HubData
{
    public HubHeaderData(long date)
    {
        super(HubData.TYPE_HEADER, date);
    }

    @Override
    public String toString()
    {
        return "{Header id:"+getId()+" date:"+sDateFormat.format(new Date(getDate()))+"}";
    }
}
