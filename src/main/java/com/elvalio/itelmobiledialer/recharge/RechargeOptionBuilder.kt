/*
 * Declares an empty class with no members or behavior.
 */
package com.elvalio.itelmobiledialer.recharge

class RechargeOptionBuilder {
}
