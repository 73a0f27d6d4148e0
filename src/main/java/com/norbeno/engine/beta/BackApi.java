/*
 * Provides empty default handlers for engine events. Every method does nothing except
 * onmediaproperties, which writes an info log line. Nothing here is abstract and no state is kept,
 * so a subclass can override only the events it needs.
 */
package com.norbeno.engine.beta;

import android.util.Log;

public class BackApi {

    public void mpopenurl(int vol, String sURL){

    }

    public void onafterinitplayback(){

    }
    public void onchanneltextinfo(String name, String nameNext, String descriptionNext, String nameNext2, String descriptionNext2, int type, int percentPosition, long nCurrentTime, long nOverALLTime, int flags){

    }

    public void onaddepgevent(int id, long type, int channelID, int chat, int year, int month,long day, int longmin, String shorttext) {

    }

    public void onchangetunerstate(int t1, int t2, int t3) {

    }
    public void onafterscantransponder(int freqkhz) {

    }
    public void onupdateteletext (int t1,int t2, int t3) {

    }

    public void onupdatedynamicurl(String url){

    }

    public void onvideosize(int t1,int t2, int t3,int t4){

    }
    public void onsendstatustext(long time, String textChat) {
    }


    public void ontextsubtitles(String sText) {

    }
    public void onbitmapsubtitles(Object bitmapBytes, boolean bClearAll, boolean isFull, float scalex, float scaley, float nLeft, float nRight) {

    }

    public void onnotsupportedchannel(String sname, String suri, int pid) {

    }

    public void onupdaterecordstate(String sName, int nStatus, int time){

    }
    public void ononuicommand(int t1) {
    }

    public void uicall(int t1) {
    }

    public void requestrecreateofsurface() {
    }
    /**
     * The only handler with a body; it logs under the tag "state" and ignores param.
     */
    public  void onmediaproperties(String param) {
        Log.i("state", "onmediaproperties");

    }
    public void onplaybackfinished(int id, int timeError, int cur) {

    }

}
