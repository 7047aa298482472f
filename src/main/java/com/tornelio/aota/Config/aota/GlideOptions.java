/*
 * Builds Glide request options that center-crop the image and show a placeholder drawable while it
 * loads, with one placeholder for the details screen and another for app lists.
 */
package com.tornelio.aota.Config.aota;

import com.tornelio.aota.R;
import com.bumptech.glide.request.RequestOptions;

public class GlideOptions {

    public static RequestOptions getDetailsOption() {
        RequestOptions options = new RequestOptions();
        return options.centerCrop().placeholder(R.drawable.ic_appc2);
    }
    public static RequestOptions getAppListOption() {
        RequestOptions options = new RequestOptions();
        return options.centerCrop().placeholder(R.drawable.ic_app1);
    }

}
