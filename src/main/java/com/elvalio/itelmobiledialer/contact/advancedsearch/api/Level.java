package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.annotations.Expose;

/**
 * One step of the organogram path: id is the level's id, value the chosen entry and name the
 * label shown for it.
 */
public class Level {
    @Expose
    public Long id;
    @Expose
    public String value;
    @Expose
    public String name;
}
