package com.elvalio.itelmobiledialer.net.ssl;

public class TLV {
    public int type;
    public int length;
    public byte[] value;
    public TLV(int type){
        this.type = type;
    }
    public TLV(int type,int length){
        this.type = type;
        this.length = length;
        value = new byte[length];
    }
    public TLV(int type,int length,byte[] value){
        this.type = type;
        this.length = length;
        this.value = new byte[length];
        System.arraycopy(value,0,this.value,0,length);
    }
}
