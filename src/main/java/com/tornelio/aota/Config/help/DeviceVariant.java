package com.tornelio.aota.Config.help;

/**
 * This class can be used as a central location for all constants related to the Device Name Variants.
 */
public class DeviceVariant {

    /**
     * Plain string values; each must stay distinct so variants can be told apart.
     */
    public static final String VARIANT_SLIDER = "variant_slider";

    public static final String VARIANT_FIXED_KEYBOARD = "variant_fixed_keyboard";

    public static final String VARIANT_GLASS_SLAB = "variant_glass_slab";

}
