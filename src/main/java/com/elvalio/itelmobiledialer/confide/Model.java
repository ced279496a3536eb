/*
 * Holds image, video, audio and reply flags, a file path and a string list, defaulting to false
 * and empty.
 */
package com.elvalio.itelmobiledialer.confide;

import java.util.ArrayList;

public class Model {
    boolean image=false;
    boolean video=false;
    boolean audio=false;
    boolean reply=false;
    String filepath="";
    ArrayList<String> strings=new ArrayList<>();
}
