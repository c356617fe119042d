/*
 * Groups the event payload classes that the call-center views post on EventBus. Each is a plain
 * holder of public fields set in its constructor; findServer carries no data. The hint processor
 * posts findServer, startQueue and showMsg.
 */
package com.lantalio.atom.im.view.callcenter;

import android.view.View;

public class CallcenterEvent {

	public static class findServer {

    }

    public static class startQueue {

        public String sessionId;
        /**
         * Filled from the agentId field of the server response when the hint processor posts this
         * event.
         */
        public String angentId;
        public String notReal;
        /**
         * Delegates to the three-argument constructor, so notReal is an empty string rather than
         * null on this path.
         */
        public startQueue(String sessionId,String angentId){
            this(sessionId,angentId,"");
        }

        public startQueue(String sessionId,String angentId,String notReal){
            this.sessionId = sessionId;
            this.angentId = angentId;
            this.notReal = notReal;
        }
    }

    public static class cancelQueue {
        public String sessionId;
        public String url;
        public View view;

        public cancelQueue(String sessionId,String url,View view){
            this.sessionId = sessionId;
            this.url = url;
            this.view = view;
        }
    }

    public static class showMsg {

        public String data;

        public showMsg(String data){
            this.data = data;
        }
    }
    public static class sendRbtMsg{
        public String data;
        public String sessionId;

        public sendRbtMsg(String data,String sessionId){
            this.data = data;
            this.sessionId = sessionId;
        }
    }

    public static class queueChange{
        public int pos;
        public String msgId;
        public queueChange(int pos,String msgId){
            this.pos = pos;
            this.msgId = msgId;
        }
    }

}
