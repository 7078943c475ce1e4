/*
 * Remembers which event names have already been tracked, so a tracking event is fired only once
 * across app runs. The list is kept as a JSON array in PnSP under a fixed key. The singleton loads
 * it on the first getInstance call. trackedEvent both checks and records: a known name returns
 * true, and a new name is appended, saved and returns false. clearTrackedList empties only the
 * in-memory list, so the next new name starts a fresh list whose save overwrites the stored one.
 */
package com.pn.sdk.thirdHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.util.ArrayList;
import java.util.List;

public class PnEventHelper {
    private static final String TAG = "PnSDK EventHelper";
    /**
     * PnSP key under which the JSON array of tracked names is stored.
     */
    private String EVENT_TRACKED = "envent_tracked";

    private static PnEventHelper instance;
    /**
     * Raw list of event names in insertion order; trackedEvent adds a name only when it is absent,
     * so entries stay unique.
     */
    private List trackedEnventList;

    /**
     * Double-checked creation under the class lock. The context is handed to the constructor only
     * on the first call, and the constructor does not use it.
     */
    public static PnEventHelper getInstance(Context context)
    {
        PnLog.v(TAG, "EventHelper getInstance");
        if(instance == null) {
            synchronized(PnEventHelper.class) {
                if(instance == null) {
                    instance = new PnEventHelper(context);
                }
            }
        }
        return instance;
    }

    private PnEventHelper(Context context)
    {
        PnLog.v(TAG, "**--EventHelper()--**");
        String logHead = "EventHelper()>> ";

        String trackedEnvent = (String) PnSP.get(EVENT_TRACKED, "");
        PnLog.d(TAG, logHead + "SP getTrackedEnvent: " + trackedEnvent) ;
        try {
            Gson gson = new Gson();
            // A parse failure is logged and leaves the list null, which the check below replaces
            // with an empty list.
            trackedEnventList = gson.fromJson(trackedEnvent, new TypeToken<List<String>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
            PnLog.e(TAG, "保存已统计事件的json串转换成List时发生异常！");
        }

        // A missing, unparsable or empty stored value all end with a new empty list, so later
        // calls can add to it.
        if(trackedEnventList != null && trackedEnventList.size()>0){
            PnLog.d(TAG, logHead + "SP getTrackedEnventList size "+trackedEnventList.size());
        }else {
            trackedEnventList = new ArrayList();
            PnLog.d(TAG, logHead + "SP trackedEnventList is null , 实例化trackedEnventList ");
        }
    }

    /**
     * Returns true for a name seen before. Example: on an empty list, "level5" is added, saved as
     * ["level5"], and false is returned; a second call with "level5" returns true without saving.
     */
    public boolean trackedEvent (Context context,String eventName){
        PnLog.v(TAG, "**--check hasTrack()--**");
        boolean trackedEventFlag = false;

        // indexOf compares with equals, so names must match exactly, including case.
        if (trackedEnventList != null && trackedEnventList.indexOf(eventName) != -1){
            trackedEventFlag = true;
            PnLog.d(TAG,"已统计，取消执行跟踪事件："+eventName);
        }else {
            PnLog.d(TAG, "trackedEnventList add eventName: " + eventName);
            // the list is null after clearTrackedList()
            if (trackedEnventList == null) {
                trackedEnventList = new ArrayList();
            }
            // Added before saving so the stored JSON already contains the new name.
            trackedEnventList.add(eventName);
            //包装trackedEnventList并保存到sp
            saveTrackedEnventToSP(context);
            trackedEventFlag = false;
        }
        return trackedEventFlag;
    }

    private void saveTrackedEnventToSP(Context context) {
        PnLog.v(TAG, "**--saveTrackedEnventToSP()--**");
        String logHead ="saveTrackedEnventToSP()>> ";

        // An empty or null list is not written, so the stored value keeps its previous content;
        // trackedEvent always adds first, so it never reaches this branch.
        if (trackedEnventList!=null&&trackedEnventList.size()!= 0){
            String trackedEventJson = null;
            String trakedEventStr = "";
            try {
                Gson gson = new Gson();
                // Gson writes the list as a JSON array of strings, which the constructor reads
                // back with a List<String> type token.
                trackedEventJson = gson.toJson(trackedEnventList);//Json串
            }catch (Exception e){
                e.printStackTrace();
                PnLog.e(TAG, "保存已统计事件的List对象转换成json串时发生异常");
            }

            try {
                if(trackedEventJson != null){
                    trakedEventStr = trackedEventJson.toString();
                    PnLog.d(TAG, logHead+"trakedEventStr: " +trakedEventStr);
                }else{
                    PnLog.d(TAG, logHead+"trakedEventList to Object faild! ");
                }
            }catch (Exception e){
                PnLog.d(TAG, logHead+"trakedEventList to String faild! ");
            }

            PnLog.i(TAG,logHead+"sp save trackedEventStr: " +trakedEventStr);
            // If serialization failed, the initial value of trakedEventStr is written instead of a
            // JSON array.
            PnSP.put(EVENT_TRACKED,trakedEventStr);
        }else {
            PnLog.d(TAG, logHead+"trackedEnventList is null, return");
            return;
        }
    }

    /**
     * Does nothing when the list is already null or empty. The field is set to null, which
     * trackedEvent handles by creating a new list. The stored PnSP value is not touched here.
     */
    public void clearTrackedList(){
        PnLog.v(TAG, "**--clearTrackedList()--**");
        if(trackedEnventList != null && trackedEnventList.size()>0){
            PnLog.d(TAG, "clearTrackedList()");
            trackedEnventList.clear();
            trackedEnventList = null;
        }
    }
}
