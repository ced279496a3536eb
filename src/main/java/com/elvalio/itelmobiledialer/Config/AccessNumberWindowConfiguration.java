package com.elvalio.itelmobiledialer.Config;

public class AccessNumberWindowConfiguration {
    /**
     * The access number screen's variant, as chosen in ViewConfig.
     */
    public static GuiType getWindowCategory() {
        return ViewConfig.getAccessNumber();
    }
}
