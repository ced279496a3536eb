/*
 * Bottom bar variants: three have their own layout, and any other gets the details layout.
 */
package com.elvalio.itelmobiledialer.Config;

public enum ChatWindowBottomType {
    Mini,
    Maxi,
    Teleport,
    Alaap
}
