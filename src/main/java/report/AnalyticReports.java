/*
 * Declares analytic event hooks for registration, profile, video clicks, favorites, ratings,
 * viewing, push and purchase. Every public method body is empty, so calling any of them has no
 * effect.
 */
package report;

import Utility.CurrentDate;

public class AnalyticReports {

    public void register(){

    }

    public void setProfile(){

    }

    public void videoIconClick(String videoTitle,String channelTitle,float price){

    }

    public void setFavorite(String videoTitle,float price){

    }

    public void setRate(String videoTitle,float price,float rate){

    }

    public void watchVideo(String videoTitle,float price){

    }
    public void pushReceiver(int pushId, String pushAction){

    }

    public void gotPush(int pushId,int lastPushId){

    }

    public void purchased(String  packageId){

    }

    /**
     * Returns the current date and time as formatted by CurrentDate.
     */
    private String getShamsiDate(){
        CurrentDate realTime = new CurrentDate();
        return realTime.getDateAndTime();
    }
}
