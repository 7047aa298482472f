package com.tornelio.aota.widget.help;

/**
 * One entry of the toolbar spinner.
 */
public class ToolbarSpinnerItem {
    public String label;
}
