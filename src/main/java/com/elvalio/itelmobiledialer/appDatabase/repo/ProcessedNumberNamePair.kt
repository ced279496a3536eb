/*
 * Holds a processed number and name, which Gson serializes as "no" and "name".
 */
package com.elvalio.itelmobiledialer.appDatabase.repo

import com.google.gson.annotations.SerializedName

class ProcessedNumberNamePair {
    @SerializedName("no")
    var processedNumber: String = ""

    @SerializedName("name")
    var name = ""
}
