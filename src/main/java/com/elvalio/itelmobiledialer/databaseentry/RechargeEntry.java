package com.elvalio.itelmobiledialer.databaseentry;

public class RechargeEntry {
}
