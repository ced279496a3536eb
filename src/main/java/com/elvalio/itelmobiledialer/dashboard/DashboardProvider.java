/*
 * Decides which activity shows the dashboard for the current type, and converts dashboard types to
 * and from fixed string keys. getDashboardClass reads the current type from ViewConfig.
 * getDashboardName and getDashboardTypeByName cover the same thirteen types, so a key produced by
 * one is turned back into the same type by the other. Unknown input falls back to ANT, or to
 * HorseDashboardActivity when choosing the activity class.
 */
package com.elvalio.itelmobiledialer.dashboard;

import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

public class DashboardProvider {

    /**
     * Each key must stay distinct, because getDashboardTypeByName switches on these exact strings.
     * The AmberIT key ends in GIRAFFE, which matches the giraffe radio button that selects
     * AmberIT.
     */
    private static final String ANT_STR = "com.reve.base.dashboard.type.ANT";
    private static final String BEE_STR = "com.reve.base.dashboard.type.BEE";
    private static final String CAT_STR = "com.reve.base.dashboard.type.CAT";
    private static final String DOG_STR = "com.reve.base.dashboard.type.DOG";
    private static final String ELEPHANT_STR = "com.reve.base.dashboard.type.ELEPHANT";
    private static final String FOX_STR = "com.reve.base.dashboard.type.FOX";

    private static final String EXPRESSCLOUDTALK_STR = "com.reve.base.dashboard.type.EXPRESSCLOUDTALK_STR";
    private static final String STV_STR = "com.reve.base.dashboard.type.STV_STR";

    private static final String AMBER_IT_STR = "com.reve.base.dashboard.type.GIRAFFE";
    private static final String HORSE_STR = "com.reve.base.dashboard.type.HORSE";
    private static final String TELEPORT_STR = "com.reve.base.dashboard.type.TELEPORT";
    private static final String ALAAP_STR = "com.reve.base.dashboard.type.ALAAP_STR";
    private static final String SALUTE_STR = "com.reve.base.dashboard.type.SALUTE_STR";

    /**
     * The animal types without a class of their own open HorseDashboardActivity, the drawer and
     * tab dashboard built on the ant layout.
     */
    public static Class<?> getDashboardClass() {

        // Only DOG, AmberIT, TELEPORT, ALAAP and SALUTE resolve to a dedicated activity. FOX
        // shares a branch with EXPRESSCLOUDTALK and STV.
        switch (ViewConfig.getDashboardType()) {
            case ANT:
                return HorseDashboardActivity.class;
            case BEE:
                return HorseDashboardActivity.class;
            case CAT:
                return HorseDashboardActivity.class;
            case DOG:
                return DogDashboardActivity.class;
            case ELEPHANT:
                return HorseDashboardActivity.class;
            case FOX:
            case EXPRESSCLOUDTALK:
            case STV:
                return HorseDashboardActivity.class;
            case AmberIT:
                return AmberITDashboardActivity.class;
            case HORSE:
                return HorseDashboardActivity.class;
            case TELEPORT:
                return TelePortDashboardActivity.class;
            case ALAAP:
                return AlaapDashboardActivity.class;
            case SALUTE:
                return SaluteCybTelDashboardActivity.class;
            default:
                return HorseDashboardActivity.class;
        }
    }

    /**
     * Every type is listed, so the default is reached only by a type that no case covers.
     */
    public static String getDashboardName(final DashboardType dashboardType) {
        switch (dashboardType) {
            case ANT:
                return ANT_STR;
            case BEE:
                return BEE_STR;
            case CAT:
                return CAT_STR;
            case DOG:
                return DOG_STR;
            case ELEPHANT:
                return ELEPHANT_STR;
            case FOX:
                return FOX_STR;
            case EXPRESSCLOUDTALK:
                return EXPRESSCLOUDTALK_STR;
            case STV:
                return STV_STR;
            case AmberIT:
                return AMBER_IT_STR;
            case HORSE:
                return HORSE_STR;
            case TELEPORT:
                return TELEPORT_STR;
            case ALAAP:
                return ALAAP_STR;
            case SALUTE:
                return SALUTE_STR;
            default:
                return ANT_STR;
        }
    }

    /**
     * Matches the exact key text. For example, the GIRAFFE key returns AmberIT, any unrecognized
     * string returns ANT, and a null argument throws NullPointerException, as any Java switch on a
     * String does.
     */
    public static DashboardType getDashboardTypeByName(final String dashboardName) {
        switch (dashboardName) {

            case ANT_STR:
                return DashboardType.ANT;
            case BEE_STR:
                return DashboardType.BEE;
            case CAT_STR:
                return DashboardType.CAT;
            case DOG_STR:
                return DashboardType.DOG;
            case ELEPHANT_STR:
                return DashboardType.ELEPHANT;
            case FOX_STR:
                return DashboardType.FOX;
            case EXPRESSCLOUDTALK_STR:
                return DashboardType.EXPRESSCLOUDTALK;
            case AMBER_IT_STR:
                return DashboardType.AmberIT;
            case HORSE_STR:
                return DashboardType.HORSE;
            case STV_STR:
                return DashboardType.STV;
            case TELEPORT_STR:
                return DashboardType.TELEPORT;
            case ALAAP_STR:
                return DashboardType.ALAAP;
            case SALUTE_STR:
                return DashboardType.SALUTE;
            default:
                return DashboardType.ANT;
        }
    }

}
