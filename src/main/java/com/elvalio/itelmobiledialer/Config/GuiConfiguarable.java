package com.elvalio.itelmobiledialer.Config;

/**
 * A screen or list whose layout depends on the GuiType chosen in ViewConfig.
 */
public interface GuiConfiguarable {
    int getLayout();
}
